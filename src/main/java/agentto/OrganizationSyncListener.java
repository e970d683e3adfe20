package agentto;

/**
 * Told by OrganizationSyncService, on its worker thread, when a queued organization change has
 * been applied.
 */
public interface OrganizationSyncListener {
	void onOrganizationSynced(long organizationId);
}
