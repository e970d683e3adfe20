/*
 * Receives the outcome of a nearby-organization lookup, called by OrganizationFetchTask when it
 * finishes.
 */
package agentto;

public interface OrganizationLookupCallback {
	public void onResult(OrganizationLookupResult result);
}
