/*
 * Creates, stores and sends chat messages for a person or a contact. An instance serves one
 * IndividualInformation screen and one target ContactItem, looked up from an id and a type name;
 * the static helpers work from any Context. Each send builds a two-element StatusMessage array,
 * the Chat followed by a Position, and hands it to StatusReportSender with the tag "Chat" and the
 * chat id. sendChatWhenPositioned either sends at once or, while the individual is awaiting a
 * position, marks the chat AwaitingPosition and starts ChatReaderPositionService.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.chat.ChatReaderPositionService;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;
import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.Chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSender {

	protected IndividualInformation screen;
	private ContactItem target;

	/**
	 * typeString must exactly match a ContactItemType constant name, because valueOf throws
	 * IllegalArgumentException otherwise.
	 */
	public ChatSender(IndividualInformation parentActivity, String name, String typeString) {
		this.screen = parentActivity;

		target = findTarget(name, ContactItemType.valueOf(typeString));
	}

	/**
	 * Saves a placeholder outgoing push-to-talk chat and returns its row id. A null date is
	 * replaced by the person's latest chat date. The interaction time is updated on Individual or
	 * ContactEntity, depending on the target type.
	 */
	public long createPttSendingChat(ContactItem target, Date date) {

		// atualiza a hora que teve uma interação
		if (target.getType() == ContactItemType.Individual) {
			Individual.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());

		} else {
			ContactEntity.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());
		}

		screen.applyInteraction(InteractionState.B_NO_NEW_INTERACTION);

		GeolocatedChatEntity chat = new GeolocatedChatEntity(screen);
		chat.setMessage(screen.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sending));
		chat.setIndividualId(target.getPersonId());

		if (date == null) {
			date = GeolocatedChatEntity.getLatestDate(screen, target.getPersonId());

		}

		chat.setDate(date);
		chat.setMessageStatus(MessageStatus2.Sending);
		chat.setMediaType("A");

		chat.setMediaStatus(PlayState.Stopped);
		chat.setPositionObject(getPositionFix(screen));
		chat.setRead(true);

		chat.save();
		return chat.getId();
	}

	/**
	 * Receiving counterpart of the method above: marks the chat Playing with the given media file,
	 * uses the date exactly as given, and stores a position only when one is supplied.
	 */
	public long createPttReceivingChat(ContactItem target, Date date, Position2 position, String fileName) {

		// atualiza a hora que teve uma interação
		if (target.getType() == ContactItemType.Individual) {
			Individual.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());

		} else {
			ContactEntity.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());
		}

		screen.applyInteraction(InteractionState.B_NO_NEW_INTERACTION);

		GeolocatedChatEntity chat = new GeolocatedChatEntity(screen);
		chat.setMessage(screen.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_istalking));
		chat.setIndividualId(target.getPersonId());
		chat.setDate(date);

		chat.setMessageStatus(MessageStatus2.Receiving);
		chat.setMediaType("A");

		chat.setMediaStatus(PlayState.Playing);
		chat.setRead(true);
		chat.setMediaFileName(fileName);

		if (position != null)
			chat.setPositionObject(position);

		chat.setRead(true);

		chat.save();

		return chat.getId();
	}

	public void sendChatStatusMessage(GeolocatedChatEntity chat, String text, ContactItem target) {
		IndividualInformation parentActivity = screen;
		StatusMessage[] message = new StatusMessage[2];
		// The type code is the first letter of the enum name, for example Individual gives "I" and
		// Contact gives "C". The text goes in as the last argument and the message body is left
		// empty.
		message[0] = new Chat(screen, "", chat.getIndividualId(), "" + target.getType().toString().charAt(0), ChatType.MESSAGE, "A", text);

		// Element 1 is the last buffered position and may be null.
		message[1] = (Position) PositionBuffer.loadFromFile().loadPosition(parentActivity);

		StatusReportSender sender = new StatusReportSender();
		sender.sendChatMessage(screen, message, "Chat", Long.toString(chat.getId()));
	}

	/*
	 * Cria e grava a mensagem de chat; se o indivíduo estiver esperando posição,
	 * o envio fica a cargo do ChatReaderPositionService
	 */
	public static void sendChatWhenPositioned(Context context, String text, ContactItem contactItem, ChatType type, boolean setStatus) {
		// The whole body holds individualLock, so reading the awaiting flag and saving the chat
		// cannot interleave with ChatReaderPositionThread, which clears the flag and sends pending
		// chats under the same lock.
		synchronized (Individual.individualLock) {
			boolean isAwatingPosition = false;
			if (contactItem.getType() == ContactItemType.Individual) {
				Individual individual = contactItem.getIndividual();
				Individual.updateInteraction(context, contactItem.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());
				isAwatingPosition = individual != null && individual.getAwaitingPosition();
			} else {
				ContactEntity.updateInteraction(context, contactItem.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());

			}

			// Valid only when context is an IndividualInformation; any other context makes this
			// cast throw ClassCastException.
			if (setStatus) {
				((IndividualInformation) context).applyInteraction(InteractionState.B_NO_NEW_INTERACTION);
			}

			Position position = (Position) PositionBuffer.loadFromFile().loadPosition(context);
			GeolocatedChatEntity chat = createChatMessage(context, contactItem.getPersonId(), text, type);

			// Saved first so the chat has an id before its status changes or it is sent.
			chat.save();

			// Held chats are sent later by ChatReaderPositionThread, which finds them by person
			// id.
			if (isAwatingPosition) {
				chat.setMessageStatus(MessageStatus2.AwaitingPosition);
				chat.save();
				Logger.info("Chat", "Chat id = " + chat.getId() + " não foi enviado, esperando posição");

				// Dispara o serviço que aguardará a posição e enviará as
				// mensagens pendentes
				Intent intent = new Intent(context, ChatReaderPositionService.class);
				intent.putExtra("extraPersonId", chat.getIndividualId());
				context.startService(intent);
			} else {
				sendChatMessage(context, chat, "" + contactItem.getType().toString().charAt(0), type, position);
			}
		}
	}

	/**
	 * Sends one chat with the given one-letter type code; position may be null. The chat id, as a
	 * string, identifies the report.
	 */
	public static void sendChatMessage(Context context, GeolocatedChatEntity chat, String type, ChatType ptype, Position position) {
		StatusMessage[] message = new StatusMessage[2];
		message[0] = new Chat(context, chat.getMessage(), chat.getIndividualId(), type, ptype);
		message[1] = position;

		StatusReportSender sender = new StatusReportSender();
		sender.sendChatMessage(context, message, "Chat", Long.toString(chat.getId()));

		Logger.info("Chat", "Chat id = " + chat.getId() + " enviado.");
	}

	/**
	 * Returns null for any type other than Individual or Contact.
	 */
	private ContactItem findTarget(String targetId, ContactItemType type) {
		ContactItem target = null;
		Context application = screen;
		if (type == ContactItemType.Individual) {
			synchronized (Individual.individualLock) {
				Individual individual = Individual.getByIndividualId(application, targetId);
				target = new ContactItem(ContactItemType.Individual, individual);
			}
		} else if (type == ContactItemType.Contact) {
			// aspas simples escapadas para o literal SQL
			String escapedId = targetId != null ? targetId.replace("'", "''") : null;
			// For example, the id O'Neil is matched as the literal 'O''Neil'.
			ContactEntity contact = ContactEntity.findFirstAsc(application, ContactEntity.class, "PersonId = '" + escapedId + "'",
					null);
			target = new ContactItem(ContactItemType.Contact, contact);
		}
		return target;
	};

	/**
	 * Returns the last buffered position in its report form, or null when none is stored.
	 */
	public static Position2 getPositionFix(Context context) {
		Position position = (Position) PositionBuffer.loadFromFile().loadPosition(context);
		if (position != null) {
			return position.toReport();
		} else {
			return null;
		}
	};

	public ContactItem getTarget() {
		return target;
	}

	public void setTarget(String name, ContactItemType type) {
		this.target = findTarget(name, type);
	}

	/**
	 * Cancels the notification tagged "Chat" whose id is the target id narrowed to int. Does
	 * nothing when there is no target.
	 */
	public void cancelNotification() {
		if (target != null) {
			String ns = screen.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) screen.getSystemService(ns);
			mNotificationManager.cancel("Chat", (int) target.getId());
		}
	}

	/**
	 * Builds the chat but does not save it, so callers must save it. Its date comes from
	 * getLatestDate and its position from getPositionFix.
	 */
	public static GeolocatedChatEntity createChatMessage(Context context, String individualId, String text, ChatType type) {
		GeolocatedChatEntity chat = new GeolocatedChatEntity(context);
		chat.setMessage(text);
		chat.setIndividualId(individualId);
		chat.setDate(GeolocatedChatEntity.getLatestDate(context, individualId));
		chat.setMessageStatus(MessageStatus2.Sending);
		chat.setPositionObject(getPositionFix(context));
		chat.setRead(true);
		chat.setMediaStatus(PlayState.Stopped);
		chat.setChatType(type);

		return chat;
	}

	/**
	 * Creates a meeting row, saves a PERSONAL_MEETING chat with contextual data
	 * {"participating":true,"occurrenceRowId":rowId}, and sends it. Returns the meeting row id,
	 * not the chat id.
	 */
	public long sendMeetingInvite() {
		if (target.getType() == ContactItemType.Individual) {
			Individual.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());
		} else {
			ContactEntity.updateInteraction(screen, target.getPersonId(), InteractionState.B_NO_NEW_INTERACTION, new Date());
		}

		screen.applyInteraction(InteractionState.B_NO_NEW_INTERACTION);

		long rowId = CoordinationMeetingHandler.createMeeting(screen, target.getPersonId(), target.getDisplayName());

		String text = screen.getString(R.string.coordination_meet_me);
		GeolocatedChatEntity chat = createChatMessage(screen, target.getPersonId(), text, ChatType.PERSONAL_MEETING);
		
		try {
			// If building the JSON throws, the exception is swallowed and the chat is saved
			// without contextual data.
			JSONObject cdata = new JSONObject();
			cdata.put("participating", true);
			cdata.put("occurrenceRowId", rowId);
			
			chat.setContextualData(cdata);
		} catch (JSONException e) {
		}
		
		chat.save();
		
		Chat statusMessage = new Chat(screen, text, target.getPersonId(), "" + target.getType().toString().charAt(0), ChatType.PERSONAL_MEETING);
		Position position = (Position) PositionBuffer.loadFromFile().loadPosition(screen);
		StatusMessage[] message = new StatusMessage[2];
		message[0] = statusMessage;
		message[1] = position;

		StatusReportSender sender = new StatusReportSender();
		// The identifier joins the chat id and the meeting id, so chat 42 with meeting 7 gives
		// "42_7".
		sender.sendChatMessage(screen, message, "Chat", Long.toString(chat.getId())+"_"+rowId);

		return rowId;
	}

	/**
	 * UI only: when the target individual is awaiting a position, fills the message bar with the
	 * im_here string and shows it. Nothing is sent.
	 */
	public void sendImHere() {
		ContactItem target = this.target;
		if (target.getIndividual() != null && target.getIndividual().getAwaitingPosition()) {
			this.screen.setMessageText(this.screen.getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_im_here));
			this.screen.showMessageBar();
		}

	}

}
