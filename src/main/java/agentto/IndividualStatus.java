/*
 * Lists an individual's relationship states; Individual.parseStatus maps server codes onto them.
 */
package agentto;

public enum IndividualStatus {
    Confirmed,
    Invitation,
    PendingRelationshipLevel,
    PendingRelationshipType,
    PendingRelationshipLevelAndType
}
