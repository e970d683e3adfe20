/*
 * Base presenter for an occurrence screen. It loads the occurrence from the local database, or
 * downloads it from the progress web service and stores it when the stored copy is absent or
 * marked invalid. Finalizing goes through a picker started from shutDown_onClick. When the picker
 * returns a motive, the occurrence status is set from it, its notification items are deactivated,
 * and a finalization Initiative is saved and handed to InitiativeQueueService. Subclasses supply
 * the shut-down intent, the title, the notification category and the three endpoints saved with a
 * downloaded occurrence.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.FinalizationMotivePicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public abstract class OccurrenceTaskPresenter extends OccurrenceController2 {

	public OccurrenceTaskPresenter(OccurrenceActivity activity) {
		super(activity);
	}

	/**
	 * Intent for the finalization picker, whose result arrives in onActivityResult.
	 */
	protected abstract Intent createShutDownIntent();

	@Override
	public Intent createCategoryIntent() {
		return null;
	}

	@Override
	public void restoreOrInitialize(Bundle savedState) {
		super.restoreOrInitialize(savedState);

	}

	@Override
	public void shutDown_onClick(View view) {
		Intent intent = createShutDownIntent();

		// Request code 0; onActivityResult checks only the result code, not the request code.
		activity.startActivityForResult(intent, 0);

		super.shutDown_onClick(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's RESULT_MOTIVE_SELECTED carries the selected motive. A missing motive (-1)
		// leads only to the superclass call.
		if (resultCode == FinalizationMotivePicker.RESULT_MOTIVE_SELECTED) {
			int selectedMotive = data.getIntExtra("extra_selected_motive", -1);

			if (selectedMotive >= 0) {
				long groupRowId = occurrence.getId();

				// The occurrence is reloaded by id so the status change is applied to the stored
				// copy.
				Occurrence occurrence = Occurrence.findById(
						activity, Occurrence.class, groupRowId);

				// The motive is used as an ordinal, e.g. motive 2 selects the third
				// OccurrenceStatus constant.
				occurrence.setStatus(OccurrenceStatus.values()[selectedMotive]);

				occurrence.save();

				SQLiteDatabase db = null;

				try {
					ContentValues values = new ContentValues();
					values.put("IsActive", Boolean.FALSE);

					db = DatabaseHelper.openDatabase(activity, "Notification",
							SQLiteDatabase.OPEN_READWRITE, null);

					// Every notification item with this group row id is marked inactive; a
					// database failure is only logged and finalization goes on.
					db.update("InformationNotificationItem", values,
							"GroupRowId = " + groupRowId, null);
				} catch (Exception anyException) {
					Logger.error("OCCURRENCE", "", anyException);

				} finally {
					if (db != null)
						db.close();
				}

				Initiative initiative = new Initiative(activity);

				initiative
						.setInitiativeKind(MessageType.OCCURRENCE_FINALIZATION);

				initiative.setRead(true);

				initiative.setTitle(getTitle());

				// The motive is stored as its decimal text, e.g. "2".
				initiative.setData(String.valueOf(selectedMotive));

				// Uses the device's last buffered position, not the occurrence's stored position.
				initiative.setPosition(this.getOccurrencePosition());

				initiative.setStatus(MessageStatus.ENQUEUED);

				Stakeholder occurrenceStakeholder = Stakeholder
						.findByOccurrenceForCurrentUser(activity, groupRowId);

				// The stakeholder link is set only when the current user is a stakeholder of this
				// occurrence.
				if (occurrenceStakeholder != null)
					initiative.setStakeholderRowId(occurrenceStakeholder.getId());

				initiative.setEntryDate(new Date());

				initiative.setStakeholderName(activity
						.getString(R.string.shell_you));

				initiative.setOccurrenceRowId(groupRowId);

				initiative.save();

				Intent queueServiceStarter = new Intent(activity,
						InitiativeQueueService.class);

				// The initiative was saved as ENQUEUED, so the started service can pick it up from
				// the queue.
				activity.startService(queueServiceStarter);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns an empty Position2 when no position is buffered; the buffer's precision becomes the
	 * initiative's precision.
	 */
	private Position2 getOccurrencePosition() {
		OccurrenceActivity activity = this.activity;

		Position position = (Position) PositionBuffer.loadFromFile()
				.loadPosition(activity);

		Position2 initiativePosition = new Position2();

		if (position != null) {
			initiativePosition.setLatitude(position.getLatitude());
			initiativePosition.setLongitude(position.getLongitude());
			initiativePosition.setPrecision(position.getPrecision());
		}

		return initiativePosition;
	}

	@Override
	public Occurrence getOccurrence() {
		// A missing extra gives -1, which forces a download below.
		long groupRowId = activity.getIntent().getLongExtra(
				"EXTRA_GROUP_ROW_ID", -1);

		Occurrence occurrence = Occurrence.findById(activity,
				Occurrence.class, groupRowId);

		boolean downloadIncidentData = true;

		// A stored occurrence is used only when it exists and is still valid
		if (groupRowId != -1 && occurrence != null
				&& occurrence.getIsInvalid() == false)
			downloadIncidentData = false;

		if (downloadIncidentData) {
			String occurrenceId = activity.getIntent().getStringExtra(
					"EXTRA_GROUP_ID");

			// The server id comes from EXTRA_GROUP_ID; the result may be null when the download
			// fails.
			occurrence = downloadOccurrence(occurrenceId);
		}

		return occurrence;
	}

	/**
	 * Fields read with getString or getInt are required, and a missing one throws into the catch
	 * so null is returned; optInt and optString fall back to 0 and an empty string.
	 */
	private Occurrence downloadOccurrence(String occurrenceId) {
		String link = activity
				.getString(R.string.agenttoServices_bodyguard_service_occurrence_Progress)
				+ occurrenceId;

		Occurrence occurrence = null;

		try {

			String jsonResponse = WebServiceHelper.get(activity, link, null);

			JSONObject jsonObject = new JSONObject(jsonResponse);

			String password = jsonObject.getString("AccessPassword");
			int categoryId = jsonObject.getInt("OccurrenceCategoryId");
			int radius = jsonObject.optInt("Radius");
			String description = jsonObject.optString("Description");
			String title = jsonObject.optString("Title");

			// The position value is read as text and then parsed as its own JSON object.
			JSONObject positionObject = new JSONObject(
					jsonObject.getString("OccurrencePosition"));

			Position2 position = Position2.fromJson(positionObject);
			int scope = jsonObject.getInt("Scope");
			int status = jsonObject.getInt("Status");
			String webAddress = jsonObject.getString("WebAddress");

			Date entryDate = DateFormatter.parseDate(jsonObject
					.getString("EntryDate"));

			// An existing row with the same occurrence id is reused, so downloading twice does not
			// create a duplicate.
			occurrence = Occurrence.findByOccurrenceId(activity, occurrenceId);

			if (occurrence == null)
				occurrence = new Occurrence(activity);

			OccurrenceCategory occurrenceCategory = OccurrenceCategory
					.findByCategoryId(activity, categoryId);

			// An unknown category id maps to the unknown-category row.
			long categoryRowId = occurrenceCategory != null ? occurrenceCategory
					.getId() : OccurrenceCategory
					.getUnknownCategoryRowId(activity);

			occurrence.setCategoryRowId(categoryRowId);
			// Status and scope are ordinals; an out-of-range value throws, is caught, and makes
			// the method return null.
			occurrence.setStatus(OccurrenceStatus.values()[status]);
			occurrence.setEntryDate(entryDate);
			occurrence.setOccurenceScope(OccurrenceScope.values()[scope]);
			occurrence.setPassword(password);
			occurrence.setWebAddress(webAddress);

			// The server's Radius becomes the position's precision.
			position.setPrecision(radius);

			occurrence.setPosition(position);
			occurrence.setOccurrenceId(occurrenceId);

			occurrence.setTitle(title);

			occurrence.setDescription(description);

			occurrence.setPendingInitiatives(true);

			// A fresh download is marked valid, and its initiative history restarts from an empty
			// last id with initiatives pending.
			occurrence.setIsInvalid(false);
			occurrence.setLastInitiativeId("");
			occurrence.setInitiativeEndpoint(initiativeEndpoint());
			occurrence.setProgressEndpoint(progressEndpoint());
			occurrence.setStructureEndpoint(structureEndpoint());

			occurrence.save();

			// The notification item is keyed by occurrence id and the subclass's category.
			NotificationItem notificationItem = NotificationItem.getOrCreate(
					activity, occurrenceId, getNotificationCategory());

			notificationItem.setGroupRowId(occurrence.getId());

			boolean isActive = isActiveStatus(occurrence.getStatus());

			notificationItem.setIsActive(isActive);

			notificationItem.save();

			// For a status other than OPEN or RUNNING, the "Panic" notification whose id is the
			// item's row id, cast to int, is removed.
			if (!isActive) {
				NotificationManager notificationManager = (NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationManager.cancel("Panic",
						(int) notificationItem.getId());
			}
		} catch (Exception e) {
			Logger.error("Incident Monitoring",
					"Error downloading incident data", e);

			// Any failure gives null, so callers get no occurrence.
			occurrence = null;
		}

		return occurrence;
	}

	public abstract NotificationCategory getNotificationCategory();

	/**
	 * Only OPEN and RUNNING count as active.
	 */
	private boolean isActiveStatus(OccurrenceStatus status) {
		boolean active = true;

		if (status != OccurrenceStatus.OPEN
				&& status != OccurrenceStatus.RUNNING) {
			active = false;
		}

		return active;
	}

	@Override
	public LinkedList getStakeholderPairs() {
		// Always an empty list; this screen shows no stakeholder pairs.
		LinkedList pairs = new LinkedList();
		return pairs;

	}

	protected abstract String getTitle();

	/**
	 * Casts the activity, so this presenter needs an OccurrenceMonitoringActivity whenever onReset
	 * runs.
	 */
	@Override
	protected void onReset() {
		((OccurrenceMonitoringActivity) activity).showOccurrenceDetails();
		((OccurrenceMonitoringActivity) activity).bindOccurrence();
	}

	/**
	 * The three endpoints are stored on every downloaded occurrence.
	 */
	public abstract String initiativeEndpoint();

	public abstract String structureEndpoint();

	public abstract String progressEndpoint();
}
