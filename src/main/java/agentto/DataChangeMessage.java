package agentto;

/**
 * A data-change push: which entity ("Relationship", "Person", "Invitation", "Member",
 * "OrganizationUnit", "Account", "Task"), the id of the changed item and the operation.
 */
public class DataChangeMessage {
	private String entity;
	private String entityId;
	private SyncOperation operation;

	public DataChangeMessage(String entity, String entityId, SyncOperation operation) {
		this.entity = entity;
		this.entityId = entityId;
		this.operation = operation;
	}

	public String getEntity() {
		return entity;
	}

	public String getEntityId() {
		return entityId;
	}

	public SyncOperation getOperation() {
		return operation;
	}
}
