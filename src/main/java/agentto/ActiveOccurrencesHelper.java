/*
 * Fetches the active occurrences of the signed-in profile from a web service and turns each new
 * one into a locally saved notification, then switches the app into panic mode for the user's own
 * newest panic. loadActiveOccurrences makes the call and hands the JSON array to
 * decodeOccurrences, which builds an OccurrenceData for each element and passes it through
 * shouldProcess and toNotificationType to one of three create methods. Panics sent by the user are
 * not shown as notifications; they are collected in pendingOccurrences instead. activatePanicMode
 * runs after the whole array has been handled, so it can pick the newest of those panics. The
 * profile is looked up once in the constructor and is shared by every step that compares the
 * sender with the user.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and creates notifications for the user active occurrences.
 */
public class ActiveOccurrencesHelper
{
	/**
	 * First PersonProfile found at construction; when it is null, loadActiveOccurrences returns
	 * UNKNOW_ERROR before any network call, and the other methods are only reached when it is set.
	 */
	private PersonProfile profile;
	/**
	 * OccurrenceData of the user's own panics, filled by createPanicNotification and read by
	 * activatePanicMode; it lives as long as the helper and is only ever added to.
	 */
	private ArrayList pendingOccurrences;
	public static final String LOG_TAG = "ActiveOccurrencesHelper";
	/**
	 * Default SharedPreferences key under which activatePanicMode stores
	 * SafetyMode.PANIC.ordinal(), which is 2 with the current enum order.
	 */
	public static final String SAFETY_MODE_KEY = "safety_mode";
	private Context context;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param context Android context
	 */
	public ActiveOccurrencesHelper(Context context)
	{
		this.context = context;
		// Looked up once here, so a profile created after construction is not seen by this
		// instance.
		this.profile = PersonProfile.findFirstAsc(this.context, PersonProfile.class, null, null);
		this.pendingOccurrences = new ArrayList();
	}

	/**
	 * Load this user active occurrences and creates this occurrences notifications in the application.
	 * 
	 * @return The load result.
	 */
	public ActiveOccurrencesResult loadActiveOccurrences()
	{
		// Every branch below assigns a value, so the method never returns null.
		ActiveOccurrencesResult result = null;
		if (this.profile != null)
		{
			try
			{
				// Calls WS and gets the active occurrences
				String queryString = context.getString(R.string.agenttoServices_bodyguard_service_occurrence_Progress) + "active";
				// Any exception thrown while building the query or making the request is reported
				// as CONNECTION_ERROR by the catch below; decodeOccurrences catches its own
				// errors, so parse failures never reach that catch.
				String response = WebServiceHelper.get(context, queryString, null);

				// A null response is an error
				if (response != null)
				{
					// OK is returned even for an empty array; UNKNOW_ERROR only comes back when
					// parsing or saving throws.
					result = decodeOccurrences(response);
				}
				else
				{
					Logger.error("TAG", "Error while getting active occurrences. Result can not be null.");
					result = ActiveOccurrencesResult.UNKNOW_ERROR;
				}
			}
			catch (Exception ex)
			{
				Logger.error("TAG", "Error while getting active occurrences.", ex);
				result = ActiveOccurrencesResult.CONNECTION_ERROR;
			}
		}
		else
		{
			Logger.error("TAG", "Error while getting active occurrences. Profile not found.");
			result = ActiveOccurrencesResult.UNKNOW_ERROR;
		}

		return result;
	}

