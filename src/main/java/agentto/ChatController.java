package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.biz.service.OrganizationDetailsActivity;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat of an organization with its units: one chat per organization unit, the unit at
 * unitIndex being the open one. Rows are GeolocatedChat rows of type PROFESSIONAL whose
 * DispatcherOrganizationId and DispatcherOrganizationUnitId are the server ids of the organization
 * and the unit.
 */
public class ChatController {

	final OrganizationDetailsActivity activity;
	final Context context;
	final long organizationId;
	List units;
	int unitIndex;
	/**
	 * Sender thumbnails by person id, filled by ThumbnailDownloadTask.
	 */
	final Map thumbnails = new HashMap();
	ChatCursorAdapter listAdapter;
	private SQLiteDatabase database;

	/**
	 * organizationId is the server id of the organization; orgUnitId the server id of the unit to
	 * open, or -1 to open the first one.
	 */
	public ChatController(OrganizationDetailsActivity activity, long organizationId, long orgUnitId) {
		this.activity = activity;
		this.context = activity;
		this.organizationId = organizationId;
		this.units = OrganizationUnit.findByOrganization(activity, organizationId);
		for (int i = 0; i < units.size(); i++) {
			if (((OrganizationUnit) units.get(i)).getOrganizationUnitId() == orgUnitId) {
				unitIndex = i;
			}
		}
	}

	public int getChatCount() {
		return units.size();
	}

	public long getChatPackageId() {
		return organizationId;
	}

	/**
	 * Server id of the open unit, or -1 without units.
	 */
	public long getPrpId() {
		if (units.isEmpty()) {
			return -1;
		}
		return ((OrganizationUnit) units.get(unitIndex)).getOrganizationUnitId();
	}

	public CharSequence getTitle() {
		if (units.isEmpty()) {
			return activity.getScreenTitle();
		}
		return ((OrganizationUnit) units.get(unitIndex)).getOrganizationUnitName();
	}

	public ChatCursorAdapter getAdapter() {
		if (listAdapter == null) {
			Cursor cursor = queryMessages();
			if (cursor != null) {
				listAdapter = new ChatCursorAdapter(this, context, cursor);
			}
		}
		return listAdapter;
	}

	/**
	 * The open unit's rows, oldest first.
	 */
	private Cursor queryMessages() {
		try {
			if (database == null) {
				database = DatabaseHelper.openDatabase(context, GeolocatedChatEntity.DATABASE_NAME,
						SQLiteDatabase.OPEN_READWRITE, null);
			}
			return database.query(GeolocatedChatEntity.TABLE_NAME, null,
					GeolocatedChatEntity.COLUMN_DISPATCHER_ORGANIZATION_ID + " = ? AND "
							+ GeolocatedChatEntity.COLUMN_DISPATCHER_ORGANIZATION_UNIT_ID + " = ? AND "
							+ GeolocatedChatEntity.COLUMN_CHAT_TYPE + " = ?",
					new String[] { String.valueOf(organizationId), String.valueOf(getPrpId()),
							ChatType.PROFESSIONAL.toString() },
					null, null, GeolocatedChatEntity.COLUMN_DATE);
		} catch (Exception e) {
			Logger.error("ChatController", "Error querying organization chat", e);
			return null;
		}
	}

	/**
	 * Lets the user pick the unit to chat with, then opens its chat.
	 */
	public void showChatPicker() {
		CharSequence[] names = new CharSequence[units.size()];
		for (int i = 0; i < names.length; i++) {
			OrganizationUnit unit = (OrganizationUnit) units.get(i);
			int unread = GeolocatedChatEntity.countUnreadForUnit(context, organizationId, unit.getOrganizationUnitId());
			names[i] = unread > 0 ? unit.getOrganizationUnitName() + " (" + unread + ")" : unit.getOrganizationUnitName();
		}
		new AlertDialog.Builder(activity).setTitle(R.string.organization_chat_select_unit)
				.setItems(names, new UnitPickListener()).show();
	}

	final class UnitPickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			selectUnit(which);
		}
	}

	void selectUnit(int index) {
		unitIndex = index;
		refreshList();
		Message message = new Message();
		message.what = OrganizationDetailsActivity.MSG_SHOW_CHAT;
		activity.postMessage(message);
	}

	/**
	 * Marks the open unit's rows as read (none without units).
	 */
	public void enterChat() {
		if (!units.isEmpty()) {
			new MarkReadTask(this).execute();
		}
	}

	/**
	 * Marks what arrived while the chat was open as read too.
	 */
	public void leaveChat() {
		enterChat();
	}

	public void hideNews() {
		Message message = new Message();
		message.what = OrganizationDetailsActivity.MSG_HIDE_CHAT;
		activity.postMessage(message);
	}

	/**
	 * Reloads the open unit's rows and fetches the thumbnails of senders not seen yet.
	 */
	public void loadMessages() {
		refreshList();
		if (listAdapter == null) {
			return;
		}
		ArrayList personIds = new ArrayList();
		Cursor cursor = listAdapter.getCursor();
		if (cursor.moveToFirst()) {
			do {
				String personId = cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_INDIVIDUAL_ID));
				if (MessageStatus2.Received.toString().equals(cursor.getString(cursor.getColumnIndex(GeolocatedChatEntity.COLUMN_MESSAGE_STATUS)))
						&& personId != null && !thumbnails.containsKey(personId) && !personIds.contains(personId)) {
					personIds.add(personId);
				}
			} while (cursor.moveToNext());
		}
		if (!personIds.isEmpty()) {
			new ThumbnailDownloadTask(this).execute(new ArrayList[] { personIds });
		}
	}

	/**
	 * Clears the status bar notification of the open unit, which uses the unit id.
	 */
	public void onChatShown() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel("Chat", (int) getPrpId());
	}

	/**
	 * Stores the message as Sending in the open unit's chat and sends it to the unit ("O").
	 */
	public void sendMessage(String text) {
		GeolocatedChatEntity chat = ChatSender.createChatMessage(context, String.valueOf(getPrpId()), text, ChatType.PROFESSIONAL);
		chat.setDispatcherOrganizationId(organizationId);
		chat.setDispatcherOrganizationUnitId(getPrpId());
		chat.save();
		Position position = (Position) PositionBuffer.loadFromFile().loadPosition(context);
		ChatSender.sendChatMessage(context, chat, "O", ChatType.PROFESSIONAL, position);
	}

	/**
	 * Requeries the open chat on the UI thread, and shows the news marker while the chat is closed
	 * and a unit holds unread chats. May be called from any thread.
	 */
	public void refresh() {
		Message message = new Message();
		message.what = OrganizationDetailsActivity.MSG_REFRESH_CHAT;
		activity.postMessage(message);
		for (int i = 0; i < units.size() && !OrganizationDetailsActivity.isShowingChatFromActivity(activity); i++) {
			if (GeolocatedChatEntity.countUnreadForUnit(context, organizationId, ((OrganizationUnit) units.get(i)).getOrganizationUnitId()) > 0) {
				Message news = new Message();
				news.what = OrganizationDetailsActivity.MSG_NEW_MESSAGE;
				activity.postMessage(news);
				return;
			}
		}
	}

	/**
	 * Points the adapter at the open unit's rows.
	 */
	void refreshList() {
		if (listAdapter == null) {
			getAdapter();
		} else {
			Cursor cursor = queryMessages();
			if (cursor != null) {
				listAdapter.changeCursor(cursor);
			}
		}
	}

	public void close() {
		if (listAdapter != null) {
			listAdapter.changeCursor(null);
		}
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
