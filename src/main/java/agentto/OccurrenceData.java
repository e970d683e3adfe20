/*
 * Holds one active occurrence decoded from a web service JSON object, which
 * ActiveOccurrencesHelper then reads field by field. A missing string key becomes empty text and a
 * JSON null becomes the text "null". Only organizationId, targetOrganizationId and occurrenceType
 * turn those into null, and testTarget turns "null" into an empty string.
 */
package agentto;

import java.util.Date;

import org.json.JSONObject;

class OccurrenceData
{

	public OccurrenceData(ActiveOccurrencesHelper activeOccurrencesHelper, JSONObject occurrence)
	{
		owner = activeOccurrencesHelper;

			this.occurrenceId = occurrence.optString("OccurrenceId");
			this.entryDate = DateFormatter.parseDate(occurrence.optString("EntryDate"));
			testTarget=occurrence.optString("TestTarget").equals("null")?"":occurrence.optString("TestTarget");
			// The name is upper-cased before lookup, so "panic" becomes PANIC; an unknown name
			// makes valueOf throw, and the constructor fails.
			this.occurrenceType = !occurrence.optString("OccurrenceType").equals("") && !occurrence.optString("OccurrenceType").equals("null") ? OccurrenceCategoryType.valueOf(occurrence.optString("OccurrenceType").toUpperCase()) : null;
			this.organizationId = !occurrence.optString("OrganizationId").equals("") && !occurrence.optString("OrganizationId").equals("null") ? occurrence.optString("OrganizationId") : null;
			this.personName = occurrence.optString("PersonName");
			this.personId = occurrence.optString("PersonId");

			// Scope is read as an ordinal: a missing value gives null and 0 gives the first
			// OccurrenceScope constant, while a number past the last constant throws.
			this.scope = occurrence.optInt("Scope", -1) == -1 ? null : OccurrenceScope.values()[occurrence.optInt("Scope")];
			this.title = occurrence.optString("Title");

			this.targetOrganizationId = !occurrence.optString("TargetOrganizationId").equals("") && !occurrence.optString("TargetOrganizationId").equals("null") ? occurrence.optString("TargetOrganizationId") : null;
			
			this.targetOrganizationName = occurrence.optString("TargetOrganizationName");
			
			this.categoryId = occurrence.optInt("CategoryId");
			
			// A missing NotificationScope reads as 0 and so maps to the first constant; the
			// dispatcher ids below default to 0 the same way.
			this.notificationScope = NotificationScope.values()[occurrence.optInt("NotificationScope")];
			this.dispatcherOrganizationId = occurrence.optLong("DispatcherOrganizationId");
			this.dispatcherOrganizationUnitId = occurrence.optLong("DispatcherOrganizationUnitId");
	}

	public String occurrenceId;
	public Date entryDate;
	public OccurrenceCategoryType occurrenceType;
	public String organizationId;
	public String personName;
	public String personId;
	public OccurrenceScope scope;
	public String title;
	public String targetOrganizationId;
	public String targetOrganizationName;
	public int categoryId;
	public String testTarget;
	/**
	 * Notification info
	 */
	public NotificationScope notificationScope;
	public long dispatcherOrganizationId;
	public long dispatcherOrganizationUnitId;
	
	final ActiveOccurrencesHelper owner;

}
