/*
 * Turns incoming push message text into stored notification records and status-bar notifications.
 * onHandleIntent decodes the text with PushDecoder. Data-change messages can only delete a task's
 * latest record. Notification messages are mapped to a category, merged into the latest record of
 * their group by loadExistingNotification or built as a new record, then posted by
 * showNotification or showAdvisorNotification through postActivityNotification or
 * postAdvisorNotification, buildNotification and postNotification. Repeating sounds are handed to
 * NotificationSoundService, and the static listeners and pendingKeys list are shared by every
 * handled message.
 */
package agentto.application.shell.control.explorer.notification;

import agentto.application.R;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentManagement;
import agentto.application.agenttoServices.bodyguard.service.Incident.IncidentMonitoring;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.Initiative;
import agentto.MessageType;
import agentto.OccurrenceScope;
import agentto.OccurrenceController2;
import agentto.PositionBuffer;
import agentto.StateRestorable;
import agentto.Measurable;
import agentto.NotificationsPresenter;
import agentto.InformationNotification;
import agentto.NotificationCategory;
import agentto.NotificationType;
import agentto.NotificationItem;
import agentto.PendingStatusBarNotification;
import agentto.TaskItem;
import agentto.VersionManager;
import agentto.PushDecoder;
import agentto.MessageType2;
import agentto.DataChangeMessage;
import agentto.SyncOperation;
import agentto.InformationMessage;
import agentto.InformationType;
import agentto.InitiativeNotification;
import agentto.NotificationMessage;
import agentto.NotificationData;
import agentto.NotificationScope;
import agentto.StatusType;
import agentto.OccurrenceType;
import agentto.Position2;
import agentto.ChannelContact;
import agentto.ConnectionType;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class NotificationService extends IntentService
{
    /**
     * Static, so the screen registered through setActivityListener gets restoreState after handled
     * messages. While it is null those calls are skipped.
     */
    private static StateRestorable activityListener;
    /**
     * Gets measure() only for PROFESSIONAL scope notifications, through notifyListener.
     */
    private static Measurable professionalListener;
    /**
     * Group key used for ordinary notifications whose group id is null or empty, so they still get
     * one entry in pendingKeys.
     */
    private static final String genericNotificationKey = "generic_notification_key";


    public static void setActivityListener(StateRestorable activityListener)
    {
        NotificationService.activityListener = activityListener;
    }

    public static void setProfessionalListener(Measurable _professionalListener)
    {
        professionalListener = _professionalListener;
    }

    /**
     * Action of the broadcast sent by broadcastApplicationUpdate. Receivers need the permission
     * passed to sendBroadcast.
     */
    public static String applicationUpdatedAction = "shell_control_action_application_updated";
    /**
     * Extra key that carries the stored item id in that broadcast.
     */
    public static String extraNotificationId = "shell_control_extra_notification_id";

    public NotificationService()
    {
        super("NotificationService");
    }

    public NotificationService(String name)
    {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The payload arrives as the string extra "PushMessage". PushDecoder first tells
        // data-change messages apart from notification messages.
        String messageText = intent.getExtras().getString("PushMessage");

        if (PushDecoder.decodeMessageType(messageText) == MessageType2.DataChange)
        {
            DataChangeMessage dataChangeMessage = PushDecoder.decodeDataChange(messageText);
            // Only deletion of a Task entity has an effect: the latest Task record whose group is
            // the entity id is deleted and the listening screen refreshed. Every other data change
            // is dropped by the return below.
            if (dataChangeMessage.getEntity().equals("Task") && dataChangeMessage.getOperation() == SyncOperation.Delete)
            {
                NotificationItem notification = NotificationItem.findLatestByGroup(getApplicationContext(), dataChangeMessage.getEntityId(), NotificationCategory.Task);
                if (notification != null)
                {
                    notification.delete();
                    if (activityListener != null) activityListener.restoreState();
                }
            }
            return;
        }

        NotificationMessage message = PushDecoder.decodeNotification(messageText);
        
        // Position-only updates end here, so they create or change no record.
        if (message.getStatusType() == StatusType.PositionOnly) return;
        // Initiative data ("I") whose identity already exists locally as an Initiative is not
        // turned into a notification.
        if (message.getNotificationData().getDataType().equals("I") &&
        		Initiative.findByInitiativeId(this, ((InitiativeNotification)message.getNotificationData()).getIdentityId()) != null)
        	return;

        // Types that mapNotificationType does not map end handling here.
        NotificationCategory notificationType = mapNotificationType(message);
        if (notificationType == null) return;
                
        boolean showPanic = false;
        // If the group already has a record, it is updated and saved here. A new record is built
        // below only when none is found.
        NotificationItem existingNotification = loadExistingNotification(message.getGroupId(), notificationType, message.getStatusType());
        if (existingNotification == null)
        {
        	// A new alert or panic record is made only for an initiation message. A SILENT one is
        	// made only when isWithinRange finds the sender's position out of range. showPanic is
        	// true only for a new Panic record.
        	if ((message.getType() == OccurrenceType.Alert || message.getType() == OccurrenceType.Panic) && 
	            message.getStatusType() == StatusType.StatusInitiation &&
	            (message.getNotificationData().getSubPosition() != OccurrenceScope.SILENT.ordinal() || !isWithinRange(message.getNotificationData().getPosition())))
	        {
	            // A plain NotificationItem, saved only in the common block below.
	            existingNotification = new NotificationItem(getApplicationContext());
	            showPanic = message.getType() == OccurrenceType.Panic;
	        }

	        // Same condition that mapNotificationType turns into the Task category, so every
	        // Task-category record built here is a TaskItem.
	        if (message.getType() == OccurrenceType.Task || (message.getType() == OccurrenceType.Coordination && message.getCoordinationCode().equals("T")))
	        {
	            existingNotification = buildTaskNotification(message);
	        }

	        if (message.getType() == OccurrenceType.Information)
	        {
	            if (((InformationMessage)message).getInformationType() == InformationType.ApplicationUpdated)
	            {
	                // An update announcement that is not newer than the installed version is
	                // dropped without storing anything.
	                if (isUpdateNotNewer((InformationMessage) message, getApplicationContext())) return;

                    // When contexts[1] is "false", the version in contexts[0] is recorded as
                    // outdated with VersionManager.
                    String[] contexts = message.getContexts();
                    if (contexts != null && contexts.length > 1 && contexts[1] != null && contexts[1].equals("false"))
                    {
                        VersionManager.setOutdated(getApplicationContext(), contexts[0]);
                    }
	            }
	            // Every Information message becomes an InformationNotification. The broadcast goes out
	            // only for ApplicationUpdated.
	            existingNotification = buildInformationNotification(message);
	            broadcastApplicationUpdate((InformationNotification) existingNotification);
	        }

	        // Common fields copied from the message onto the new record. newCount starts at 1
	        // because this is the first message of the group.
	        if (existingNotification != null)
	        {
	            existingNotification.setContext(message.getContexts());
	            existingNotification.setDate(message.getTimestamp());
	            existingNotification.setGroupId(message.getGroupId());
	            existingNotification.setNewCount(1); 
	            existingNotification.setSenderId(message.getNotificationData().getSenderId());
	            existingNotification.setSenderName(message.getNotificationData().getSenderName());
	            existingNotification.setPageTitle(message.getPushTitle());
	            existingNotification.setNotificationScope(message.getScope());
	            existingNotification.setDispatcherOrganizationId(message.getValidFrom());
	            existingNotification.setDispatcherOrganizationUnitId(message.getValidUntil());
	
	            // The TaskItem cast holds because the Task category comes from the same condition
	            // as the TaskItem branch above. Suggestion tasks take both title and subtitle from
	            // the message and get the Suggestion kind, which later routes them to
	            // showAdvisorNotification. Every other record gets the mapped category, the
	            // message title as subtitle and the sender name as title.
	            if (notificationType == NotificationCategory.Task && ((TaskItem)existingNotification).getTaskType() == ConnectionType.Suggestion)
	            {
	                existingNotification.setKind(NotificationType.Suggestion);
	                existingNotification.setSubtitle(message.getSubTitle());
	                existingNotification.setTitle(message.getTitle());
	            }
	            else
	            {
	                existingNotification.setCategory(notificationType);
	                existingNotification.setSubtitle(message.getTitle());
	                existingNotification.setTitle(message.getNotificationData().getSenderName());
	            }
	
	            // Initiation and active statuses keep the record active. Any other status
	            // deactivates it, and an Inactive status also cancels the "Panic" entry, which
	            // showNotification posts with the record id as its id.
	            if (message.getStatusType() == StatusType.StatusActive || message.getStatusType() == StatusType.StatusInitiation)
	            {
	            	existingNotification.setIsActive(true);
	            }
	            else 
	            {
	            	existingNotification.setIsActive(false);
	                if (message.getStatusType() == StatusType.StatusInactive)
	                {
	                	((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel("Panic",(int) existingNotification.getId());
	                }
	            }
	            
	            existingNotification.save();
	        	}
		     }

        // Reached both for a freshly built record and for an existing group record updated by
        // loadExistingNotification.
        if (existingNotification != null)
        {
            if (existingNotification.getKind() == NotificationType.Suggestion)
            {
                // Suggestions get the advisor notification and refresh only the activity listener,
                // whatever their scope.
                showAdvisorNotification(message, message.getSound(), message.getRepeatCount(), message.getPeriod());
                if (activityListener != null) activityListener.restoreState();
            }
            else
            {
                // An alert that republishes an occurrence (initiative type OCCURRENCE_REPUBLISH)
                // refreshes the stored record's context, date, sender and titles, then saves it
                // again.
                if (message.getType() == OccurrenceType.Alert)
                {
                    NotificationData data = message.getNotificationData();
                    if (data.getDataType().equals("I"))
                    {
                        InitiativeNotification initiative = (InitiativeNotification)data;
                        if (initiative.getInitiativeType() == MessageType.OCCURRENCE_REPUBLISH.ordinal())
                        {
                           	existingNotification.setContext(message.getContexts());
                           	existingNotification.setDate(message.getTimestamp());
                           	existingNotification.setSenderId(data.getSenderId());
                           	existingNotification.setSenderName(data.getSenderName());
                            	existingNotification.setSubtitle(message.getTitle());
                            	existingNotification.setTitle(data.getSenderName());
                           	existingNotification.save();
                        }
                    }
                }

                // showPanicPosition covers a Panic message whose group already had a record. A new
                // panic record sets showPanic instead, so the two flags are never both true.
                boolean showPanicPosition = (message.getType() == OccurrenceType.Panic) && !showPanic;
                showNotification(existingNotification, message.getSound(), message.getRepeatCount(), message.getPeriod(), showPanic, showPanicPosition, message.getNotificationData().getSenderName());
                // Personal scope refreshes the activity listener, and professional scope the
                // professional listener.
                notifyListener(existingNotification.getNotificationScope());

                // An Inactive status also starts the consume service for the group through
                // NotificationsPresenter.
                if (message.getStatusType() == StatusType.StatusInactive)
                	NotificationsPresenter.startConsumeService(this, message.getGroupId());
            }
        }
    }


    private void notifyListener(NotificationScope scope)
    {
        if (scope == NotificationScope.PERSONAL)
        {
            if (activityListener != null) activityListener.restoreState();
        }
        else if (scope == NotificationScope.PROFESSIONAL)
        {
            if (professionalListener != null) professionalListener.measure();
        }
    }


    /**
     * Copies the task fields into a new unsaved TaskItem. The message must be a ChannelContact.
     * The caller fills the common fields and saves.
     */
    private TaskItem buildTaskNotification(NotificationMessage message)
    {
        TaskItem notification = new TaskItem(getApplicationContext());

        notification.setTaskId(((ChannelContact)message).getIdentifier());
        notification.setUrl(((ChannelContact) message).getName());
        notification.setWorkflowId(((ChannelContact) message).getTitle2());
        notification.setTaskType(((ChannelContact)message).getCategory());
        notification.setResolutionPanelType(((ChannelContact) message).getClientType());

        return notification;
    }

    /**
     * Creates an unsaved InformationNotification that carries the message's information type. The
     * message must be an InformationMessage.
     */
    private InformationNotification buildInformationNotification(NotificationMessage message)
    {
        InformationNotification notification = new InformationNotification(getApplicationContext());

        notification.setInformationType(((InformationMessage)message).getInformationType());

        return notification;
    }

    /**
     * A Coordination with code "T" is a task. Any other type not listed, other Coordination
     * included, maps to null, and onHandleIntent then ignores the message.
     */
    private NotificationCategory mapNotificationType(NotificationMessage message)
    {
        OccurrenceType type = message.getType();
        if (type == OccurrenceType.Panic) return NotificationCategory.Panic;
        if (type == OccurrenceType.Alert) return NotificationCategory.Alert;
        if (type == OccurrenceType.Task) return NotificationCategory.Task;
        if (type == OccurrenceType.Coordination && "T".equals(message.getCoordinationCode())) return NotificationCategory.Task;
        // Occurrence messages are stored in the Information category as well.
        if (type == OccurrenceType.Information || type == OccurrenceType.Occurrence) return NotificationCategory.Information;
        return null;
    }

    /**
     * Sends the broadcast only for ApplicationUpdated items, so callers may pass any
     * InformationNotification.
     */
    private void broadcastApplicationUpdate(InformationNotification item)
    {
        if (item.getInformationType() == InformationType.ApplicationUpdated)
        {
            Intent intentBroadcast = new Intent(applicationUpdatedAction);
            intentBroadcast.putExtra(extraNotificationId, item.getId());
            sendBroadcast(intentBroadcast, "agentto.application.permission");
        }
    }

    // True unless the announced version is newer than the installed one
    private Boolean isUpdateNotNewer(InformationMessage message, Context context)
    {
        // With fewer than three contexts, another information type, or a failure to read or parse
        // a version, the method falls through to true, so the caller drops the message.
        if (message.getInformationType() == InformationType.ApplicationUpdated && message.getContexts().length > 2)
        {
            try
            {
                // Only the part before the first space is compared, split on dots into integers:
                // "2.10.1 beta" gives [2, 10, 1]. A non-numeric part throws NumberFormatException,
                // which is caught like NameNotFoundException.
                String versionNameCurrent = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.split(" ")[0].trim();
                String[] partsCurrent = versionNameCurrent.split("\\.");
                int[] versionCurrent = new int[partsCurrent.length];
                for (int i=0; i<partsCurrent.length; i++)
                {
                    versionCurrent[i] = Integer.parseInt(partsCurrent[i]);
                }

                String versionNameNew = message.getContexts()[2].split(" ")[0].trim();
                String[] partsNew = versionNameNew.split("\\.");
                int[] versionNew = new int[partsNew.length];
                for (int i=0; i<partsNew.length; i++)
                {
                    versionNew[i] = Integer.parseInt(partsNew[i]);
                }

                // The first part that differs decides. Installed "2.9" against announced "2.10"
                // gives [2, 9] and [2, 10]; 10 > 9, so the result is false (newer).
                for (int i=0; i<versionCurrent.length && i<versionNew.length; i++)
                {
                    if (versionNew[i] > versionCurrent[i])
                    {
                        return false; // newer
                    }
                    if (versionNew[i] < versionCurrent[i])
                    {
                        return true;
                    }
                }

                // When all shared parts match, the announcement is newer only if it has more
                // parts. Installed 2.1 against 2.1.1 gives false; installed 2.1.0 against 2.1
                // gives true.
                return (versionCurrent.length < versionNew.length) ? false : true;
            }
            catch (PackageManager.NameNotFoundException e) { }
            catch (NumberFormatException e) { }
        }

        return true;
    }

    /**
     * The defaults below describe an ordinary notification: tag "Notification", a fixed id, the
     * ticker text and the Agentto screen. The two panic branches replace tag, id, text, icon and
     * target.
     */
    private void showNotification(NotificationItem item, String sound, int repeat, int period, boolean showPanic, boolean showPanicPosition, String AlertSenderName)
    {
    	   // One id for all ordinary notifications. With the same tag, each new one replaces the
    	   // entry before it in the status bar.
    	   int notificationId = 4637770;
    	   String tag = "Notification";
    	   String contentText = getApplicationContext().getString(R.string.shell_control_explorer_notification_ticker);
    	   boolean isAlert = false;
    	   int iconEventResource =  R.drawable.ic_agentto_notification;
    	   String notificationGroupKey = "";
    	   Bundle extras = null;
        notificationGroupKey = item.getGroupId();
    	   Class target = Agentto.class;

        // A repeat count other than 1 hands playback to NotificationSoundService and clears sound,
        // so the notification itself is silent. Alert gets priority 0 and others get 3. The sound
        // service only interrupts a sound whose number is higher, so an alert sound can interrupt
        // another sound but not the reverse.
        if (repeat != 1)
        {
            int priority = (item.getCategory() == NotificationCategory.Alert) ? 0 : 3;
            Intent intent = new Intent(getApplicationContext(), NotificationSoundService.class);
            intent.putExtra(NotificationSoundService.EXTRA_OPERATION, "Register");
            intent.putExtra(NotificationSoundService.EXTRA_REPEAT, repeat);
            intent.putExtra(NotificationSoundService.EXTRA_PERIOD, period);
            intent.putExtra(NotificationSoundService.EXTRA_SOUND, sound);
            intent.putExtra(NotificationSoundService.EXTRA_NOTIFICATION_ID, item.getGroupId());
            intent.putExtra(NotificationSoundService.EXTRA_PRIORITY, priority);

            getApplicationContext().startService(intent);

            sound = "";
        }

        // A new panic record gets an ongoing entry with the emergency icon and the record id as
        // id, so the later cancel("Panic", id) on deactivation removes it.
        if (showPanic)
        {
            tag = "Panic";
            // For a new panic record, title is the sender name and subtitle the message title, so
            // the text reads sender then lowercased title.
            contentText = item.getTitle() + " " + item.getSubtitle().toLowerCase();

            notificationId = (int)item.getId();
            isAlert = true;
            iconEventResource =  R.drawable.ic_agentto_notification_emergency;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A stored help incident id (default -1, so only positive ids match) equal to the
            // record's group row id makes a tap open IncidentManagement with that id. Otherwise a
            // tap opens IncidentMonitoring.
            long helpOccurrenceId = prefs.getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);
            if (helpOccurrenceId > 0 && helpOccurrenceId == item.getGroupRowId())
            {
                target = IncidentManagement.class;
                extras = new Bundle();
                extras.putLong("MonitoringOccurrenceRowId", helpOccurrenceId);
            }
            else
            {
                target = IncidentMonitoring.class;
            }
            notificationGroupKey = item.getGroupId();
        }
        else if (showPanicPosition)
        {
            tag = "Panic";
            contentText = getApplicationContext().getString(R.string.shell_control_explorer_notification_initiative).replace("[SENDERNAME]", AlertSenderName);

            notificationId = Integer.parseInt(item.getGroupId());

            isAlert = false;
            iconEventResource =  R.drawable.ic_agentto_new_initiatives_emergency;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            long helpOccurrenceId = prefs.getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);
            if (helpOccurrenceId > 0 && helpOccurrenceId == item.getGroupRowId())
            {
                target = IncidentManagement.class;
                extras = new Bundle();
                extras.putLong("MonitoringOccurrenceRowId", helpOccurrenceId);
            }
            else
            {
                target = IncidentMonitoring.class;
            }
            notificationGroupKey = item.getGroupId();
        }
        else
        {
            // Ordinary notifications record their group key in pendingKeys. removePendingKey
            // dismisses the shared "Notification" entry once the last key is gone.
            if(notificationGroupKey == null || notificationGroupKey.equals("")) notificationGroupKey = genericNotificationKey;
            addPendingKey(notificationGroupKey);
        }

        PendingStatusBarNotification helper = new PendingStatusBarNotification(this, notificationId, tag);
        helper.save();
        
     	  postActivityNotification(getApplicationContext(), target, iconEventResource, extras, contentText, contentText, sound, notificationId, notificationGroupKey, isAlert, tag, showPanicPosition);
    }

    /**
     * Same sound hand-off as showNotification, with a fixed priority of 3. The advisor entry
     * always uses id 677867 under tag "Notification", so a new suggestion replaces the previous
     * one.
     */
    private void showAdvisorNotification(NotificationMessage message, String sound, int repeat, int period)
    {
        if (repeat != 1)
        {
            Intent intent = new Intent(getApplicationContext(), NotificationSoundService.class);
            intent.putExtra(NotificationSoundService.EXTRA_OPERATION, "Register");
            intent.putExtra(NotificationSoundService.EXTRA_REPEAT, repeat);
            intent.putExtra(NotificationSoundService.EXTRA_PERIOD, period);
            intent.putExtra(NotificationSoundService.EXTRA_SOUND, sound);
            intent.putExtra(NotificationSoundService.EXTRA_NOTIFICATION_ID, message.getGroupId());
            intent.putExtra(NotificationSoundService.EXTRA_PRIORITY, 3);

            getApplicationContext().startService(intent);

            sound = "";
        }

        String contentText = ((ChannelContact) message).getSubTitle();
        postAdvisorNotification(getApplicationContext(), R.drawable.ic_agentto_advisor, contentText, contentText, sound, 677867);
    }

    /**
     * Builds the tap intent to activityClass with the group key and the reload and expand extras,
     * and adds expandInitiatives only when asked.
     */
    private void postActivityNotification(Context context, Class activityClass, int icon, Bundle extras, String ticker, String text, String sound, int notificationId, String groupKey, boolean isAlert, String tag, boolean showInitiativeExpanded)
    {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("agentto_extra_expand_notifications", true);
        intent.putExtra(OccurrenceController2.ACTION_RELOAD_OCCURRENCE_DATA, true);
        // SINGLE_TOP reuses the target activity when it is already on top, so the activity
        // receives this intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_GROUP_ID", groupKey);
        if (extras != null) intent.putExtras(extras);
        if (showInitiativeExpanded) intent.putExtra("expandInitiatives", true);

        CharSequence contentTitle = context.getText(R.string.shell_control_notification_title);
        // The current time as request code keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's intent.
        int requestID = (int)System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(icon, ticker, System.currentTimeMillis(), sound, isAlert);
        notification.setLatestEventInfo(context, contentTitle, text, contentIntent);

        postNotification(context, notification, notificationId, tag);
    }

    private void postAdvisorNotification(Context context, int icon, String ticker, String text, String sound, int notificationId)
    {
        Intent intent = new Intent(getApplicationContext(), AdvisorActivity.class);

        CharSequence contentTitle = context.getText(R.string.shell_control_notification_title);
        // Request code 0 with a plain intent, so every advisor notification shares one
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(icon, ticker, System.currentTimeMillis(), sound, false);
        notification.setLatestEventInfo(context, contentTitle, text, contentIntent);

        postNotification(context, notification, notificationId, "Notification");
    }

    public static void cancelNotification(Context context, int id)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
    
    /**
     * msgType is the notification tag. The pair of tag and id identifies the entry, so posting
     * again with the same pair replaces it.
     */
    public static void postNotification(Context context, Notification notification, int id, String msgType)
    {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(msgType,id, notification);
    }

    /**
     * Alert notifications are ongoing and stay until cancelled; others clear when tapped. Every
     * notification vibrates and blinks the LED green, 300 ms on and 1000 ms off.
     */
    private Notification buildNotification(int icon, CharSequence tickerText, long when, String sound, boolean isAlert)
    {
        Notification notification = new Notification(icon, tickerText, when);

        if (isAlert)
        {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        else
        {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        if (sound != null && !sound.equals(""))
        {
            notification.sound = Uri.parse("android.resource://agentto.application/raw/" + sound);
        }

        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        return notification;
    }

    /**
     * Finds the latest record for the group and category, raises its new count by one, and
     * deactivates it on an Inactive or PositionOnly status, cancelling the panic entry on
     * Inactive. It then saves the record. A null or empty group id returns null, so the caller may
     * build a new record.
     */
    private NotificationItem loadExistingNotification(String groupId, NotificationCategory category, StatusType statusType)
    {
    	NotificationItem existingNotification = null;

        if (groupId != null && !groupId.equals(""))
        {
            existingNotification = NotificationItem.findLatestByGroup(this, groupId, category);
            if (existingNotification != null)
            {
                existingNotification.setNewCount(existingNotification.getNewNotificationsCount() + 1);
                if (statusType == StatusType.StatusInactive || statusType == StatusType.PositionOnly)
                {
                    existingNotification.setIsActive(false);
                    if (statusType == StatusType.StatusInactive)
                    {
                    	((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel("Panic",(int) existingNotification.getId());
                    }
                }
                existingNotification.save();
            }
        }

        return existingNotification;
    }
 
    /**
     * Group keys of shown ordinary notifications, each held once. It is null until the first
     * addPendingKey and again after clearPendingKeys.
     */
    private static ArrayList pendingKeys;

    public static void addPendingKey(String key)
    {

        if (pendingKeys == null)
            pendingKeys = new ArrayList();
        if (!pendingKeys.contains(key))
            pendingKeys.add(key);
    }

    public static void removePendingKey(Context context,String key)
    {
    		// With no tracked keys, the shared entry is dismissed at once. Otherwise it is
    		// dismissed only when removing this key empties the list.
    		if (pendingKeys == null || pendingKeys.isEmpty()){
    			NotificationsPresenter.dismissNotification(context, "Notification");
    			return;
    		}
		pendingKeys.remove(key);	
    		if (pendingKeys.isEmpty()) 
        {
    			NotificationsPresenter.dismissNotification(context, "Notification");
    		}
    }
    public static void clearPendingKeys()
    {
    	pendingKeys = null;
    }
    
    /**
     * True when the distance between the last buffered device position and the given position,
     * minus both accuracies, is at most 120 m. Points 150 m apart with accuracies 20 and 15 give
     * 115, which is in range. A missing buffer or position gives false, so a silent alarm then
     * still gets a record.
     */
    private boolean isWithinRange(Position2 position2)
    {
         PositionBuffer locationTracker = PositionBuffer.loadFromFile();
         if (locationTracker != null)
         {
        	 Position position1 = (Position) locationTracker.getLast();
        	 if (position1 != null && position2 != null)
        	 {
            	 Location loc2 = new Location("");
            	 loc2.setLatitude(position2.getLatitude());
            	 loc2.setLongitude(position2.getLongitude());
            	 loc2.setAccuracy((float) position2.getPrecision());
            	 
            	 Location loc1 = new Location("");
            	 loc1.setLatitude(position1.getLatitude());
            	 loc1.setLongitude(position1.getLongitude());
            	 loc1.setAccuracy((float) position1.getPrecision());

            	 double distance = loc1.distanceTo(loc2) - loc2.getAccuracy() - loc1.getAccuracy();
            	 return (distance <= 120);
        	 }
         }
         return false;
    }
}
