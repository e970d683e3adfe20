/*
 * Invitation states a stakeholder can hold, kept in Stakeholder's Status field.
 */
package agentto;

public enum InvitationStatus {
    ACKNOWLEDGED,
    NOTIFIED,
    SELECTED,
    ERROR,
    LEFT
}
