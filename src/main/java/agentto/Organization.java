package agentto;

import android.content.Context;

/**
 * A pending organization change, queued in OrganizationToSync by OrganizationChangeReceiver.
 * OrganizationSyncService applies each row and then deletes it; the synced organizations
 * themselves are Organization2 rows.
 */
@Table(getDatabaseName = "Organization", getTableName = "OrganizationToSync")
public class Organization extends DatabaseHelper {

	@Label(text = "OrganizationId")
	private long organizationId;

	@Label(text = "Operation")
	private SyncOperation operation;

	public Organization(Context context) {
		super(context);
	}

	public long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(long organizationId) {
		this.organizationId = organizationId;
	}

	public SyncOperation getOperation() {
		return operation;
	}

	public void setOperation(SyncOperation operation) {
		this.operation = operation;
	}
}
