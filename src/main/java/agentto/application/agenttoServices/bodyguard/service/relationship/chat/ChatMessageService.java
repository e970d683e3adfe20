/*
 * Turns a decoded chat push into a stored chat row, updates the sender's records and posts a
 * status-bar notification. onHandleIntent decodes the JSON and saves a GeolocatedChatEntity. Audio
 * chats are downloaded into a local file first. Chats whose type is not PROFESSIONAL go through
 * the individual path: a meeting entry, an Individual or ContactEntity update, then a notification
 * that opens IndividualInformation. PROFESSIONAL chats go through the organization path, whose
 * notification opens OrganizationDetailsActivity. The static chatListener, set through
 * setChatListener, gets each saved chat last. IntentService runs this on its worker thread, not
 * the UI thread.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.chat;

import agentto.Logger;
import agentto.application.R;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.application.shell.control.explorer.notification.NotificationService;
import agentto.Individual;
import agentto.InteractionState;
import agentto.ContactEntity;
import agentto.ContactItemType;
import agentto.ChatSelectionCallback;
import agentto.PlayState;
import agentto.MessageStatus2;
import agentto.GeolocatedChatEntity;
import agentto.ContactImageDownloader2;
import agentto.NotificationCategory;
import agentto.NotificationItem;
import agentto.PendingStatusBarNotification;
import agentto.PushDecoder;
import agentto.ChatNotification;
import agentto.ChatType;
import agentto.NotificationMessage;
import agentto.OccurrenceType;
import agentto.AudioFiles;
import agentto.Organization2;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class ChatMessageService extends IntentService {

	//-------------------------------------------------------------------------
	// Properties
	// ------------------------------------------------------------------------
	
	private static ChatSelectionCallback chatListener;
	//-------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	public ChatMessageService() { 
		// No-argument constructor used when the service is started by class; the name labels the
		// IntentService worker thread.
		super("ChatMessageService");
	}

	public ChatMessageService(String name) {
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		String jsonMessage = extras.getString(ChatMessageReceiver.chatMessageKey);
		// Payloads that fail to decode (null) or are not of type Chat are dropped with no row
		// saved and no notification.
		NotificationMessage chat = PushDecoder.decodeNotification(jsonMessage);
		if (chat != null && chat.getType() == OccurrenceType.Chat) {
			ChatNotification chatNotification = (ChatNotification) chat.getNotificationData();
			GeolocatedChatEntity chatEntity = saveChatMessage(chat, chatNotification);
			// Notification text is the sender name, a colon and the message; for example sender
			// "Sam" and message "hi" give "Sam: hi".
			String message = chat.getNotificationData().getSenderName() + ": " + ((ChatNotification) chat.getNotificationData()).getMessage();
			// The entity's chat type was copied from the push in saveChatMessage, so this picks
			// the path by the incoming chat type.
			if (chatEntity.getChatType() != ChatType.PROFESSIONAL) {
				handleChatNotification(chat, chatNotification, chatEntity, message);
			} else {
				handleOrganizationChat(chat, chatEntity, message);
			}
			// The listener runs after both paths have saved and notified, on the service worker
			// thread, and gets the stored entity with its row id.
			if (chatListener != null) {
				chatListener.onItemSelected(chatEntity);
			}
		}
	}

	/**
	 * Maps the push onto a new received, unread chat row. The push's validFrom and validUntil are
	 * stored as the dispatcher organization id and organization unit id. The comment field becomes
	 * the media type. The row is saved before returning, so later steps can save it again with
	 * changes.
	 */
	private GeolocatedChatEntity saveChatMessage(NotificationMessage chatNotification, ChatNotification chatData) {
		// Save chat
		GeolocatedChatEntity chatEntity = new GeolocatedChatEntity(getApplicationContext());
		chatEntity.setDate(chatNotification.getTimestamp());
		chatEntity.setMessage(chatData.getMessage());
		chatEntity.setIndividualId(chatData.getIndividualId());
		chatEntity.setContextualData(chatData.getContextualData());
		chatEntity.setMessageStatus(MessageStatus2.Received);
		chatEntity.setMediaType(chatData.getComment());
		chatEntity.setMediaStatus(PlayState.Stopped);
		chatEntity.setDispatcherOrganizationId(chatNotification.getValidFrom());
		chatEntity.setDispatcherOrganizationUnitId(chatNotification.getValidUntil());
		
		// "A" marks an audio chat
		if (chatData.getComment().equals("A")) {
			// Only the bare file name is stored even after caching; the local path is rebuilt from
			// the name and individual id.
			String fileName = cacheAudio(chatData.getFileName(), chatData.getIndividualId());
			chatEntity.setMediaFileName(fileName);
		} else {
			chatEntity.setMediaFileName(chatData.getFileName());
		}
		
		chatEntity.setChatType(chatData.getChatType());
		chatEntity.setRead(false);
		chatEntity.save();
		Logger.info("NewChatMessage", "New chat message saved with id " + chatEntity.getId() );
		return chatEntity;
	}

	/**
	 * Downloads the audio of the given file and stores it in a local file
	 * @param fileName
	 * @param individualId
	 * @return the given file name
	 */
	private String cacheAudio(String fileName, String individualId) {
		// Names that could point outside the audio folder are rejected before any path is built;
		// the chat is still saved with the received name, but nothing is downloaded.
		if (!isSingleName(fileName) || !isSingleName(individualId)) {
			Logger.error("NewChatMessage", "Audio file not cached for chat message", null);
			return fileName;
		}
		// Path comes from both the file name and the individual id.
		String audioFilePathName = AudioFiles.buildFilePath(getApplicationContext(), fileName, individualId);

		fetchAudioBytes(getApplicationContext(), fileName, audioFilePathName);
		return fileName;
	}

	/**
	 * Accepts only one plain path segment: not null, not empty, not "." or "..", with no slash or
	 * backslash, and unchanged by File.getName. For example "clip.3gp" passes, while "x/clip.3gp"
	 * and ".." fail.
	 */
	private static boolean isSingleName(String name) {
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && new File(name).getName().equals(name);
	}

	/**
	 * Downloads the audio bytes and appends them to the given file
	 * @param context 
	 * @param fileName
	 * @param filePath
	 * @return the downloaded bytes, or null if nothing was downloaded
	 */
	public static byte[] fetchAudioBytes(Context context, String fileName, String filePath) {
		// A null result means nothing was downloaded; the file is then left untouched and null is
		// returned.
		byte[] audioBytes = AudioFiles.downloadPeerAudio(context, fileName);
		if (audioBytes != null) {
			// The download-complete notice depends on the result of the append.
			if (AudioFiles.appendToFile(filePath, audioBytes) != "") {
				AudioFiles.notifyDownloadComplete(context, fileName);
			} 
		} 
		return audioBytes;
	}

	private void handleChatNotification(NotificationMessage chat, ChatNotification chatData, GeolocatedChatEntity chatEntity, String message) {
		// Meeting chats first get their coordination entry, which also rewrites the chat's
		// contextual data.
		if (chatEntity.getChatType() == ChatType.PERSONAL_MEETING) {
			createCoordinationActivity(chat, chatData, chatEntity);
		}
		// The title field carries the sender kind: "I" updates an Individual or contact under a
		// lock, "C" makes sure a contact exists. Any other value skips both, but the notification
		// step still runs.
		String incomingContactType = chatData.getTitle();
		if (incomingContactType.equals("I")) {
			updateIndividualInteraction(chatData, chatEntity);
		} else if (incomingContactType.equals("C")) {
			ensureContact(chatData);
		}
		
		notifyIndividualChat(chat, chatEntity, message);
	}

	/**
	 * Replaces the contextual data from the push with {participating:false, occurrenceId:<group
	 * id>} and saves the chat again. It then stores an active Activity-category NotificationItem
	 * with a new count of zero. Any exception, from JSON or from either save, is logged and
	 * swallowed, so the chat is still notified.
	 */
	private void createCoordinationActivity(NotificationMessage chat, ChatNotification chatData, GeolocatedChatEntity chatEntity) {
		
		try {
			JSONObject json = new JSONObject();
			json.put("participating", false);
			json.put("occurrenceId", chat.getGroupId());
			
			chatEntity.setContextualData(json);
			chatEntity.save();
			
			NotificationItem notification = new NotificationItem(this);
			notification.setGroupId(chat.getGroupId());
			notification.setIsActive(true);
			notification.setNewCount(0);
			notification.setCategory(NotificationCategory.Activity);
			notification.setSenderName(chatData.getSenderName());
			notification.setTitle(chatData.getSenderName());
			notification.setSubtitle(getString(R.string.coordination_started));
			notification.setSenderId(chatData.getIndividualId());
			notification.save();
		
		} catch (Exception e) {
			Logger.error("ChatMessageService", "Error while parsing JSON chat", e);
		}
	}

	private void updateIndividualInteraction(ChatNotification chatData, GeolocatedChatEntity chatEntity) {
		
		// Holds Individual.individualLock so other code that locks it cannot read or save the same
		// Individual halfway through.
		synchronized (Individual.individualLock) {
	
			Individual individual = Individual.getByIndividualId(this, chatEntity.getIndividualId());
			if (individual == null){
				// Single quotes in the id are doubled for the SQL literal, so O'x becomes 'O''x'.
				ContactEntity oldContact = ContactEntity.findFirstAsc(getApplicationContext(), ContactEntity.class, "PersonId = '" + String.valueOf(chatData.getIndividualId()).replace("'", "''") + "'", null);
				
				if (oldContact==null){
					Logger.info("NewChatMessage", "Contact not exists yet...creating contact "+chatData.getSenderName());
					// A new contact is created only when neither an Individual nor a contact
					// exists; the interaction update below runs either way.
					createContact(chatData);
				}
				
				Logger.info("NewChatMessage", "Setting new interaction to contact "+chatData.getSenderName());
				ContactEntity.updateInteraction(getApplicationContext(), chatData.getIndividualId(), InteractionState.C_CHAT_RECEIVED, new Date());
			} else {
				Logger.info("NewChatMessage", "Individual exists "+chatData.getSenderName());
				individual.setNewInteraction(InteractionState.C_CHAT_RECEIVED);
				individual.setLastInteractionDate(new Date());
				// A WHERE_ARE_YOU chat marks the individual as waiting for a position.
				if (chatEntity.getChatType() == ChatType.WHERE_ARE_YOU) {
					individual.setAwaitingPosition(true);
				}
				individual.save();
			}
		}
	}

	/**
	 * Creates and saves a contact for the sender of the chat
	 * @param chatData
	 */
	private void createContact(ChatNotification chatData) {
		ContactEntity contact = new ContactEntity(getApplicationContext());
		contact.setPersonId(chatData.getIndividualId());
		contact.setName(chatData.getSenderName());
		// The push's sender value is stored as the contact's last name, and the contact starts
		// with the chat-received interaction.
		contact.setLastName(chatData.getSender());
		contact.setNewInteraction(InteractionState.C_CHAT_RECEIVED);
		contact.save();
	}

	/**
	 * Creates the sender's contact if missing and marks the received chat interaction
	 * @param chatData
	 */
	private void ensureContact(ChatNotification chatData) {
		ContactEntity oldContact = ContactEntity.findFirstAsc(getApplicationContext(), ContactEntity.class, "PersonId = '" + String.valueOf(chatData.getIndividualId()).replace("'", "''") + "'", null);
		
		if (oldContact == null){
			// The photo download is started only for a contact created here; existing contacts
			// keep their photo.
			createContact(chatData);
			Logger.info("NewChatMessage", "Downloading contact photo: "+chatData.getSenderName());
			ContactImageDownloader2 downloader = new ContactImageDownloader2(this);
			downloader.downloadPhoto(chatData.getIndividualId());
		}
		ContactEntity.updateInteraction(getApplicationContext(), chatData.getIndividualId(), InteractionState.C_CHAT_RECEIVED, new Date());
	}

	private void handleOrganizationChat(NotificationMessage chat, GeolocatedChatEntity chatEntity, String message) {
		// The organization id is only logged here; the notify step looks up the organization again
		// itself.
		long organizationId = chatEntity.getDispatcherOrganizationId();
		Logger.info("NewChatMessage", "New chat from OrganizationId = " + organizationId);
		// Stores the sender name on the chat row, which the individual path does not do.
		chatEntity.setSenderName(chat.getNotificationData().getSenderName());
		chatEntity.save();
		notifyOrganizationChat(chat, chatEntity, message);
	}

	/**
	 * Notifies it is a chat message
	 * 
	 * @param chatNotification
	 * @param chatEntity
	 * @param message
	 */
	private void notifyIndividualChat(NotificationMessage chatNotification, GeolocatedChatEntity chatEntity, String message) {
		int notificationId;
		long id;
		String contactType;
		
		// The Individual row wins over a ContactEntity for the same person id, which also picks
		// the personType extra.
		Individual individualEntity = Individual.getByIndividualId(this, chatEntity.getIndividualId());
		if (individualEntity != null){
			id = individualEntity.getId();
			// The long row id is narrowed to int, so only its low 32 bits are kept as the
			// notification id.
			notificationId = (int) id;
			contactType = ContactItemType.Individual.toString();
		} else {
			ContactEntity contactEntity =  ContactEntity.findByPersonId(this, chatEntity.getIndividualId());
			if (contactEntity == null) {
				// No stored row for the sender, so there is no id for the notification. The chat stays saved.
				Logger.info("NewChatMessage", "No individual or contact stored for chat sender");
				return;
			}
			id = contactEntity.getId();
			notificationId = (int) id;
			contactType = ContactItemType.Contact.toString();
		}
		
		// The same notification id is used for the pending entry and for the posted notification.
		PendingStatusBarNotification pendingNotification = new PendingStatusBarNotification(this, notificationId, "Chat");
		pendingNotification.show();

		// The push's sender value is passed as the sound name, which buildNotification turns into
		// a raw resource URI.
		showIndividualNotification(chatNotification.getNotificationData().getIndividualId(), contactType, R.drawable.ic_agentto_notification_message, message, chatNotification.getSender(), notificationId);
	}

	private void showIndividualNotification(String senderId, String contactType, int icon, String message, String sound, int notificationId) {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, IndividualInformation.class);
		intent.putExtra("individualId", senderId);
		intent.putExtra("showChat", true);
		intent.putExtra("personType", contactType);
		CharSequence contentTitle = context.getText(R.string.shell_control_notification_title);
		// The notification id doubles as the PendingIntent request code, so different senders get
		// separate intents; FLAG_ONE_SHOT lets each be used once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

		Notification notification = buildNotification(icon, message, System.currentTimeMillis(), sound, false);
		notification.setLatestEventInfo(context, contentTitle, message, pendingIntent);
		NotificationService.postNotification(context, notification, notificationId, "Chat");
	}



	private void notifyOrganizationChat(NotificationMessage chatNotification, GeolocatedChatEntity chatEntity, String message) {
		// Nothing is shown when the organization is not stored locally; the chat row stays saved.
		Organization2 organization = Organization2.findByOrganizationId(this, chatEntity.getDispatcherOrganizationId());
		
		if (organization != null){
			// The organization unit id, taken from the push's validUntil, serves as the
			// notification id, narrowed to int.
			int notificationId = (int) chatEntity.getDispatcherOrganizationUnitId();
			PendingStatusBarNotification pendingNotification = new PendingStatusBarNotification(this, notificationId, "Chat");
			pendingNotification.show();
	
			// The local organization row id is passed, not the dispatcher organization id from the
			// chat.
			showOrganizationNotification(notificationId, organization.getId(), chatEntity.getDispatcherOrganizationUnitId(), R.drawable.ic_agentto_notification_message, message, chatNotification.getSender());
		}
	}

	private void showOrganizationNotification(long notificationId, long organizationId, long occurrenceId, int icon, String message, String sound) {
		Context context = getApplicationContext();
		Intent intent = new Intent(getApplicationContext(), OrganizationDetailsActivity.class);
		intent.putExtra("showChat", true);
		intent.putExtra("organizationId", organizationId);
		// The orgUnitId extra carries the occurrenceId parameter, which the caller fills with the
		// unit id.
		intent.putExtra("orgUnitId", occurrenceId);
		CharSequence contentTitle = context.getText(R.string.shell_control_notification_title);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

		Notification notification = buildNotification(icon, message, System.currentTimeMillis(), sound, false);
		notification.setLatestEventInfo(context, contentTitle, message, pendingIntent);
		NotificationService.postNotification(context, notification, (int) notificationId, "Chat");
	}

	/**
	 * Both callers pass repeat as false, so FLAG_INSISTENT is not set in these paths.
	 */
	private Notification buildNotification(int icon, CharSequence tickerText, long when, String sound, boolean repeat) {
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // Notification cancelled when the user clicks it
		if (repeat) {
			notification.flags |= Notification.FLAG_INSISTENT;
		}
		if (sound != null && !sound.equals("")) {
			notification.sound = Uri.parse("android.resource://agentto.application/raw/" + sound);
		}

		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// Green LED blinking 300 ms on and 1000 ms off.
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		return notification;
	}
	

	/**
	 * Only one listener is kept, and each call replaces the previous one; passing null stops the
	 * callbacks.
	 */
	public static void setChatListener(ChatSelectionCallback chatListener) {
		ChatMessageService.chatListener = chatListener;
	}

	

}