	/**
	 * Decode occurrences and creates the peer notifications.
	 * 
	 * @param occurrences The web service response.
	 * @return The load result.
	 */
	private ActiveOccurrencesResult decodeOccurrences(String occurrences)
	{
		ActiveOccurrencesResult result = null;

		try
		{
			// Parse to json
			JSONArray jsonOccurrences = new JSONArray(occurrences);
			// Panic mode is only considered when the array has elements; an empty array leaves
			// preferences untouched and still yields OK.
			if (jsonOccurrences.length() > 0)
			{
				Logger.info(LOG_TAG, "The user has active occurrences. Decoding...");
				for (int i = 0; i < jsonOccurrences.length(); i++)
				{
					// A non-object element throws ClassCastException and ends the loop:
					// notifications already saved for earlier elements stay saved,
					// activatePanicMode is skipped and the result is UNKNOW_ERROR.
					JSONObject occurrence = (JSONObject) jsonOccurrences.get(i);
					// Exceptions raised while building OccurrenceData, such as an unknown
					// OccurrenceType name, also end the whole batch through the catch below.
					handleOccurrence(occurrence);
				}
				// Runs once, after every element is handled, so pendingOccurrences holds all of
				// the user's own panics from this response when the newest is chosen.
				activatePanicMode();
			}
			else
			{
				Logger.info(LOG_TAG, "The user hasn't active occurrences. Do nothing.");
			}
			result = ActiveOccurrencesResult.OK;
		}
		catch (Exception ex)
		{
			Logger.error("TAG", "Error while decoding active occurrences.", ex);
			result = ActiveOccurrencesResult.UNKNOW_ERROR;
		}

		return result;
	}

	/**
	 * Handles occurrence: creates the notification that matches its type.
	 * 
	 * @param occurrence The occurrence json object.
	 */
	private void handleOccurrence(JSONObject occurrence)
	{
		if (occurrence != null)
		{
			// optString yields an empty string for a missing key and the text "null" for a JSON
			// null, so both cases are rejected before any further parsing.
			String occurrenceId = occurrence.optString("OccurrenceId");
			if (!occurrenceId.equals("") && !occurrenceId.equals("null"))
			{
				OccurrenceData occurrenceData = new OccurrenceData(ActiveOccurrencesHelper.this, occurrence);

				if (shouldProcess(occurrenceData))
				{
					// shouldProcess has already limited the type to the seven accepted values, so
					// one of the three branches below always applies.
					NotificationCategory notificationCategory = toNotificationType(occurrenceData.occurrenceType);
					if (notificationCategory == NotificationCategory.Panic)
					{
						createPanicNotification(occurrenceData);
					}
					else if (notificationCategory == NotificationCategory.Information)
					{
						createInformationNotification(occurrenceData);
					}
					else if (notificationCategory == NotificationCategory.Alert)
					{
						createAlertNotification(occurrenceData);
					}
				}
			}
		}
	}

	/**
	 * Check if the occurrence should be processed.
	 * 
	 * @param occurrenceData The occurrence data.
	 * @return True if occurrence should be processed, false otherwise.
	 */
	private boolean shouldProcess(OccurrenceData occurrenceData)
	{
		OccurrenceCategoryType type = occurrenceData.occurrenceType;

		// A null type from OccurrenceData fails every comparison here and is rejected as well.
		if (type != OccurrenceCategoryType.PANIC &&
			type != OccurrenceCategoryType.HELP &&
			type != OccurrenceCategoryType.ADVICE &&
			type != OccurrenceCategoryType.SUSPICION &&
			type != OccurrenceCategoryType.COMPLAINT &&
			type != OccurrenceCategoryType.SURVEY &&
			type != OccurrenceCategoryType.REPORT)
		{
			return false;
		}

		// An occurrence with no local Occurrence row yet counts as new; the target, stakeholder
		// and panic-mode paths save an Occurrence carrying this id, which later lookups here can
		// match.
		if (Occurrence.findByOccurrenceId(context, occurrenceData.occurrenceId) == null)
		{
			return true;
		}
		else if (toNotificationType(type) == NotificationCategory.Panic && occurrenceData.personId.equals(profile.getProfileId()))
		{
			// Own panics are still queued so that the newest one can be chosen.
			return true;
		}
		else
		{
			Logger.warn(LOG_TAG, "Occurrence " + occurrenceData.occurrenceId + " already exists! Skipping...");
			return false;
		}
	}

	/**
	 * Transform from occurrence category type to notification category type.
	 * 
	 * @param occurrenceCategoryType The occurrence category type.
	 * @return The notification category type.
	 */
	private NotificationCategory toNotificationType(OccurrenceCategoryType occurrenceCategoryType)
	{
		// HELP and PANIC map to Panic and ADVICE maps to Alert; everything else, including
		// SUSPICION, COMPLAINT, SURVEY, REPORT and null, maps to Information.
		if (occurrenceCategoryType == OccurrenceCategoryType.HELP || occurrenceCategoryType == OccurrenceCategoryType.PANIC)
		{
			return NotificationCategory.Panic;
		}
		else if (occurrenceCategoryType == OccurrenceCategoryType.ADVICE)
		{
			return NotificationCategory.Alert;
		}
		else
		{
			return NotificationCategory.Information;
		}
	}

