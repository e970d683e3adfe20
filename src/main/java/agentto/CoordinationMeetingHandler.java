/*
 * Manages meeting-type occurrences. createMeeting writes a new meeting and its related local
 * records. getOccurrence finds the meeting named by the activity's intent extras, first in the
 * local store and then from the server. It also broadcasts a StartMeeting event and rejoins a user
 * who had left. leaveMeeting reverses that: it marks the user LEFT, queues a leave initiative, may
 * broadcast FinishMeeting, and starts InitiativeQueueService to send it. Most instance methods
 * read the inherited activity, occurrence and currentPersonId. The static helpers take a Context
 * and work only on stored records.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.agenttoServices.bodyguard.service.coordination.CoordinationManagement;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class CoordinationMeetingHandler extends OccurrenceController2{
	public final static String KEY_OCCURRENCE_ID = "occurrenceId";
	public final static String KEY_PARTICIPATING = "participating"; 
	public final static String KEY_OCCURRENCE_ROW_ID = "occurrenceRowId";
	/**
	 * The category id of meetings; createMeeting stores the row id of that category.
	 */
	public final static long CATEGORY_ID_MEETING = 93L;
	
	/**
	 * The one invitation task for this handler; startStakeholderLoad creates and runs it only
	 * while this is null, and nothing in this class sets it back to null.
	 */
	InvitationTask stakeholderTask;

	public CoordinationMeetingHandler(OccurrenceActivity activity)
	{
		super(activity);
	}

	/**
	 * In private mode (see shouldUsePrivateMode) the coordination activity restores its own
	 * private state, and the inherited restore is skipped.
	 */
	@Override
    public void restoreOrInitialize(Bundle savedInstanceState) 
	{
		if (!shouldUsePrivateMode())		
		{
			super.restoreOrInitialize(savedInstanceState);

		}
		else {
			((CoordinationManagement)activity).restorePrivateState(savedInstanceState);	
		}
	}

	/**
	 * Records are saved in dependency order because each needs an earlier row id. The occurrence
	 * row id goes into both stakeholders, both initiatives and the notification. The coordinator's
	 * row id goes into both initiatives. Assumes a PersonProfile and the meeting category exist,
	 * since both lookups are dereferenced at once. Returns the new occurrence row id.
	 */
	public static long createMeeting(Context activity, String groupId, String groupName) {
		final PersonProfile profile = PersonProfile.findFirstAsc(activity, PersonProfile.class, null, null);
		final String userId = profile.getProfileId();

		// May be null when no position is buffered; the occurrence and coordinator are then saved
		// without one.
		final Position lastOrDefault = (Position)PositionBuffer.loadFromFile().getLastOrDefault(activity);

		final Occurrence occurrence;

		final long newOccurrenceId;
		occurrence = new Occurrence(activity);

		occurrence.setCategoryRowId(OccurrenceCategory.findByCategoryId(activity, (int) CATEGORY_ID_MEETING).getId());
		occurrence.setInitiativeEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Initiative));
		occurrence.setProgressEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Progress));
		occurrence.setStructureEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Structure));

		if (lastOrDefault != null) {
			occurrence.setPosition(lastOrDefault.toReport());
		}

		occurrence.setOccurenceScope(OccurrenceScope.CONVENIENT);
		occurrence.setStatus(OccurrenceStatus.OPEN);
		occurrence.setPendingInitiatives(false);
		occurrence.save();

		// Read only after save, so the row id exists for every child record below.
		newOccurrenceId = occurrence.getId();

		// create coordinator
		final Stakeholder coordinator = new Stakeholder(activity);
		coordinator.setOccurrenceRowId(newOccurrenceId);
		coordinator.setPersonId(userId);
		final String coordinatorName = activity.getString(R.string.shell_you);
		coordinator.setPersonName(coordinatorName);
		coordinator.setStakeholderType(StakeholderType.INITIATOR);
		coordinator.setStatus(InvitationStatus.ACKNOWLEDGED);
		if(lastOrDefault != null) {
			coordinator.setPosition(lastOrDefault.toReport());
		}

		coordinator.save();

		// The invited group is stored as a TARGET stakeholder with NOTIFIED status, using groupId
		// as its person id. pending is false, so it is not marked new.
		insertNotifiedStakeholder(activity, groupId, groupName, newOccurrenceId, false);

		// create start meeting init
		final Initiative start = new Initiative(activity);
		start.setInitiativeKind(MessageType.OCCURRENCE_CREATION);
		start.setTitle(activity.getString(R.string.coordination_starting));
		start.setHidden(false);
		start.setEntryDate(new Date());
		start.setOccurrenceRowId(newOccurrenceId);
		start.setStatus(MessageStatus.LOCAL);
		start.setRead(false);
		start.setStakeholderName(coordinatorName);
		start.setStakeholderRowId(coordinator.getId());
		start.save();

		// create invite init
		final Initiative invitation = new Initiative(activity);		

		invitation.setInitiativeKind(MessageType.OCCURRENCE_INVITATION);
		invitation.setTitle(activity.getString(R.string.coordination_sending_invitation));
		invitation.setHidden(false);
		invitation.setOccurrenceRowId(newOccurrenceId);
		invitation.setStatus(MessageStatus.LOCAL);
		invitation.setEntryDate(new Date());
		invitation.setData(groupName);
		invitation.setRead(false);
		invitation.setStakeholderName(coordinatorName);
		invitation.setStakeholderRowId(coordinator.getId());
		invitation.save();					

		// create notification
		final NotificationItem item = new NotificationItem(activity);
		item.setGroupRowId(newOccurrenceId);
		item.setIsActive(true);
		item.setNewCount(0);			
		item.setCategory(NotificationCategory.Activity);
		item.setSenderName(coordinatorName);
		item.setTitle(activity.getString(R.string.shell_you));
		item.setSubtitle(activity.getString(R.string.coordination_started));
		item.setSenderId(userId);	
		item.save();

		return newOccurrenceId;
	}

	/**
	 * Returns null, so no category-picking intent exists for meetings.
	 */
	@Override
	public Intent createCategoryIntent() {
		return null;
	}

	/**
	 * Lookup order: a positive row id is looked up locally first, and a miss downloads by
	 * EXTRA_GROUP_ID. Without a row id, the occurrence id is looked up locally. Any remaining miss
	 * downloads. For example, row id -1 with id "m1" not stored locally ends in
	 * downloadOccurrence("m1", "", null). Returns null if nothing is found. Otherwise it
	 * broadcasts StartMeeting and returns the result of refreshStakeholder, which can also be
	 * null.
	 */
	@Override
	public Occurrence getOccurrence() {
		Occurrence occurrence;

		final Intent intent = activity.getIntent();
		// -1 is the default when the extra is absent; only positive values count as a row id.
		final long rowId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
		final String occurrenceId = intent.getStringExtra("EXTRA_GROUP_ID");

		if(rowId > 0)
		{
			occurrence = Occurrence.findById(activity, Occurrence.class, rowId);
			if (occurrence == null) {
				occurrence = downloadOccurrence(occurrenceId, "", null);
			}
		}
		else if(occurrenceId != null)
		{
			occurrence = Occurrence.findByOccurrenceId(activity, occurrenceId);
		}
		else
		{
			occurrence = null;
		}

		if(occurrence == null)
		{
			occurrence = downloadOccurrence(occurrenceId, "", null);
		}		

		if (occurrence == null) {
			return null;
		}

		sendStartMeeting(activity, occurrence.getStatus());

		return refreshStakeholder(occurrence);
	}

	/**
	 * Acts only on OPEN or RUNNING occurrences. If the current user's stakeholder is LEFT, it
	 * waits for queued initiatives and reactivates the notification. It then re-downloads the
	 * occurrence in place and sets the user back to ACKNOWLEDGED unless the server reports
	 * TERMINATED. Returns null when the queue stays busy or the download fails.
	 */
	private Occurrence refreshStakeholder(Occurrence occurrence)
	{			
		if (isActiveStatus(occurrence.getStatus())) { 
			long rowId = occurrence.getId();
			String occurrenceId = occurrence.getOccurrenceId();

			Stakeholder stakeholder = Stakeholder.findFirstAsc(activity, Stakeholder.class, "PersonId = "+quote(this.currentPersonId)+" AND OccurrenceRowId ="+rowId, null);
			if (stakeholder==null)
				Logger.info("Coordination", "WTF? There is no user stakeholder!");
			else
				Logger.info("Coordination", "User stakeholder satus is: " + stakeholder.getStatus().toString());

			if (stakeholder!=null && stakeholder.getStatus() == InvitationStatus.LEFT) {

				// Rejoining is refused while any initiative of this occurrence is still enqueued;
				// the caller then gets no occurrence.
				if (!isQueueClear(rowId, true)) {
					return null;
				}
				// reactivate notification
				NotificationItem notificationItem = NotificationItem.findByGroupRowId(activity, rowId, NotificationCategory.Activity);
				notificationItem.setIsActive(true);
				notificationItem.save();
				// Passing the existing occurrence updates it in place and skips creating a second
				// initiator stakeholder.
				occurrence = downloadOccurrence(occurrenceId, occurrence.getLastInitiativeId(), occurrence);
				if (occurrence == null) {
					return null;
				}
				if (occurrence.getStatus() != OccurrenceStatus.TERMINATED){
					stakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);
					stakeholder.save();
				}
				occurrence.save();
			}			
		} 

		return occurrence;
	}

	/**
	 * Checks at most twice. If an ENQUEUED initiative of this occurrence exists and retry is
	 * allowed, it starts the queue service, blocks the calling thread for 5 seconds, and checks
	 * once more with retry off. An interrupt during the wait is ignored.
	 */
	private boolean isQueueClear(long occurrenceRowId, boolean allowRetry) {
		Logger.debug("Coordination", "check for any enqueued leave initiative");

		// For row id 12 this gives a clause matching the enqueued status text AND OccurrenceRowId
		// = 12.
		final StringBuffer sb = new StringBuffer();
		sb.append("Status")
		.append(" = '").append(MessageStatus.ENQUEUED.toString()).append("'")
		.append(" AND ")
		.append("OccurrenceRowId").append(" = ").append(occurrenceRowId);
		Initiative initiative = Initiative.findFirstAsc(activity, Initiative.class, sb.toString(), null);

		if(initiative == null) {
			Logger.debug("Coordination", "ok, no enqueued leave initiatives");
			return true;
		}

		if(allowRetry) {

			Logger.debug("Coordination", "oops!, There are enqueued leave initiatives... lets wait...");

			Intent initiativeServiceIntent = new Intent(activity, InitiativeQueueService.class);
			activity.startService(initiativeServiceIntent);	

			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {

			}

			return isQueueClear(occurrenceRowId, false);

		}

		Logger.debug("Coordination", "oops!, There are enqueued leave initiatives... Try again!");			
		return false;
	}

	/**
	 * GETs the Progress endpoint with occurrenceId appended and copies the JSON fields onto the
	 * given occurrence or a new one. It saves the result and adds an initiator stakeholder only
	 * for new rows. The notification's active flag follows the status. Any failure, including a
	 * missing field or a bad enum index, is logged and returns null.
	 */
	private Occurrence downloadOccurrence(final String occurrenceId, final String lastInitiativeDateForSynchronization, Occurrence occurrence)
	{
		final String occurrenceUrl = activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Progress)+occurrenceId;
		try {
			String jsonResult = WebServiceHelper.get(activity, occurrenceUrl, null);
			JSONObject OccurrenceProgressViewModel = new JSONObject(jsonResult);

			String initiatingPerson = OccurrenceProgressViewModel.getString("InitiatingPerson");
			String initiatorName = OccurrenceProgressViewModel.getString("InitiatorName");
			int occurrenceCategoryId = OccurrenceProgressViewModel.getInt("OccurrenceCategoryId");
			// OccurrencePosition arrives as a string holding JSON, so it is parsed a second time.
			Position2 position2 = Position2.fromJson(new JSONObject(OccurrenceProgressViewModel.getString("OccurrencePosition")));
			int scope = OccurrenceProgressViewModel.getInt("Scope");
			int status = OccurrenceProgressViewModel.getInt("Status");
			String webAddress = OccurrenceProgressViewModel.getString("WebAddress");
			Date entryDate = DateFormatter.parseDate(OccurrenceProgressViewModel.getString("EntryDate"));

			//Create an Occurrence in the local database...	
			final boolean isNewOccurrence = occurrence == null;
			occurrence = occurrence != null ? occurrence : new Occurrence(activity);

			final OccurrenceCategory category = OccurrenceCategory.findByCategoryId(activity, occurrenceCategoryId);			
			// An unknown category id falls back to the unknown-category row instead of failing.
			long categoryRowId = category == null ? OccurrenceCategory.getUnknownCategoryRowId(activity) : category.getId();

			occurrence.setCategoryRowId(categoryRowId);
			// Status and scope are enum ordinals: a status of 1 picks
			// OccurrenceStatus.values()[1], and an index outside the enum throws into the catch.
			occurrence.setStatus(OccurrenceStatus.values()[status]);			
			occurrence.setProgressEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Progress));
			occurrence.setStructureEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Structure));
			occurrence.setInitiativeEndpoint(activity.getString(R.string.agenttoServices_bodyguard_service_coordination_Initiative));
			occurrence.setEntryDate(entryDate);
			occurrence.setOccurenceScope(OccurrenceScope.values()[scope]);				
			occurrence.setWebAddress(webAddress);					
			occurrence.setPosition(position2);
			occurrence.setOccurrenceId(occurrenceId);
			occurrence.setPendingInitiatives((Boolean)true);
			occurrence.setIsInvalid((Boolean)false);
			// Set from the caller's value: "" for a first download, or the stored last initiative
			// id on a rejoin.
			occurrence.setLastInitiativeId(lastInitiativeDateForSynchronization);			

			// Saved before the initiator and notification so occurrence.getId() is a real row id.
			occurrence.save();

			if (isNewOccurrence) {
				createInitiatorStakeholder(initiatorName, initiatingPerson, occurrence.getId(), position2);
			}

			// Create notification to open Coordination Feed
			final NotificationItem notification = NotificationItem.getOrCreate(activity, occurrenceId, NotificationCategory.Activity);
			notification.setGroupRowId(occurrence.getId());
			boolean isActive = isActiveStatus(occurrence.getStatus());
			notification.setIsActive(isActive);
			notification.save();	

			if(!isActive) 
			{
				final NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
				// For closed occurrences, the system notification with tag "Panic" and the item's
				// row id, narrowed to int, is cancelled.
				manager.cancel("Panic", (int)notification.getId());     	
			}     
			
			return occurrence;
		} catch (Exception e) {
			Logger.error("Incident Monitoring", "Error downloading incident data", e);
			return null;
		}
	}

	/**
	 * Uses the same local lookup as getOccurrence but never downloads. True only when the current
	 * mode name equals "Private Mode" and the occurrence is either not found locally or not
	 * TERMINATED. The mode name must be non-null.
	 */
	public boolean shouldUsePrivateMode() {
		String currentModeName = SilentPanicStateMachineReceiver.getCurrentMode(activity);

		Occurrence occurrence;
		final Intent intent = activity.getIntent();
		final long rowId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
		final String occurrenceId = intent.getStringExtra("EXTRA_GROUP_ID");
		if (rowId > 0) {
			occurrence = Occurrence.findById(activity, Occurrence.class, rowId);
		} 
		else if(occurrenceId != null) {
			occurrence = Occurrence.findByOccurrenceId(activity, occurrenceId);
		}
		else
		{
			occurrence = null;
		}

		return ((occurrence == null || occurrence.getStatus() != OccurrenceStatus.TERMINATED) && currentModeName.equals("Private Mode"));
	}

	private boolean isActiveStatus(OccurrenceStatus status){
		return (status == OccurrenceStatus.OPEN || status == OccurrenceStatus.RUNNING);
	}

	/**
	 * Closed statuses send nothing. Any other status, including null, sends the StartMeeting event
	 * as an ordered broadcast that only holders of the app permission receive.
	 */
	private void sendStartMeeting(Context context, OccurrenceStatus status) {
		if(status == OccurrenceStatus.CANCELED || 
				status == OccurrenceStatus.TERMINATED || 
				status == OccurrenceStatus.SOLVED) 
		{			
			return;
		}

		Logger.verbose("Coordination", "StartMeeting");
		Intent startMeeting = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		startMeeting.putExtra("event", "StartMeeting");
		context.sendOrderedBroadcast(startMeeting, "agentto.application.permission");
	}

	/**
	 * Counts the profile's meeting occurrences with an ACKNOWLEDGED stakeholder; assumes a
	 * PersonProfile exists.
	 */
	public static boolean hasParticipatingMeetings(final Context context) {		
		final PersonProfile profile = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);
		final String creatorId = profile.getProfileId();
		String where = "Stakeholder.Status = 'ACKNOWLEDGED'";
		final int count = Occurrence.countOccurrences(context, creatorId, OccurrenceCategoryType.MEETING, where);
		Logger.verbose("Coordination_controller", "number of participating meetings: " + count);
		return count > 0;
	}

	/**
	 * Broadcasts FinishMeeting only when no ACKNOWLEDGED meeting remains for the profile.
	 */
	public static void finishMeetingIfNone(final Context context) {
		if(!hasParticipatingMeetings(context)) {
			Logger.verbose("Coordination_controller", "FinishMeeting");
			final Intent finishMeetingIntent =  new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
			finishMeetingIntent.putExtra("event", "FinishMeeting");
			context.sendOrderedBroadcast(finishMeetingIntent, "agentto.application.permission");	
		}		
	}

	/**
	 * Builds the stakeholder from the server's initiator fields as an ACKNOWLEDGED INITIATOR; the
	 * position is optional.
	 */
	private void createInitiatorStakeholder(String initiatorName, String initiatorId, long occurrenceRowId, Position2 position2){		
		final Stakeholder stakeholder = new Stakeholder(activity);
		stakeholder.setOccurrenceRowId(occurrenceRowId);
		stakeholder.setPersonId(initiatorId);
		stakeholder.setPersonName(initiatorName);
		stakeholder.setStakeholderType(StakeholderType.INITIATOR);
		stakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);
		if (position2 != null)
		{
			stakeholder.setPosition(position2);
		}
		stakeholder.save();	
	}

	/**
	 * Broadcasts SlideDown first. Unlike restoreOrInitialize, this always uses the inherited
	 * restore, whatever the mode.
	 */
	public void onRestoreState(Bundle savedInstanceState)
	{
		sendSlideDown();
		super.restoreOrInitialize(savedInstanceState);
	}

	private void sendSlideDown() {
		final Intent intent = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
		intent.putExtra("event", "SlideDown");
		activity.sendOrderedBroadcast(intent, "agentto.application.permission");
	}

	/**
	 * Returns the row id of the current person's stakeholder in this occurrence. If there is none
	 * and the occurrence is OPEN or RUNNING, it creates an ACKNOWLEDGED FRIEND and returns that
	 * row. Otherwise it returns -1.
	 */
	@Override
	public long getOrCreateUserStakeholderRowId()
	{
		long id = -1;

		final long occurenceRowId = this.occurrence.getId();
		final Stakeholder findById = Stakeholder.findFirstAsc(activity, Stakeholder.class, "PersonId = "+quote(this.currentPersonId)+" AND OccurrenceRowId ="+occurenceRowId, null);
		if (findById == null)
		{
			//Check if occurrence was active...
			//If true, creator can manage it....
			final OccurrenceStatus status= this.occurrence.getStatus();
			if (status == OccurrenceStatus.RUNNING || status == OccurrenceStatus.OPEN){
				//Occurrence was not found on stakeholder
				final Stakeholder createStakeholder = createStakeholder(StakeholderType.FRIEND, InvitationStatus.ACKNOWLEDGED);
				id = createStakeholder.getId();
			}
		}
		else
		{
			id = findById.getId();
		}

		return id;
	}
	
	/**
	 * Runs under Stakeholder.StakeholderLock. Every stakeholder of the occurrence is handed to the
	 * activity's addStakeholderPair, but the returned list leaves out NOTIFIED and ERROR ones.
	 * With ACKNOWLEDGED, NOTIFIED and ERROR rows, the activity gets three pairs and the list holds
	 * one.
	 */
	@Override
	public LinkedList<Pair<Stakeholder, Individual>> getStakeholderPairs()
	{
		final LinkedList<Pair<Stakeholder, Individual>> pairs;

		synchronized(Stakeholder.StakeholderLock)
		{
			final LinkedList<DatabaseHelper> stakeholders = Stakeholder.findAll(activity, Stakeholder.class, "OccurrenceRowId = " + this.occurrence.getId(), null);
			pairs = new LinkedList<Pair<Stakeholder, Individual>>();
			for(final DatabaseHelper stakeholder : stakeholders)
			{
				final Individual individual = ((Stakeholder)stakeholder).getIndividual();
				Pair pair = new Pair<Stakeholder,Individual>((Stakeholder)stakeholder, individual);
				if(((Stakeholder)stakeholder).getStatus() != InvitationStatus.NOTIFIED && 
						((Stakeholder)stakeholder).getStatus() != InvitationStatus.ERROR) 
				{
					pairs.add(pair);
				}

				((CoordinationManagement)activity).addStakeholderPair(pair);
			}

		}
		
		return pairs;

	}
	
	/**
	 * Resolves the row id from the loaded occurrence, then the intent's row id, then the intent's
	 * occurrence id. It deletes this occurrence's ERROR stakeholders, or does nothing if no id
	 * resolves.
	 */
	public void deleteFailedStakeholders() {
		long occurrenceId = -1;
		if (this.occurrence != null){
			occurrenceId = this.occurrence.getId();
		}
		else {
			final Intent intent = activity.getIntent();
			occurrenceId = intent.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
			if (occurrenceId < 0){
				String eventId = intent.getStringExtra("EXTRA_GROUP_ID");
				if (eventId!=null){
					Occurrence occ = Occurrence.findByOccurrenceId(activity, eventId);
					if (occ!=null)
						occurrenceId = occ.getId();
				}
			}
		}

		if (occurrenceId > -1){
			String where = "OccurrenceRowId = " + occurrenceId + " AND Status = '"+InvitationStatus.ERROR.toString()+"'";
			Stakeholder.deleteWhere(activity, Stakeholder.class, where);
		}		
	}
	
	@Override
	public void shutDown_onClick(View v)
	{			
		((CoordinationManagement)activity).shutDown();
	}

	/**
	 * Requires a loaded occurrence. The user is saved as LEFT before finishMeetingIfNone runs, so
	 * this meeting no longer counts as participating. The leave initiative is saved before the
	 * queue service starts, so the service can pick it up.
	 */
	public void leaveMeeting() {
		long occurrenceId = occurrence.getId();

		// deactivate notification
		NotificationItem notificationItem = NotificationItem.findByGroupRowId(activity, occurrenceId, NotificationCategory.Activity);
		if (notificationItem != null){
			notificationItem.setIsActive(false);
			notificationItem.save();
		}

		// set stakeholder as left
		Stakeholder stakeholder = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrenceId);
		if(stakeholder != null)
		{
			Logger.info("Coordination", "Saving user stakeholder as LEFT");
			stakeholder.setStatus(InvitationStatus.LEFT);		
			stakeholder.save();
		}

		// create left init
		if (stakeholder != null) {
			Initiative initiative = newMessage(activity, occurrenceId, stakeholder.getId());
			initiative.setInitiativeKind(MessageType.STAKEHOLDER_LEFT);
			initiative.setTitle(activity.getString(R.string.coordination_leaving_meeting));
			initiative.save();
		}

		finishMeetingIfNone(activity);				

		// send left init
		Intent initiativeServiceIntent = new Intent(activity, InitiativeQueueService.class);
		activity.startService(initiativeServiceIntent);		
		
	}

	/**
	 * Each call starts its own background load for one stakeholder's thumbnail.
	 */
	public void loadPersonThumb(ImageView imageView, Stakeholder stakeholder) {
		PersonThumbLoader loadPersonThumb = new PersonThumbLoader(this, imageView);
		loadPersonThumb.execute(new Stakeholder[]{stakeholder});
		
	}

	@SuppressWarnings("unchecked")
	public void startStakeholderLoad(ArrayList<String> personIds) {
		if(stakeholderTask == null) {
			stakeholderTask = new InvitationTask(this, personIds);
			stakeholderTask.execute(new Void[0]);
		}		
	}    
    
    /**
     * An existing stakeholder is renamed, reset to NOTIFIED and marked invalid when pending.
     * Otherwise a NOTIFIED TARGET is inserted and marked new when pending.
     */
    static void updateOrInsertStakeholder(Context context, String personId, String personName, long occurrenceId, boolean pending)
	{
		Stakeholder stakeholder = Stakeholder.findFirstAsc(context, Stakeholder.class, "OccurrenceRowId = " + occurrenceId + " AND PersonId = " + quote(personId), null);
		if(stakeholder != null)	
		{
			stakeholder.setPersonName(personName);
			stakeholder.setStatus(InvitationStatus.NOTIFIED);
			if (pending) stakeholder.markInvalid();
			stakeholder.save();
		}
		else
		{
			insertNotifiedStakeholder(context, personId, personName, occurrenceId, pending);
		}
	}
    
    /**
     * Turns the value into text and escapes it as an SQL string literal. For example, ab'c becomes
     * 'ab''c', and null becomes the quoted text null.
     */
    private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

    /**
     * pending only changes whether the row is marked new before saving.
     */
    private static void insertNotifiedStakeholder(Context context, String personId, String personName, long occurrenceId, boolean pending){		
		final Stakeholder stakeholder = new Stakeholder(context);
		stakeholder.setOccurrenceRowId(occurrenceId);
		stakeholder.setPersonId(personId);
		stakeholder.setPersonName(personName);
		stakeholder.setStakeholderType(StakeholderType.TARGET);
		stakeholder.setStatus(InvitationStatus.NOTIFIED);
		if (pending) stakeholder.markNew();
		stakeholder.save();	
	}



}
