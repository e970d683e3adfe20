/*
 * Enumerates the possible outcomes of submitting an invitation code, from success through each
 * rejection.
 */
package agentto;

public enum InvitationCodeResult {
    SUCCESS,
    INVALID_INVITATION_CODE,
    UNEXISTENT_INVITATION_CODE,
    INVITATION_CODE_ALREADY_USED,
    ALREADY_INVITED_USER,
    INVALID_USER,
    INVITATION_CODE_BELONGS_TO_USER
}