	/**
	 * Create panic notification, or keep the occurrence for later if it was sent by the user.
	 * 
	 * @param occurrenceData The occurrence data.
	 */
	private void createPanicNotification(OccurrenceData occurrenceData)
	{
		// The user's own panic is deferred to activatePanicMode instead of being shown the way
		// someone else's panic is.
		if (occurrenceData.personId.equals(profile.getProfileId()))
		{
			// Occurrence is from the user himself
			pendingOccurrences.add(occurrenceData);
		}
		else
		{
			NotificationItem notificationItem = new NotificationItem(context);

			notificationItem.setDate(occurrenceData.entryDate);
			notificationItem.setGroupId(occurrenceData.occurrenceId);
			notificationItem.setIsActive(true);

			// An organization sender takes precedence over the person, while the sender name and
			// title still come from personName.
			if (occurrenceData.organizationId != null)
			{
				notificationItem.setSenderId(occurrenceData.organizationId);
			}
			else
			{
				notificationItem.setSenderId(occurrenceData.personId);
			}

			notificationItem.setSenderName(occurrenceData.personName);
			notificationItem.setCategory(NotificationCategory.Panic);
			notificationItem.setTitle(occurrenceData.personName);
			notificationItem.setSubtitle(occurrenceData.title);

			notificationItem.setNotificationScope(occurrenceData.notificationScope);
			notificationItem.setDispatcherOrganizationId(occurrenceData.dispatcherOrganizationId);
			notificationItem.setDispatcherOrganizationUnitId(occurrenceData.dispatcherOrganizationUnitId);

			notificationItem.save();
			Logger.info(LOG_TAG, "Created PANIC notification: OccurrenceId = " + notificationItem.getGroupId() + "; SenderName = " + notificationItem.getSenderName());
		}
	}

	/**
	 * Create information notification.
	 * 
	 * @param occurrenceData The occurrence data.
	 */
	private void createInformationNotification(OccurrenceData occurrenceData)
	{
		InformationNotification notification = new InformationNotification(context);
		String subtitle;
		InformationType occurrenceType;

		notification.setDate(occurrenceData.entryDate);
		notification.setGroupId(occurrenceData.occurrenceId);

		// Complaints and surveys need a target organization; without a usable name the method
		// returns before anything is saved.
		if (occurrenceData.occurrenceType == OccurrenceCategoryType.COMPLAINT || occurrenceData.occurrenceType == OccurrenceCategoryType.SURVEY)
		{
			occurrenceType = InformationType.Complaint;
			subtitle = context.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title);
			if (occurrenceData.targetOrganizationName != null &&
				!occurrenceData.targetOrganizationName.equals("") &&
				!occurrenceData.targetOrganizationName.equals("null"))
			{
				subtitle += " (" + occurrenceData.targetOrganizationName + ")";
			}
			else
			{
				// If target is not defined do nothing!
				return;
			}

			// Save target
			long targetId = createTargetOccurrence(occurrenceData);
			// A non-positive id means createTargetOccurrence caught an exception, and no
			// notification is saved in that case.
			if (targetId <= 0)
			{
				return;
			}
			// Links the notification to the local Occurrence that carries the target stakeholder.
			notification.setGroupRowId(targetId);
		}
		else if (occurrenceData.occurrenceType == OccurrenceCategoryType.REPORT)
		{
			occurrenceType = InformationType.Reporting;
			subtitle = context.getString(R.string.reporting);
		}
		else
		{
			// After shouldProcess, the only Information type left for this branch is SUSPICION.
			occurrenceType = InformationType.Suspicion;
			subtitle = context.getString(R.string.suspicion);
		}

		notification.setIsActive(true);

