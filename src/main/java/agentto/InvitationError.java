/*
 * Failure kinds that an invitation attempt can be reported with.
 */
package agentto;

public enum InvitationError {
    UNKNOWN_ERROR,
    MAX_STAKEHOLDER_EXCEEDED,
    NOT_SUPPORTED_VERSION,
    UNKNOWN_FRIEND,
    NO_FRIEND_DEVICE,
    COORDINATION_CREATION,
    INVITATION_INITIATIVE_ERROR,
    
    STAKEHOLDER_ALREADY_NOTIFIED;
}
