/*
 * Takes a broadcast carrying a push notification as JSON, decodes it and, while holding
 * Initiative.mInitiativeLock, either records a new initiative on a stored occurrence or updates a
 * stakeholder's position. For initiative payloads on occurrence, alert, panic or coordination
 * notifications, createInitiative builds the Initiative and onReceive applies the side effect for
 * its kind to the occurrence or stakeholder. It then saves the initiative, queues audio for
 * MediaQueueService and tells registered listeners. Position-only notifications instead fetch or
 * create the sender's stakeholder and store its position. Listeners sit in a static list shared by
 * every receiver instance, managed through addListener and removeListener.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives;

import agentto.Initiative;
import agentto.InitiativeListener;
import agentto.InitiativeNotification;
import agentto.Logger;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.NotificationCategory;
import agentto.NotificationData;
import agentto.NotificationItem;
import agentto.NotificationMessage;
import agentto.Occurrence;
import agentto.OccurrenceCategory;
import agentto.OccurrenceCategoryType;
import agentto.OccurrenceScope;
import agentto.OccurrenceStatus;
import agentto.OccurrenceType;
import agentto.InvitationStatus;
import agentto.ContactKind;
import agentto.MediaContent;
import agentto.MediaType;
import agentto.PushDecoder;
import agentto.PersonProfile;
import agentto.Stakeholder;
import agentto.StatusType;
import agentto.TransferStatus;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InitiativeReceiver extends BroadcastReceiver {

	/**
	 * Static, so a listener registered anywhere in the process hears every broadcast; it is null
	 * whenever no listener is registered, and both notify methods check for that before iterating.
	 */
	private static ArrayList listeners;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The "notificationJson" extra holds the raw JSON that PushDecoder turns into a
		// NotificationMessage.
		String notificationStr = intent.getExtras().getString("notificationJson");
		NotificationMessage notification = PushDecoder.decodeNotification(notificationStr);
		
		long occurrenceRowId;
		String occurrenceId;
		Occurrence occurrence;
		Initiative initiative;
		
		// The lookup by initiative id and the later save run in one block relative to any other
		// code that synchronizes on Initiative.mInitiativeLock.
		synchronized (Initiative.mInitiativeLock) {
			// Only data of type "I" on the four listed notification types takes this branch; every
			// other notification falls through to the position-only check.
			if(notification.getNotificationData() != null && notification.getNotificationData().getDataType().equals("I") &&
					(notification.getType() == OccurrenceType.Occurrence || notification.getType() == OccurrenceType.Alert ||
							notification.getType() == OccurrenceType.Panic || notification.getType() == OccurrenceType.Coordination)){
				occurrenceId = notification.getGroupId();
				occurrence = Occurrence.findByOccurrenceId(context, occurrenceId);
				// The notification is dropped when its occurrence, found by group id, is not
				// stored locally or when an initiative with the same identity id already exists,
				// so a redelivered notification changes nothing.
				if(occurrence != null && 
						Initiative.findByInitiativeId(context, ((InitiativeNotification)notification.getNotificationData()).getIdentityId()) == null) {
					occurrenceRowId = occurrence.getId();
					initiative = createInitiative(context, occurrenceRowId, notification);
					
					// createInitiative returns null when the initiative type is outside
					// MessageType's ordinal range or a row already exists; nothing is saved or
					// announced then.
					if(initiative != null) {
						// Control occurrence closing
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_FINALIZATION) {
							// Finalization: the occurrence is saved as TERMINATED before its panic
							// notification is cancelled and listeners get onInitiativeRemoved.
							occurrence.setStatus(OccurrenceStatus.TERMINATED);
							occurrence.save();

							cancelPanicNotification(context, occurrence);

							notifyListenersOccurrenceClosed(occurrence.getId());
							
							// For silent-scope notifications, or any occurrence other than the one
							// stored as HelpIncidentId, coordination may end (finishCoordination
							// still requires no remaining panic occurrences); for the help
							// incident the state machine instead gets SlideDown if it is in Panic
							// Mode.
							if ((notification.getNotificationData().getSubPosition() == OccurrenceScope.SILENT.ordinal()) || (!isHelpIncident(context, occurrence.getId())))
								finishCoordination(context);
							else
								slideDownIfPanic(context);
						}
						
						// Control category change
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_CATEGORY) {
							// For a category change the identity type field carries the category
							// id; a non-numeric value becomes -1, and when no category matches the
							// occurrence keeps its current one.
							OccurrenceCategory category = OccurrenceCategory.findByCategoryId(context,
									parseIdOrDefault(((InitiativeNotification)notification.getNotificationData()).getIdentityType()));
							if (category != null) {
								occurrence.setCategoryRowId(category.getId());
								occurrence.save();
							}
						}
						
						// Control republish request
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_REPUBLISH) {
							// A republish request only flags the occurrence as invalid; the
							// initiative is still saved and announced below.
							occurrence.setIsInvalid(true);
							occurrence.save();
						}
						
						// Control description change
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_DESCRIPTION) {
							occurrence.setDescription(initiative.getData());
							occurrence.save();
						}
						
						// Control stakeholder left
						if(initiative.getInitiativeKind() == MessageType.STAKEHOLDER_LEFT) {
							// The row id comes from createInitiative, which resolved the sender's
							// stakeholder; setting LEFT and marking it invalid records that the
							// sender left.
							Stakeholder stakeholder = Stakeholder.findById(context, Stakeholder.class, initiative.getStakeholderRowId());
							stakeholder.setStatus(InvitationStatus.LEFT);
							stakeholder.markInvalid();
							stakeholder.save();
						}
						
						//Parse new invited Stakeholder
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_INVITATION) {
							JSONObject jsonObject = null;
							
							try{
								// Invitation data is JSON: STKTP "O" means organization and any
								// other value person, STKID is passed both as the string id and as
								// a parsed row id (-1 when not numeric), STKNM is the name. A
								// missing key throws JSONException, which is logged; the
								// initiative is still saved below.
								jsonObject = new JSONObject(initiative.getData());
								
								ContactKind stakeholderType = jsonObject.getString("STKTP").equals("O") ? ContactKind.Organization : ContactKind.Person;
								String stakeholderId = jsonObject.getString("STKID");
								int stakeholderRowId = parseIdOrDefault(stakeholderId);
								String stakeholderName = jsonObject.getString("STKNM");
								
								Initiative.getOrCreate(context, stakeholderId, stakeholderRowId, stakeholderType, stakeholderName, occurrence.getId(), null, InvitationStatus.NOTIFIED);
							} 
							catch(JSONException jsonException) {
								Logger.error("InitiativeReceiver", "error parsing stakeholder_left initiative", jsonException);
							}
						}
						
						// Mark the stakeholder as having viewed the occurrence
						if(initiative.getInitiativeKind() == MessageType.OCCURRENCE_VISUALIZATION) {
							Stakeholder stakeholder = Stakeholder.findById(context, Stakeholder.class, initiative.getStakeholderRowId());
							
							// Only a change of status is written, so repeated visualizations of an
							// acknowledged stakeholder cause no save.
							if (stakeholder.getStatus() != InvitationStatus.ACKNOWLEDGED) {
								stakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);
								stakeholder.markInvalid();
								stakeholder.save();
							}
						}
						
						// Audio initiatives are stored as WAITING_MEDIA_CONTENT instead of
						// RECEIVED, since their media is fetched afterwards by MediaQueueService.
						if(initiative.getInitiativeKind() == MessageType.AUDIO) {
							initiative.setStatus(MessageStatus.WAITING_MEDIA_CONTENT);
						}

						// The save must come before createMediaContent, which stores the
						// initiative's row id as its link back.
						initiative.save();
						
						if(initiative.getInitiativeKind() == MessageType.AUDIO) {
							// The new MediaContent is ENQUEUED with no file path, so
							// MediaQueueService treats it as a download; starting the service
							// makes it drain the queue.
							MediaContent mediaContent = createMediaContent(context, occurrence.getId(), initiative.getId(), notification);
							mediaContent.save();

							Intent mediaQueueService = new Intent(context, MediaQueueService.class);
							context.startService(mediaQueueService);
						}
						
						// Listeners are told only after every database write, receiving the
						// initiative's data as stored at this point.
						notifyListenersInitiativeAdded(occurrence.getId(), initiative.getId(), initiative.getInitiativeKind(), initiative.getData());
					}
				}			
			} else if (notification.getStatusType() == StatusType.PositionOnly) {
				occurrenceId = notification.getGroupId();
				occurrence = Occurrence.findByOccurrenceId(context, occurrenceId);
				
				if (occurrence != null) {
					Stakeholder stakeholder;
					NotificationData notificationData = notification.getNotificationData();
					
					if(notificationData != null) {
						ContactKind stakeholderType = notificationData.getSenderType();
						
						Logger.info("InitiativeReceiver", 
								"Received posOnly for " + notification.getNotificationData().getSenderName() +
								", for occurrenceId " + notification.getGroupId() +
								", Position: " + notification.getNotificationData().getPosition().getLatitude() + ", " +
								notification.getNotificationData().getPosition().getLongitude());
						
						stakeholder = Initiative.getOrCreate(context, notificationData.getSenderId(), notificationData.getObjectId(), stakeholderType, notification.getNotificationData().getSenderName(), 
								occurrence.getId(), notification.getNotificationData().getPosition());
						stakeholder.setPosition(notification.getNotificationData().getPosition());
						stakeholder.markInvalid();
						stakeholder.save();
					}
				}
			}
		}	
	}

	/**
	 * @param idStr
	 * @return El id en forma numerica. Si idStr no es un entero valido, es vacio o nulo, -1.
	 */
	private int parseIdOrDefault(String idStr) {
		// -1 is the fallback: "42" gives 42, while "abc" or null make parseInt throw, the
		// exception is swallowed and -1 is returned.
		int id = -1;
		try {
			id = Integer.parseInt(idStr);
		} catch (Exception e) {
			// error de conversion, id por default
		}
		return id;
	}

	private boolean isHelpIncident(Context context, long incidentId) {
		// When the preference is absent the default -1 is compared, so the result is false unless
		// incidentId itself is -1.
		return incidentId == PreferenceManager.getDefaultSharedPreferences(context).getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);
	}
	
	public static void slideDownIfPanic(Context context) {
		// SlideDown is sent only in Panic Mode, as an ordered broadcast restricted to receivers
		// holding agentto.application.permission.
		if (SilentPanicStateMachineReceiver.getCurrentMode(context).equals("Panic Mode")) {
			Intent i = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
			i.putExtra("event", "SlideDown");
			context.sendOrderedBroadcast(i, "agentto.application.permission");	
		}
	}

	public static void finishCoordination(Context context) {
		int activeIncidents;
		// The first PersonProfile in ascending order is used as the active person;
		// FinishCoordination is broadcast only when that profile has zero PANIC occurrences where
		// the stakeholder is not the INITIATOR.
		PersonProfile activePerson = PersonProfile.findFirstAsc(context, PersonProfile.class, null, null);	

		activeIncidents = Occurrence.countOccurrences(context, activePerson.getProfileId(), OccurrenceCategoryType.PANIC, "Stakeholder.StakeholderType != 'INITIATOR'");

		if (activeIncidents == 0) {
			Logger.verbose("NEWSCHEDULER", "FinishCoordination");
			Intent i = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
			i.putExtra("event", "FinishCoordination");
			context.sendOrderedBroadcast(i, "agentto.application.permission");
		}
	}

	private void cancelPanicNotification(Context context, Occurrence occurrence) {
		// The newest panic NotificationItem for the occurrence's group is looked up; its row id,
		// cast to int, together with the tag "Panic" identifies the system notification to cancel.
		NotificationItem notificationCheck = NotificationItem.findLatestByGroup(context, occurrence.getOccurrenceId(), NotificationCategory.Panic);
		
		if (notificationCheck != null) {
			int notificationId = (int)notificationCheck.getId();
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel("Panic", notificationId);
		}
	}

	private Initiative createInitiative(Context context, long occurrenceRowId, NotificationMessage notification) {
		InitiativeNotification initiativeNotification = (InitiativeNotification) notification.getNotificationData();
		Initiative initiative = null;
		// The duplicate check repeats the one in onReceive, so this method is also safe to call on
		// its own for an id already stored.
		if(initiativeNotification != null && isKnownInitiativeType(initiativeNotification.getInitiativeType())
				&& Initiative.findByInitiativeId(context, initiativeNotification.getIdentityId()) == null) {
			initiative = new Initiative(context);
			initiative.setOccurrenceRowId(occurrenceRowId);
			initiative.setStatus(MessageStatus.RECEIVED);
			initiative.setInitiativeId(initiativeNotification.getIdentityId());
			// The identity type field becomes the initiative's data: invitation JSON, new
			// description text or category id, depending on kind.
			initiative.setData(initiativeNotification.getIdentityType());
			// The initiative type is an ordinal into MessageType, already range-checked above; for
			// example 0 selects the first declared constant.
			initiative.setInitiativeKind(MessageType.values()[initiativeNotification.getInitiativeType()]);
			initiative.setTitle(notification.getTitle());
			initiative.setEntryDate(notification.getTimestamp());
			initiative.setStakeholderName(initiativeNotification.getSenderName());

			NotificationData notificationData =  notification.getNotificationData();
			ContactKind stakeholderType = notificationData.getSenderType();			
						
			// Resolves, or creates, the sender's stakeholder for this occurrence; its row id links
			// the initiative to its sender.
			Stakeholder stakeholder = Initiative.getOrCreate(context, notificationData.getSenderId(), notificationData.getObjectId(), stakeholderType, initiativeNotification.getSenderName(), 
					occurrenceRowId, notification.getNotificationData().getPosition());
			
			initiative.setStakeholderRowId(stakeholder.getId());
		}
		return initiative;
	}

	private boolean isKnownInitiativeType(int initiativeType) {
		// Valid ordinals run from 0 to values().length - 1; negative or larger values are rejected
		// so the array lookup cannot go out of bounds.
		return initiativeType >= 0 && initiativeType < MessageType.values().length;
	}

	private MediaContent createMediaContent(Context context, long occurrenceRowId, long initiativeRowId, NotificationMessage notification) {
		MediaContent mediaContent= new MediaContent(context);
		mediaContent.setInitiativeRowId(initiativeRowId);
		mediaContent.setLength(100);
		mediaContent.setMediaStatus(TransferStatus.ENQUEUED);
		mediaContent.setMediaType(MediaType.AUDIO);
		mediaContent.setOccurrenceRowId(occurrenceRowId);
		// The path is filled in by MediaQueueService once the download finishes.
		mediaContent.setPath("");
		mediaContent.setSenderId(notification.getNotificationData().getSenderId());
		mediaContent.setSentOffset(0);
		return mediaContent;
	}

	public static void removeListener(InitiativeListener initiativeListener) {
		if(listeners != null) {
			listeners.remove(initiativeListener);
			// The list is set back to null once empty, which is the state the notify methods test
			// for.
			if(listeners.size() == 0 ) {
				listeners = null;
			}
		}
	}

	public static void addListener(InitiativeListener initiativeListener) {
		if(listeners == null) {
			listeners = new ArrayList<InitiativeListener>();
		}
		listeners.add(initiativeListener);
	}

	private void notifyListenersInitiativeAdded(long occurrenceRowId, long initiativeRowId, MessageType messageType, String messageContent) {
		if(listeners != null) {
			for(Object listenerObject: listeners) {
				InitiativeListener listener = (InitiativeListener)listenerObject;
				// Null entries in the list are skipped rather than dereferenced.
				if(listener != null) {
					listener.onInitiativeAdded(occurrenceRowId, initiativeRowId, messageType, messageContent);				
				}
			}
		}
	}

	private void notifyListenersOccurrenceClosed(long occurrenceRowId) {
		if(listeners != null) {
			for(Object listenerObject: listeners) {
				InitiativeListener listener = (InitiativeListener)listenerObject;
				if(listener != null) {
					// An occurrence closing is reported through onInitiativeRemoved with the
					// occurrence's row id.
					listener.onInitiativeRemoved(occurrenceRowId);				
				}
			}
		}
	}
}