		if (occurrenceData.organizationId != null)
		{
			notification.setSenderId(occurrenceData.organizationId);
		}
		else
		{
			notification.setSenderId(occurrenceData.personId);
		}
		notification.setSenderName(occurrenceData.personName);
		// Unlike panic and alert notifications, the title here is the type label, for example the
		// complaint label followed by the organization name in parentheses, and the occurrence
		// title becomes the subtitle.
		notification.setTitle(subtitle);
		notification.setSubtitle(occurrenceData.title);
		notification.setCategory(NotificationCategory.Information);
		notification.setInformationType(occurrenceType);

		notification.setNotificationScope(occurrenceData.notificationScope);
		notification.setDispatcherOrganizationId(occurrenceData.dispatcherOrganizationId);
		notification.setDispatcherOrganizationUnitId(occurrenceData.dispatcherOrganizationUnitId);

		notification.save();
		Logger.info(LOG_TAG, "Created INFORMATION notification: OccurrenceType = " + occurrenceType.toString() + "; OccurrenceId = " + notification.getGroupId() + "; SenderName = " + notification.getSenderName());
	}

	/**
	 * Create stakeholder target to save occurrences target
	 * 
	 * @param occurrenceData The occurrence data.
	 * @return Target occurrence.
	 */
	private long createTargetOccurrence(OccurrenceData occurrenceData)
	{
		// Saves an invalid Occurrence and a TARGET stakeholder tied to it, and returns the
		// Occurrence row id, or -1 if any step throws.
		try
		{
			Occurrence occurrence = new Occurrence(context);

			// Get occurrence category
			OccurrenceCategory occurrenceCategory = OccurrenceCategory.findByCategoryId(context, occurrenceData.categoryId);
			if (occurrenceCategory != null)
			{
				occurrence.setCategoryRowId(occurrenceCategory.getId());
			}

			// Marked invalid, in contrast with the user's own panic Occurrence, which
			// activatePanicMode saves with this flag set to false.
			occurrence.setIsInvalid(true);
			occurrence.setOccurrenceId(occurrenceData.occurrenceId);
			// Saved first because the stakeholder needs the Occurrence row id.
			occurrence.save();

			Stakeholder stakeHolder = new Stakeholder(context);

			// Link to the occurrence
			stakeHolder.setOccurrenceRowId(occurrence.getId());

			stakeHolder.setOrganizationName(occurrenceData.targetOrganizationName);
			// A target organization id that is not an integer makes parseInt throw; the Occurrence
			// saved above then remains, -1 is returned and no notification is created.
			if (occurrenceData.targetOrganizationId != null && !occurrenceData.targetOrganizationId.equals("null") && !occurrenceData.targetOrganizationId.equals(""))
			{
				stakeHolder.setOrganizationUnitId(Integer.parseInt(occurrenceData.targetOrganizationId));
			}
			stakeHolder.setStakeholderType(StakeholderType.TARGET);
			stakeHolder.setStatus(InvitationStatus.ACKNOWLEDGED);

			stakeHolder.save();

			Logger.info(LOG_TAG, "Target saved! OccRowId: " + occurrence.getId() + "; targetName: " + stakeHolder.getOrganizationName() + "; targetOrgUnitId: " + stakeHolder.getOrganizationUnitId() + "; targetRowId: " + stakeHolder.getId());
			
			return occurrence.getId();
		}
		catch (Exception ex)
		{
			Logger.error(LOG_TAG, "Error while creating occurrence and target.", ex);
			return -1;
		}
	}

	/**
	 * Create alert notify
	 * 
	 * @param occurrenceData The occurrence data.
	 */
	private void createAlertNotification(OccurrenceData occurrenceData)
	{
		// Exceptions are logged and swallowed here, so a failing advice does not stop the
		// remaining occurrences in the batch.
		try
		{
			// Create stakeholder
			long occurrenceId = this.createUserStakeholder(occurrenceData);

			// User stakeholder occurrence created
			if (occurrenceId > 0)
			{
				// Reached only when createUserStakeholder returned a positive Occurrence row id.
				NotificationItem notificationItem = new NotificationItem(context);

				notificationItem.setGroupRowId(occurrenceId);
				notificationItem.setDate(occurrenceData.entryDate);
				notificationItem.setGroupId(occurrenceData.occurrenceId);
				notificationItem.setIsActive(true);
				// The sender is always the person here, even when the occurrence carries an
				// organization id.
				notificationItem.setSenderId(occurrenceData.personId);
				notificationItem.setCategory(NotificationCategory.Alert);
				notificationItem.setSenderName(occurrenceData.personName);
				notificationItem.setTitle(occurrenceData.personName);
				notificationItem.setSubtitle(occurrenceData.title);

				notificationItem.setNotificationScope(occurrenceData.notificationScope);
				notificationItem.setDispatcherOrganizationId(occurrenceData.dispatcherOrganizationId);
				notificationItem.setDispatcherOrganizationUnitId(occurrenceData.dispatcherOrganizationUnitId);

				notificationItem.save();
				Logger.info(LOG_TAG, "Created ALERT notification: OccurrenceId = " + notificationItem.getGroupId() + "; SenderName = " + notificationItem.getSenderName());
			}
		}
		catch (Exception ex)
		{
			Logger.error(LOG_TAG, "Error while create Advice!", ex);
		}
	}

	/**
	 * Create stakeholder and user occurrence.
	 * 
	 * @param occurrenceData The occurrence data.
	 * @return User stakeholder occurrence id
	 */
	private long createUserStakeholder(OccurrenceData occurrenceData)
	{
		// Builds the same invalid Occurrence as createTargetOccurrence, but attaches the user as
		// an ACKNOWLEDGED AWARE stakeholder named with the localized "you" label.
		try
		{
			// Create Occurrence
			Occurrence occurrence = new Occurrence(context);

			// Get occurrence category
			OccurrenceCategory occurrenceCategory = OccurrenceCategory.findByCategoryId(context, occurrenceData.categoryId);
			if (occurrenceCategory != null)
			{
				occurrence.setCategoryRowId(occurrenceCategory.getId());
			}

			occurrence.setIsInvalid(true);
			occurrence.setOccurrenceId(occurrenceData.occurrenceId);
			occurrence.save();

			Stakeholder userStakeHolder = new Stakeholder(context);
			userStakeHolder.setOccurrenceRowId(occurrence.getId());
			userStakeHolder.setPersonId(String.valueOf(profile.getProfileId()));
			userStakeHolder.setPersonName(context.getString(R.string.shell_you));
			userStakeHolder.setStakeholderType(StakeholderType.AWARE);
			userStakeHolder.setStatus(InvitationStatus.ACKNOWLEDGED);
			userStakeHolder.save();

			Logger.info(LOG_TAG, "User stakeholder saved! OccRowId: " + occurrence.getId() + "; UserStakeholderRowId: " + userStakeHolder.getId());
			
			return occurrence.getId();
		}
		catch (Exception ex)
		{
			Logger.error(LOG_TAG, "Error while creating occurrence and target.", ex);
			return -1;
		}
	}

	/**
	 * Active panic mode in the user app. (Open the panic mode and save the settings)
	 */
	@SuppressWarnings("deprecation")
	private void activatePanicMode()
	{
		// Index and numeric id of the newest pending panic; -1 means none has been found yet, so
		// any id of 0 or more can win.
		int newestIndex = -1;
		long newestId = -1;

		// Get newest occurrence index
		for (int i = 0; i < pendingOccurrences.size(); i++)
		{
			OccurrenceData occurrenceData = (OccurrenceData) pendingOccurrences.get(i);
			try
			{
				// Newest means the largest numeric occurrence id: for ids "12", "x" and "40" the
				// result is index 2 with id 40, and ids that do not parse as a long are skipped
				// silently.
				long id = Long.parseLong(occurrenceData.occurrenceId);
				if (id > newestId)
				{
					newestIndex = i;
					newestId = id;
				}
			}
			catch (Exception ex)
			{
			}
		}

		// Nothing happens if no id parsed, or if a local Occurrence already exists for the newest
		// id; this keeps a repeated load from reopening a panic that shouldProcess let through
		// again.
		if (newestIndex >= 0 && Occurrence.findByOccurrenceId(context, ((OccurrenceData) pendingOccurrences.get(newestIndex)).occurrenceId) == null)
		{
			OccurrenceData occurrenceData = (OccurrenceData) pendingOccurrences.get(newestIndex);

			// Save shared preferences
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();

			// A null scope also takes this branch, since only SILENT is excluded.
			if (occurrenceData.scope != OccurrenceScope.SILENT)
			{
				// Create occurrence
				Occurrence occurrence = new Occurrence(context);
				occurrence.setEntryDate(occurrenceData.entryDate);
				occurrence.setOccurrenceId(occurrenceData.occurrenceId);
				occurrence.setOccurenceScope(occurrenceData.scope);
				// Saved as valid with pending initiatives, unlike the invalid occurrences created
				// for targets and alerts.
				occurrence.setIsInvalid(false);
				occurrence.setPendingInitiatives(true);
				occurrence.setTestTarget(occurrenceData.testTarget);
				OccurrenceCategory occurrenceCategory = OccurrenceCategory.findByCategoryId(context, occurrenceData.categoryId);
				if (occurrenceCategory != null)
				{
					occurrence.setCategoryRowId(occurrenceCategory.getId());
				}

				// Active panic mode in the user app
				occurrence.setStatus(OccurrenceStatus.OPEN);
				occurrence.setProgressEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Progress));
				occurrence.setStructureEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_structure_categoryWebServiceUrl));
				occurrence.setInitiativeEndpoint(context.getString(R.string.agenttoServices_bodyguard_service_incident_Initiative));
				occurrence.save();

				// Create notification
				NotificationItem notificationItem = new NotificationItem(context);
				notificationItem.setGroupRowId(occurrence.getId());
				notificationItem.setDate(occurrenceData.entryDate);
				notificationItem.setGroupId(occurrenceData.occurrenceId);
				notificationItem.setIsActive(true);
				// With an organization, its id is the sender and personName is shown; otherwise
				// the user's localized "you" label is both the sender name and the title.
				if (occurrenceData.organizationId != null)
				{
					notificationItem.setSenderId(occurrenceData.organizationId);
					notificationItem.setSenderName(occurrenceData.personName);
					notificationItem.setTitle(occurrenceData.personName);
				}
				else
				{
					notificationItem.setSenderId(occurrenceData.personId);
					notificationItem.setSenderName(context.getString(R.string.shell_you));
					notificationItem.setTitle(context.getString(R.string.shell_you));
				}
				notificationItem.setSubtitle(occurrenceData.title);
				notificationItem.setCategory(NotificationCategory.Panic);

				notificationItem.setNotificationScope(occurrenceData.notificationScope);
				notificationItem.setDispatcherOrganizationId(occurrenceData.dispatcherOrganizationId);
				notificationItem.setDispatcherOrganizationUnitId(occurrenceData.dispatcherOrganizationUnitId);
				notificationItem.save();
				// The preference holds the local row id of the new Occurrence, not the server
				// occurrence id.
				sharedPrefsEditor.putLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", occurrence.getId());
				
				// isTest is written only for a non-empty target; a value already stored under that
				// key is not cleared here.
				if(occurrence.getTestTarget()!=null && !occurrence.getTestTarget().equals(""))
				{
					sharedPrefsEditor.putString("isTest", occurrence.getTestTarget());
				}

				Logger.info(LOG_TAG, "Created MY PANIC notification: OccurrenceId = " + notificationItem.getGroupId() + 
						"; IsTest = " + (occurrence.getTestTarget() != null && !occurrence.getTestTarget().equals("")) + 
						"; TestTarget = " + occurrence.getTestTarget() );
			}
			else
			{
				// Silent panic: only update shared preferences
				sharedPrefsEditor.putBoolean("agentto_bodyguard_sharedPreference_is_silent_panic", true);
				// A silent panic saves no Occurrence or notification, so a later load that returns
				// the same panic takes this branch again.
				sharedPrefsEditor.putInt("agentto_bodyguard_sharedPreference_actual_state", 1);
			}

			// Both branches end in panic safety mode with counting turned off.
			sharedPrefsEditor.putInt(SAFETY_MODE_KEY, SafetyMode.PANIC.ordinal());
			sharedPrefsEditor.putBoolean("incident.isCounting", false);
			// commit writes synchronously, so the mode is stored before loadActiveOccurrences
			// returns.
			sharedPrefsEditor.commit();
		}
	}
}
