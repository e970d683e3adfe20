/*
 * Roles a stakeholder plays in an occurrence; INITIATOR is serialized and queried.
 */
package agentto;

public enum StakeholderType {
	
	INITIATOR,
    MEDIATOR,
    TARGET,
    TRUSTED_FRIEND,
    FRIEND,
	COWORKER,
	PROTECTOR,
    WITNESS,
	FIELDWORKER,
	AWARE

}
