package agentto;

/**
 * Outcomes of a nearby-organization lookup: units found, an empty reply, or a failed request or
 * parse.
 */
public enum OrganizationLookupResult {
	RESULT_OK,
	RESULT_NO_ORGANIZATIONS,
	RESULT_WEBSERVICE_ERROR
}
