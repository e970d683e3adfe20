/*
 * Results returned by the organization fetch and parse methods.
 */
package agentto;

public enum CallResult {
    OK,
    CONNECTION_ERROR,
    UNKNOWN_ERROR
}
