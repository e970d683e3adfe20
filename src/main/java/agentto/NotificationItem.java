/*
 * Stores notification rows in the "Notification" database and runs the lookups, read-marking and
 * counts that the notification screens need. Each instance is one row; the static methods call
 * classOf to pick the table class from a category or type, and rows of the shared table are told
 * apart by their Type column. Each static operation opens its own connection and closes it in
 * finally. On an exception it logs and returns a neutral result (null, 0 or false) instead of
 * throwing. Marking read means writing 0 to NewNotificationsCount on every row that matches a
 * filter by type, group, scope or organization.
 */
package agentto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * One notification of the "Notification" database. Panic, Activity and Alert items live in
 * NotificationItem; Task and Suggestion items in TaskNotificationItem (TaskItem); Information
 * items in InformationNotificationItem (InformationNotification). An item stands for a group
 * (GroupId, the server occurrence id; GroupRowId, the local Occurrence _id) and counts the
 * pushes not yet seen in NewNotificationsCount.
 */
@Table(getDatabaseName = "Notification", getTableName = "NotificationItem")
public class NotificationItem extends DatabaseHelper {

	private static final String DATABASE_NAME = "Notification";

	/**
	 * Stored as the Type column, which the static queries compare against category or type names
	 * to tell rows of the shared table apart.
	 */
	@Label(text = "Type")
	private NotificationType type;

	@Label(text = "Title")
	private String title;

	@Label(text = "Subtitle")
	private String subtitle;

	@Label(text = "Date")
	private Date date;

	/**
	 * Boxed so that an unset value can be held; getIsActive reads null as false.
	 */
	@Label(text = "IsActive")
	private Boolean isActive;

	/**
	 * Zero means read; the bulk operations below mark items read by writing 0 here on every
	 * matching row.
	 */
	@Label(text = "NewNotificationsCount")
	private int newNotificationsCount;

	// A row saved without a scope reads back as PERSONAL, the column default.
	@Label(text = "NotificationScope")
	private NotificationScope notificationScope = NotificationScope.PERSONAL;

	/**
	 * Matched by dismiss to clear the professional items of one organization.
	 */
	@Label(text = "DispatcherOrganizationId")
	private long dispatcherOrganizationId;

	/**
	 * Read back per group by getDispatcherOrganizationUnitIdByGroup.
	 */
	@Label(text = "DispatcherOrganizationUnitId")
	private long dispatcherOrganizationUnitId;

	@Label(text = "GroupId")
	private String groupId;

	@Label(text = "GroupRowId")
	private long groupRowId;

	@Label(text = "SenderId")
	private String senderId;

	@Label(text = "SenderName")
	private String senderName;

	@Label(text = "PageTitle")
	private String pageTitle;

	@Label(text = "Context")
	private String[] context;

	public NotificationItem(Context context) {
		super(context);
	}

	public NotificationType getType() {
		return type;
	}

	/**
	 * Same field as getType; getKind and setKind use it directly, while setCategory derives it
	 * from a category name.
	 */
	public NotificationType getKind() {
		return type;
	}

	public void setKind(NotificationType type) {
		this.type = type;
	}

	/**
	 * Suggestions belong to the Task category.
	 */
	public NotificationCategory getCategory() {
		// An item with no type has no category.
		if (type == null) return null;
		if (type == NotificationType.Suggestion) return NotificationCategory.Task;
		// Any other type maps to the category with the same name, e.g. Panic to
		// NotificationCategory.Panic; a type with no such category makes valueOf throw
		// IllegalArgumentException.
		return NotificationCategory.valueOf(type.name());
	}

