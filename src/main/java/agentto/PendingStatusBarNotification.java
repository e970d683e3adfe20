package agentto;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


/**
 * Records a status-bar notification that has been posted with a tag, so that it can be cancelled
 * later: NotificationManager.cancel(id) alone does not remove a tagged notification.
 */
@Table(getDatabaseName = "Notification", getTableName = "PendingStatusBarNotifications")
public class PendingStatusBarNotification extends DatabaseHelper {

	@Label(text = "NotificationId")
	private int notificationId;

	@Label(text = "Tag")
	private String tag;

	public PendingStatusBarNotification(Context context) {
		super(context);
	}

	public PendingStatusBarNotification(Context context, int notificationId, String tag) {
		super(context);
		this.notificationId = notificationId;
		this.tag = tag;
	}

	/**
	 * Records the notification; the caller posts it right after.
	 */
	public void show() {
		save();
	}

	/**
	 * Cancels every recorded notification with this tag (all of them for a null tag) and forgets
	 * them.
	 */
	public static void cancelNotifications(Context context, String tag) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String where = tag != null ? "Tag = ?" : null;
		String[] args = tag != null ? new String[]{tag} : null;
		String table = getTableName(PendingStatusBarNotification.class);
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase(context, getDatabaseName(PendingStatusBarNotification.class), Context.MODE_PRIVATE, null);
			cursor = database.query(table, new String[]{"NotificationId", "Tag"}, where, args, null, null, null);
			while (cursor.moveToNext()) {
				notificationManager.cancel(cursor.getString(1), cursor.getInt(0));
			}
			database.delete(table, where, args);
		} catch (Exception e) {
			Logger.error("PendingStatusBarNotification", "_" + e.getMessage(), e);
		} finally {
			if (cursor != null) cursor.close();
			if (database != null) database.close();
		}
	}
}
