/*
 * Selects which backing object a ContactItem reads its data from.
 */
package agentto;

public enum ContactItemType {
	Contact,
	Individual
}