	public void setCategory(NotificationCategory category) {
		// The reverse name mapping, so setting the Task category stores type Task, never
		// Suggestion.
		this.type = NotificationType.valueOf(category.name());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean getIsActive() {
		// A null stored value counts as inactive.
		return isActive != null && isActive.booleanValue();
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public int getNewNotificationsCount() {
		return newNotificationsCount;
	}

	public void setNewCount(int newNotificationsCount) {
		this.newNotificationsCount = newNotificationsCount;
	}

	public NotificationScope getNotificationScope() {
		return notificationScope;
	}

	public void setNotificationScope(NotificationScope notificationScope) {
		this.notificationScope = notificationScope;
	}

	public void setDispatcherOrganizationId(long dispatcherOrganizationId) {
		this.dispatcherOrganizationId = dispatcherOrganizationId;
	}

	public void setDispatcherOrganizationUnitId(long dispatcherOrganizationUnitId) {
		this.dispatcherOrganizationUnitId = dispatcherOrganizationUnitId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getGroupRowId() {
		return groupRowId;
	}

	public void setGroupRowId(long groupRowId) {
		this.groupRowId = groupRowId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Named apart from getContext(), which returns the Android Context.
	 */
	public String[] getContext2() {
		return context;
	}

	public void setContext(String[] context) {
		this.context = context;
	}

	// ---------------------- Lookups ----------------------

	/**
	 * The item with this _id in the category's table.
	 */
	public static NotificationItem findByIdAndCategory(Context context, long rowId, NotificationCategory category) {
		// The category only chooses the table class that findById reads, so the row id must come
		// from that category's table.
		return (NotificationItem) findById(context, classOf(category), rowId);
	}

	/**
	 * The latest item of the category whose GroupRowId is this local Occurrence _id.
	 */
	public static NotificationItem findByGroupRowId(Context context, long groupRowId, NotificationCategory category) {
		// When several rows share this group row id, the one with the highest _id wins.
		return findLatest(context, category, "GroupRowId = ?", new String[]{String.valueOf(groupRowId)});
	}

	/**
	 * The latest item of the category whose GroupId is this server id.
	 */
	public static NotificationItem findLatestByGroup(Context context, String groupId, NotificationCategory category) {
		return findLatest(context, category, "GroupId = ?", new String[]{groupId});
	}

	/**
	 * As findLatestByGroup; when none exists, a new unsaved item of the category is returned
	 * with the group id set.
	 */
	public static NotificationItem getOrCreate(Context context, String groupId, NotificationCategory category) {
		NotificationItem item = findLatestByGroup(context, groupId, category);
		if (item == null) {
			// newItem picks the same class that classOf used for the lookup, so the new item
			// belongs to the table that was searched.
			item = newItem(context, category);
			// Sets Type from the category name, so that the item matches the Type filter that
			// lookups in the shared table apply.
			item.setCategory(category);
			item.setGroupId(groupId);
		}
		return item;
	}

	/**
	 * The dispatcher organization unit of the group's occurrence notification, 0 when none.
	 */
	public static long getDispatcherOrganizationUnitIdByGroup(Context context, String groupId) {
		// Stays 0 both when no row matches and when the query fails, and callers cannot tell these
		// apart.
		long result = 0;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase(context, DATABASE_NAME, Context.MODE_PRIVATE, null);
			// Only the shared NotificationItem table is searched, with no Type filter, and the
			// newest row of the group by _id is read.
			cursor = database.query(getTableName(NotificationItem.class), new String[]{"DispatcherOrganizationUnitId"},
					"GroupId = ?", new String[]{groupId}, null, null, "_id DESC", "1");
			if (cursor.moveToFirst()) {
				result = cursor.getLong(0);
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so the caller gets the default result.
			Logger.error("NotificationItem", "_" + e.getMessage(), e);
		} finally {
			if (cursor != null) cursor.close();
			if (database != null) database.close();
		}
		return result;
	}

	// ---------------------- Bulk operations ----------------------

	/**
	 * Marks read the items the category's page lists (see NotificationsListFragment).
	 */
	public static void markCategoryRead(Context context, NotificationCategory category) {
		StringBuilder where = new StringBuilder("Type = ?");
		// In the shared table, professional rows are skipped, so an organization's items stay new
		// until dismiss clears them for that organization; the task and information tables get
		// only the Type filter.
		if (classOf(category) == NotificationItem.class) {
			where.append(" AND NotificationScope != '").append(NotificationScope.PROFESSIONAL.toString()).append("'");
		}
		// The scope name is written into the SQL as a literal and the category name is bound as an
		// argument; e.g. Alert gives "Type = ? AND NotificationScope != 'PROFESSIONAL'" with
		// {"Alert"}.
		clearNewCount(context, classOf(category), where.toString(), new String[]{category.toString()});
	}

	/**
	 * Marks read the items of one group in the category.
	 */
	public static void clearCategoryNotifications(Context context, String groupId, NotificationCategory category) {
		String where = "GroupId = ?";
		String[] args = new String[]{groupId};
		// Type is added only for the shared table; e.g. group "g1" in Panic gives "GroupId = ? AND
		// Type = ?" with {"g1", "Panic"}, while Task gives just "GroupId = ?" with {"g1"}.
		if (classOf(category) == NotificationItem.class) {
			where += " AND Type = ?";
			args = new String[]{groupId, category.toString()};
		}
		clearNewCount(context, classOf(category), where, args);
	}

	/**
	 * Marks read an organization's professional items of the category.
	 */
	public static void dismiss(Context context, NotificationCategory category, long organizationId) {
		// Unlike markCategoryRead, this changes only the PROFESSIONAL rows of one dispatcher
		// organization, in whichever table the category maps to.
		clearNewCount(context, classOf(category), "Type = ? AND NotificationScope = ? AND DispatcherOrganizationId = ?",
				new String[]{category.toString(), NotificationScope.PROFESSIONAL.toString(), String.valueOf(organizationId)});
	}

	/**
	 * Deletes the stored items of this type.
	 */
	public static void clearByType(Context context, NotificationType type) {
		SQLiteDatabase database = null;
		try {
			database = openDatabase(context, DATABASE_NAME, Context.MODE_PRIVATE, null);
			// The table comes from classOf(type), so Suggestion deletes from the TaskItem table;
			// the rows are removed outright, not marked read.
			database.delete(getTableName(classOf(type)), "Type = ?", new String[]{type.toString()});
		} catch (Exception e) {
			Logger.error("NotificationItem", "_" + e.getMessage(), e);
		} finally {
			if (database != null) database.close();
		}
	}

	/**
	 * Active personal items per category, indexed by category ordinal.
	 */
	public static int[] countActiveByKind(Context context) {
		NotificationCategory[] categories = NotificationCategory.values();
		// One slot per category, filled by ordinal, so callers index it with category.ordinal(); a
		// slot whose count fails stays 0.
		int[] counts = new int[categories.length];
		for (NotificationCategory category : categories) {
			// IsActive is compared with the text 'true', and professional rows are not counted.
			counts[category.ordinal()] = count(context, classOf(category), "Type = ? AND IsActive = 'true' AND NotificationScope = ?",
					new String[]{category.toString(), NotificationScope.PERSONAL.toString()});
		}
		return counts;
	}

	/**
	 * Whether each category has personal items not yet seen, indexed by category ordinal.
	 */
	public static boolean[] getPersonalUnreadKinds(Context context) {
		NotificationCategory[] categories = NotificationCategory.values();
		boolean[] flags = new boolean[categories.length];
		for (NotificationCategory category : categories) {
			// A category is flagged when at least one of its personal rows has a
			// NewNotificationsCount above 0.
			flags[category.ordinal()] = count(context, classOf(category), "Type = ? AND NewNotificationsCount > 0 AND NotificationScope = ?",
					new String[]{category.toString(), NotificationScope.PERSONAL.toString()}) > 0;
		}
		return flags;
	}

	public static boolean hasPersonalSuggestions(Context context) {
		// Counts every personal Suggestion row in the TaskItem table, whether read or not.
		return count(context, classOf(NotificationType.Suggestion), "Type = ? AND NotificationScope = ?",
				new String[]{NotificationType.Suggestion.toString(), NotificationScope.PERSONAL.toString()}) > 0;
	}

	// ---------------------- Helpers ----------------------

	private static Class classOf(NotificationCategory category) {
		// Task and Information have their own tables; every other category shares this class's
		// table.
		if (category == NotificationCategory.Task) return TaskItem.class;
		if (category == NotificationCategory.Information) return InformationNotification.class;
		return NotificationItem.class;
	}

	private static Class classOf(NotificationType type) {
		// Suggestion has no category of its own, so it goes to the task table before the name
		// mapping; any other type without a category of the same name makes valueOf throw.
		if (type == NotificationType.Suggestion) return TaskItem.class;
		return classOf(NotificationCategory.valueOf(type.name()));
	}

	private static NotificationItem newItem(Context context, NotificationCategory category) {
		// Must give the same class as classOf(category), or getOrCreate would return an object of
		// a different table than the one it searched.
		if (category == NotificationCategory.Task) return new TaskItem(context);
		if (category == NotificationCategory.Information) return new InformationNotification(context);
		return new NotificationItem(context);
	}

	/**
	 * Items of the shared table are told apart by Type; the task and information tables hold
	 * one category each.
	 */
	private static NotificationItem findLatest(Context context, NotificationCategory category, String where, String[] args) {
		Class clazz = classOf(category);
		if (clazz == NotificationItem.class) {
			where = where + " AND Type = ?";
			// Copies the arguments into an array one longer and puts the category name last, to
			// fill the appended placeholder; e.g. {"g1"} becomes {"g1", "Alert"}.
			String[] withType = new String[args.length + 1];
			System.arraycopy(args, 0, withType, 0, args.length);
			withType[args.length] = category.toString();
			args = withType;
		}

		// -1 marks that no row was found or that the query failed.
		long rowId = -1;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase(context, DATABASE_NAME, Context.MODE_PRIVATE, null);
			// Only the _id of the newest match is read here; findById loads the full object after
			// this connection is closed.
			cursor = database.query(getTableName(clazz), new String[]{"_id"}, where, args, null, null, "_id DESC", "1");
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
			}
		} catch (Exception e) {
			Logger.error("NotificationItem", "_" + e.getMessage(), e);
		} finally {
			if (cursor != null) cursor.close();
			if (database != null) database.close();
		}

		return rowId == -1 ? null : (NotificationItem) findById(context, clazz, rowId);
	}

	private static void clearNewCount(Context context, Class clazz, String where, String[] args) {
		ContentValues values = new ContentValues();
		// The only value written to the matching rows; all other columns keep their values.
		values.put("NewNotificationsCount", 0);
		SQLiteDatabase database = null;
		try {
			database = openDatabase(context, DATABASE_NAME, Context.MODE_PRIVATE, null);
			// The number of changed rows is ignored, so a filter that matches nothing passes
			// silently.
			database.update(getTableName(clazz), values, where, args);
		} catch (Exception e) {
			Logger.error("NotificationItem", "_" + e.getMessage(), e);
		} finally {
			if (database != null) database.close();
		}
	}

	private static int count(Context context, Class clazz, String where, String[] args) {
		int result = 0;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = openDatabase(context, DATABASE_NAME, Context.MODE_PRIVATE, null);
			// The table name and filter are joined into the SQL text, while the values are bound
			// through args; the callers pass fixed filters built in this class.
			cursor = database.rawQuery("SELECT COUNT(*) FROM " + getTableName(clazz) + " WHERE " + where, args);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.error("NotificationItem", "_" + e.getMessage(), e);
		} finally {
			if (cursor != null) cursor.close();
			if (database != null) database.close();
		}
		// 0 when the query failed, the same result as an empty match.
		return result;
	}
}
