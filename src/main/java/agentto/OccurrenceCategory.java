/*
 * Database-mapped record for occurrence categories, with static helpers that load the category
 * list from a bundled raw JSON resource into the Category table and look up categories by id.
 * importCategories reads the resource text, then storeCategories replaces every row inside one
 * transaction. The annotated fields map the table columns for the DatabaseHelper lookups. Two
 * static caches hold the database row ids of the unknown and sensor-alert categories once found,
 * with -1 meaning not yet found.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(getDatabaseName = OccurrenceCategory.DATABASE_NAME, getTableName = OccurrenceCategory.TABLE_NAME)
public class OccurrenceCategory extends DatabaseHelper {
	public static final String DATABASE_NAME = "Occurrence";
	public static final String TABLE_NAME = "Category";

	public static final String COLUMN_CATEGORY_ID = "CategoryId";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_VISIBLE = "Visible";
	public static final String COLUMN_OCCURRENCE_TYPE = "OccourenceType";
	public static final String COLUMN_PUBLIC_NOTIFICATION = "PublicNotification";
	public static final String COLUMN_ORDER = "CategoryOrder";

	public static final int TRIGGERED_SENSOR_ALERT_STATE = 91;
	public static final int UNKNOWN_CATEGORY_ID = Integer.MAX_VALUE;
	/**
	 * A cached value of -1 means the lookup has not succeeded yet, so the getter queries again on
	 * its next call.
	 */
	private static long sUnknownCategoryRowId = -1;
	private static long sSensorAlertStateRowId = -1;

	public OccurrenceCategory(Context context) {
		super(context);
	}

	@Label(text = COLUMN_CATEGORY_ID)
	@Caption(text = "UNIQUE")
	private int CategoryId;

	@Label(text = COLUMN_NAME)
	private String Name;

	@Label(text = COLUMN_VISIBLE)
	private Boolean Visible;

	@Label(text = COLUMN_OCCURRENCE_TYPE)
	private OccurrenceCategoryType OccurrenceType;

	@Label(text = COLUMN_PUBLIC_NOTIFICATION)
	private MediatorNotifyPolicy PublicNotification;
	
	@Label(text = COLUMN_ORDER)
	private int Order;
	
	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getName2() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public Boolean getVisible() {
		return Visible;
	}

	public void setVisible(Boolean visible) {
		Visible = visible;
	}

	public OccurrenceCategoryType getOccurrenceType() {
		return OccurrenceType;
	}

	public void setOccurrenceType(OccurrenceCategoryType occurrenceType) {
		OccurrenceType = occurrenceType;
	}

	public MediatorNotifyPolicy getPublicNotification() {
		return PublicNotification;
	}

	public void setPublicNotification(MediatorNotifyPolicy publicNotification) {
		PublicNotification = publicNotification;
	}

	public static OccurrenceCategory findByCategoryId(Context context, int categoryId) {
		// The id is an int concatenated into the clause, and the first ascending match is
		// returned.
		String whereClause = COLUMN_CATEGORY_ID + " = " + categoryId;
		return findFirstAsc(context, OccurrenceCategory.class, whereClause, null);
	}

	public static boolean importCategories(Context context) {
		// Stays false when the resource could not be read.
		Boolean result = false;

		Logger.warn("PROFILE_CATEGORY", "Reading file...");
		String categoryJSON = readCategoriesJson(context);
		Logger.warn("PROFILE_CATEGORY", "finished reading file...");
		if(categoryJSON != null) {
			Logger.warn("PROFILE_CATEGORY", "decoding result...");
			result = storeCategories(categoryJSON, context);
		}

		return result;
	}

	public static String readCategoriesJson(Context context) {
		String categoriesJson = null;
		InputStream in_s = null;
		try{
			in_s = context.getResources().openRawResource(R.raw.categories_json);

			// The whole resource is read with one read call sized by available(). It is decoded
			// with the platform default charset.
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			categoriesJson = new String(b);
		} catch(Exception e) {
			Logger.error("CATEGORIES", "Unable to read categories_jason file. ", e);
		} finally {
			if(in_s != null) {
				try {
					in_s.close();
				} catch(Exception e) {
				}
			}
		}
		return categoriesJson;
	}

	private static Boolean storeCategories(String categoryJSON, Context context) {
		SQLiteDatabase database = null;
		DatabaseUtils.InsertHelper insertHelper = null;
		try {
			new OccurrenceCategory(context);

			database = DatabaseHelper.openDatabase(context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
			database.setLockingEnabled(false);
			// The old rows are deleted inside the transaction. If any later step throws,
			// endTransaction runs without setTransactionSuccessful, the delete is rolled back, and
			// the previous categories remain.
			database.beginTransaction();
			database.delete(TABLE_NAME, null, null);
			insertHelper = new DatabaseUtils.InsertHelper(database, TABLE_NAME);

			// Column indexes are resolved once and reused for every inserted row.
			int column_categoryId = insertHelper.getColumnIndex(COLUMN_CATEGORY_ID);
			int column_name = insertHelper.getColumnIndex(COLUMN_NAME);
			int column_type = insertHelper.getColumnIndex(COLUMN_OCCURRENCE_TYPE);
			int column_notification = insertHelper.getColumnIndex(COLUMN_PUBLIC_NOTIFICATION);
			int column_order = insertHelper.getColumnIndex(COLUMN_ORDER);
			int column_visible = insertHelper.getColumnIndex(COLUMN_VISIBLE);

			JSONArray array = new JSONArray(categoryJSON);
			for(int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				insertHelper.prepareForInsert();
				int categoryId = obj.getInt("CID");
				insertHelper.bind(column_categoryId, categoryId);
				// The stored name is a key built from the id, for example CID 57 gives
				// "occ_category_57".
				insertHelper.bind(column_name, "occ_category_"+categoryId);
				insertHelper.bind(column_type,obj.getString("OT").toUpperCase());
				// PN is used as an ordinal into MediatorNotifyPolicy values. An out-of-range value
				// throws, which rolls back the import and returns false.
				insertHelper.bind(column_notification, 
						MediatorNotifyPolicy.values()[obj.getInt("PN")].toString());
				
				insertHelper.bind(column_order, obj.getInt("ORD"));
				// The value is stored as text, with VI equal to 1 giving "true" and any other
				// number giving "false".
				insertHelper.bind(column_visible, (obj.getInt("VI") == 1) ? "true" : "false");
				insertHelper.execute();
			}
			database.setTransactionSuccessful();

			Cursor c  = database.query(TABLE_NAME, null, null, null, null, null, null);
			DatabaseUtils.dumpCursorToString(c);
			c.close();
			return true;
		}
		catch(Exception e) {
			return false;
		}
		finally {
			if(insertHelper != null) {
				insertHelper.close();
			}
			if(database != null) {
				// The transaction commits here only if setTransactionSuccessful was reached.
				// Locking is restored before the database is closed.
				database.endTransaction();
				database.setLockingEnabled(true);
				database.close();
			}
		}
	}

	/**
	 * Maps selected codes to sort ranks spaced ten apart, for example 59 gives 30 and 82 gives 80.
	 * Any unlisted code gives 0.
	 */
	public static int orderForCode(int code) {
		int order = 0;
		switch(code) {
		case 60:
			order = 10;
			break;
		case 61:
			order = 20;
			break;
		case 59:
			order = 30;
			break;
		case 62:
			order = 40;
			break;
		case 57:
			order = 50;
			break;
		case 58:
			order = 60;
			break;
		case 63:
			order = 70;
			break;
		case 82:
			order = 80;
			break;
		}
		return order;
	}

	public static long getUnknownCategoryRowId(Context context) {
		// Only a found category is cached, so a missing one is looked up again on every call.
		if(sUnknownCategoryRowId == -1) {
			OccurrenceCategory unknownCategory = findByCategoryId(context, UNKNOWN_CATEGORY_ID);
			if(unknownCategory != null) {
				sUnknownCategoryRowId = unknownCategory.getId();
			}
		}

		return sUnknownCategoryRowId;
	}

	public static long getSensorAlertStateRowId(Context context) {
		if(sSensorAlertStateRowId == -1) {
			OccurrenceCategory sensorCategory = findByCategoryId(context, TRIGGERED_SENSOR_ALERT_STATE);
			if(sensorCategory != null) {
				sSensorAlertStateRowId = sensorCategory.getId();
			}
		}
		return sSensorAlertStateRowId;
	}

	/**
	 * Only the unknown-category cache is cleared; the sensor-alert cache keeps its value.
	 */
	public static void resetUnknownCategoryRowId() {
		sUnknownCategoryRowId = -1;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}
}
