/*
 * Three-way outcome of a comparison: lower, equal or greater.
 */
package agentto;

public enum CompareResult {

	LOWER,
	EQUAL,
	GREATER;
}
