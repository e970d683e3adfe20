package agentto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DatabaseHelper {
	private Context context;
	private long id;
	private String databaseName;
	private String tableName;
	private LinkedList<Field> columns;

	/**
	 * This constructor should be used whenever a DatabaseHelper descendant object is initialized.
	 * Reads the database and table names from the {@link Table} annotation of the concrete class.
	 * @param context A instance of Context.
	 */
	public DatabaseHelper(Context context) {
        this.context = context;
        // getAnnotation returns null when @Table is absent, so constructing a subclass without it
        // throws NullPointerException.
        databaseName = getClass().getAnnotation(Table.class).getDatabaseName();
        tableName = getClass().getAnnotation(Table.class).getTableName();
        // With -1, the update by id in executeWrite matches no row, so the first save inserts.
        this.id = -1;

        // Collected once per instance. The order returned by collectColumns fixes the column order
        // in createTable.
        columns = collectColumns(getClass());
    }

    /**
     * Provides an instance of the context.
     * @return The stored context reference.
     */
    public Context getContext() {
        return context;
    }

    /**
	 * Reflects the database name from the supplied class and return it to the caller.
	 * @param clazz The class to reflect.
	 * @return The name of the database.
     */
	public static String getDatabaseName(Class clazz) {
		return ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
	}

	/**
	 * Reflects the table name from the supplied class and returns it to the caller.
	 * @param clazz The class to reflect.
	 * @return The name of the table.
     */
	public static String getTableName(Class clazz) {
		return ((Table)clazz.getAnnotation(Table.class)).getTableName();
	}

	/**
	 * Writes or updates the values found from the instance of this DatabaseHelper into its representative SQLiteDatabase.
	 * <p>If the instance does not contain a database resource assigned to it yet, it will perform an insert as expected, otherwise an update.</p>
	 * This method requires no input parameters and returns nothing as it throws errors silently.
	 * <p>
	 * <p>Make sure to have the database containing classes set up prior to using this method. After that,
	 * call creates object instance of the desired class, set values on it, and finally call the save method that will persist your object.<p>
	 */
	public void save() {
		// Errors are logged, not thrown. A failure while reading fields or writing the row leaves id
		// unchanged.
		try {
            ContentValues values = new ContentValues();

            for (Field field : columns) {
                // Null values of every type except byte[] are stored as empty text, not SQL NULL.
                // A null String field therefore reads back as "".
                String fieldValue = "";
                field.setAccessible(true);

                // Arrays become JSON text; for example {"a","b"} is stored as ["a","b"] and {1,2}
                // as [1,2]. createEntity parses them back.
                if (field.getType().equals(String[].class)) {
                    String[] array = (String[]) field.get(this);
                    if (array != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < array.length; i++) {
                            jsonArray.put(array[i]);
                        }

                        fieldValue = jsonArray.toString();
                    }
                } else if (field.getType().equals(int[].class)) {
                    int[] array = (int[]) field.get(this);
                    if (array != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < array.length; i++) {
                            jsonArray.put(array[i]);
                        }

                        fieldValue = jsonArray.toString();
                    }
                } else if (field.getType().equals(Date.class)) {
                    Date date = (Date) field.get(this);
                    if (date != null) {
                        // The pattern must stay identical to the one createEntity parses with, or
                        // stored dates stop loading.
                        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        fieldValue = mFormat.format(date);
                    }
                } else if (field.getType().equals(HashMap.class)) {
                    HashMap<String, String> map = (HashMap<String, String>) field.get(this);
                    if (map != null) {
                        JSONObject json = new JSONObject(map);
                        fieldValue = json.toString();
                    }
                } else {
                    Class fieldDeclaredSuperClass = field.getType().getSuperclass();
                    // Only DatabaseHelper itself or its direct subclasses count as references.
                    // Deeper descendants fall through to toString.
                    if (field.getType().equals(DatabaseHelper.class) || (fieldDeclaredSuperClass != null && fieldDeclaredSuperClass.equals(DatabaseHelper.class))) {
                        DatabaseHelper ent = (DatabaseHelper) field.get(this);
                        if (ent != null) {
                            // The referenced entity is saved first so that it has a row id. This
                            // column stores that id as text.
                            ent.save();
                            fieldValue = "" + ent.getId();
                        }
                    } else if (field.get(this) != null) {
                        // Boolean.toString gives "true"/"false" and enums give their name by
                        // default, which is what createEntity compares against. SQLite column
                        // affinity turns numeric text back into numbers in INT, BIGINT and REAL
                        // columns.
                        fieldValue = field.get(this).toString();
                    }
                }

                // byte[] skips the text conversion so it lands as a blob. A null array is put as
                // null.
                if (field.getType().equals(byte[].class)) {
                    values.put(field.getAnnotation(Label.class).text(), (byte[]) field.get(this));
                } else {
                    values.put(field.getAnnotation(Label.class).text(), fieldValue);
                }
            }

            // Returns the same id after an update and the new row id after an insert, so later
            // saves update this row. A failed write returns -1, which would make the next save
            // insert a second row.
            long savedId = DatabaseHelper.executeWrite(false, context, databaseName, tableName, values, null, this.id);
            if (savedId != -1) {
                id = savedId;
            }
		} catch (Exception e) {
			Logger.error("Save Exception", "_" + e.getMessage(), e);
		}
	}

    /**
     * Allows deleting a row identified by the id of this DatabaseHelper object.
     * <p>Make sure to have this object correctly mapped to a database row prior to using this method. After that,
     * simply call this method on the desired object, it will delete that object.<p>
     */
	public void delete() {
		try {
			// Referenced entities are deleted before this row, recursively, through their own
			// delete.
			for (Field field : columns) {
				field.setAccessible(true);

                Class fieldDeclaredSuperClass = field.getType().getSuperclass();
				if (field.getType().equals(DatabaseHelper.class) || (fieldDeclaredSuperClass != null && fieldDeclaredSuperClass.equals(DatabaseHelper.class))) {
                    DatabaseHelper fieldEntity = (DatabaseHelper)field.get(this);
                    if(fieldEntity != null) {
                        fieldEntity.delete();
                    }
				}
			}

            // An id of -1 matches no row, so deleting an unsaved object changes nothing.
            DatabaseHelper.executeWrite(true, context, databaseName, tableName, null, null, this.id);
			// Marks the object as unsaved, so a later save inserts a fresh row.
			id = -1;
		} catch (Exception e) {
			Logger.error("Delete Exception", "_" + e.getMessage(), e);
		}
	}

    /**
	 * Use this method to open a database prior to running queries.
	 * @param context A valid Context object.
	 * @param databaseName The name of the database.
	 * @param mode The mode passed to Context.openOrCreateDatabase.
	 * @param factory  A custom class implementing the SQLiteDatabase.CursorFactory interface.
     * @return A valid instance of SQLiteDatabase for your use.
     */
	public static synchronized SQLiteDatabase openDatabase(Context context, String databaseName, int mode, SQLiteDatabase.CursorFactory factory) throws InterruptedException {
        // At most two attempts, separated by 400 ms. The class-level lock serialises opening
        // across threads.
        SQLiteDatabase result = openDatabaseWithRetry(context, databaseName, mode, factory, true);

		return result;
	}

	/**
     * Opens the database; if that fails and withRetry is set, waits 400 ms and tries once more.
     *
     * @param context A valid Context object.
     * @param databaseName The name of the database.
     * @param mode The mode passed to Context.openOrCreateDatabase.
     * @param factory An optional cursor factory.
	 * @param withRetry Whether a failed attempt is retried once.
     * @return The opened database.
     * @throws InterruptedException If the wait before the retry is interrupted.
     */
	private static SQLiteDatabase openDatabaseWithRetry(Context context, String databaseName, int mode, SQLiteDatabase.CursorFactory factory, boolean withRetry) throws InterruptedException {
		SQLiteDatabase result = null;

		try {
			result = context.openOrCreateDatabase(databaseName, mode, factory);
			if(!result.isReadOnly()) {
				result.execSQL("PRAGMA foreign_keys=ON;");	
			}
		} catch (Exception e) {
			if(withRetry) {
				Logger.error("Open Database", "", e);
				Thread.sleep(400);
				// withRetry is false on the nested call, so a second failure is rethrown rather
				// than retried again.
				result = openDatabaseWithRetry(context, databaseName, mode, factory, false);
			} else {
				throw e;
			}
		}

		return result;
	}

    /**
	 * Retrieves the id of the current object.
     * @return The id of the current object.
     */
	public long getId() {
		return id;
	}

    /**
	 * Sets the id of the current object.
	 * @param id The id of the current object.
     */
	public void setId(long id) {
		this.id = id;
	}

    /**
     * Finds the first row that matches an optional WHERE statement and orders that statement using ASC clauses.
	 * @param context  A reference to the context of your application such as the activity window.
     * @param clazz The DatabaseHelper class to use to retrieve an object from the database.
	 * @param where Additional WHERE SQL statements for your query. The method will internally append the "WHERE " SQL part, do not add this here.
     * @param OrderBy Column names to order by; " ASC" is appended to each and "_id ASC" is added last. Set to null to order by id only.
     * @return A newly instantiated object of the supplied DatabaseHelper descendant class fetched from the database. Returns null if the supplied filter does not match any row.
     */
	public static <T> T findFirstAsc(Context context, Class<T> clazz, String where, String[] OrderBy) {
		// For example, {"name","age"} orders by "name ASC, age ASC, _id ASC", so ties always
		// resolve by id.
		return (T) findFirstWithOrder(context, clazz, where, OrderBy, "ASC");
	}

    /**
     * Finds the first row that matches an WHERE statement and orders that statement using DESC clauses.
	 * @param context A reference to the context of your application such as the activity window.
	 * @param clazz The DatabaseHelper class to use to retrieve an object from the database.
     * @param OrderBy Column names to order by; " DESC" is appended to each and "_id DESC" is added last. Set to null to order by id only.
     * @return A newly instantiated object of the supplied DatabaseHelper descedant class fetched from the database. Returns null if the supplied filter does not match any row.
     */
	public static <T> T findFirstDesc(Context context, Class<T> clazz, String where, String[] OrderBy) {
		return (T) findFirstWithOrder(context, clazz, where, OrderBy, "DESC");
	}

    /**
     * Finds a row that is indetified by its id.
     * @param context  A reference to the context of your application such as the activity window.
     * @param clazz The DatabaseHelper class to use to retrieve an object from the database.
	 * @param id The id of the referenced database row.
	 * @return A newly instantiated object of the supplied DatabaseHelper descedant class fetched from the database. Returns null if the supplied filter does not match any row.
     */
	public static <T> T findById(Context context, Class<T> clazz, long id) {
		// The id is a long, so concatenating it into the clause needs no quoting.
		return (T) findFirstWithOrder(context, clazz, "_id=" + id, null, "ASC");
	}

	/**
	 * Retrieves a list of objects based on a WHERE clause.
	 *
     * @param context The context to use for internal DB functions.
     * @param clazz   The table class to work with.
     * @param where   The SQL WHERE clause without the "where" part. Set to null if you wanna retrieve all of the objects.
     * @param orderBy The SQL ORDER BY clause. Set to null for no explicit ordering.
	 * @return A valid list of objects implementing the DatabaseHelper class.
	 */
	public static LinkedList findAll(Context context, Class clazz, String where, String orderBy) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		// An empty filter is treated like null, meaning all rows.
		if (where != null && where.equals("")) {
			where = null;
		}

		LinkedList result = new LinkedList();
		try {
			String databaseName = ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
			String tableName = ((Table)clazz.getAnnotation(Table.class)).getTableName();

			database = DatabaseHelper.openDatabase(context, databaseName, Context.MODE_PRIVATE, null);
			cursor = database.query(tableName, null, where, null, null, null, orderBy);

			while (cursor.moveToNext()) {
				// Each row is reloaded through findById, which costs one more query per row. Rows
				// that fail to load are left out rather than added as null.
				Object object = findById(context, clazz, cursor.getLong(cursor.getColumnIndex("_id")));
                if(object != null) {
                    result.add(object);
                }
			}
		} catch (Exception e) {
			// On failure, the rows collected so far are returned.
			Logger.error("getAll Exception", "_" + e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return result;
	}

	/**
	 * Retrieves the count of objects based on the supplied WHERE filter.
	 * @param context An instance of Context that represents the calling activity.
	 * @param clazz The entity type class to fetch the objects of the database from.
	 * @param where  The SQL WHERE statement as a string. This method will also append the WHERE part to the query, so do not include it in your parameter.
	 * @return The count of objects found.
     */
	public static int countWhere(Context context, Class clazz, String where)
	{
		// Stays 0 if the query fails.
		int result = 0;

		if (where != null && where.equals("")) {
			where = null;
		}

		SQLiteDatabase database = null;
		Cursor cursor = null;

		try {
			String databaseName = ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
			String tableName = ((Table)clazz.getAnnotation(Table.class)).getTableName();

			database = DatabaseHelper.openDatabase(context, databaseName, Context.MODE_PRIVATE, null);
			cursor = database.query(tableName, null, where, null, null, null, null);
			// The count comes from the full result cursor, not from a COUNT query.
			result = cursor.getCount();
		} catch (Exception e) {
			Logger.error("getCount Exception", "_" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return result;

	}

	/**
	 * Performs a batch update for the entity class.
	 * 
	 * @param context   The context to use for internal DB functions.
	 * @param clazz The table class to work with.
	 * @param values The updated values for the SET SQL clause.
	 * @param where  The SQL WHERE clause without the "where" part.
	 */
	public static void updateWhere(Context context, Class clazz, ContentValues values, String where) {
		try {
			String databaseName = ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
			String tableName = ((Table)clazz.getAnnotation(Table.class)).getTableName();

            DatabaseHelper.executeWrite(false, context, databaseName, tableName, values, where, -1);
		} catch (Exception e) {
			Logger.error("update Exception", "_" + e.getMessage(), e);
		}
	}

	/**
	 * Deletes the rows returned by the provided WHERE clause.
	 * 
	 * @param context   The context to use for internal DB functions.
	 * @param clazz The table class to work with.
	 * @param where  The SQL WHERE clause without the "where" part.
	 */
	public static void deleteWhere(Context context, Class clazz, String where) {
		try {
			String databaseName = ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
			String tableName = ((Table)clazz.getAnnotation(Table.class)).getTableName();

            // With a null or empty where, executeWrite falls back to deleting _id -1, which
            // removes nothing.
            DatabaseHelper.executeWrite(true, context, databaseName, tableName, null, where, -1);
		} catch (Exception e) {
			Logger.error("update Exception", "_" + e.getMessage(), e);
		}
	}

	/**
	 * Save/update the object with the provided ContentValues set.
	 * @param cv A ContentValues object containing the data to persist.
     */
	public void saveWithValues(ContentValues cv)
	{
		try {
            // Same update-or-insert as save, but only the columns present in cv are written.
            long savedId = DatabaseHelper.executeWrite(false, context, databaseName, tableName, cv, null, this.id);
            if (savedId != -1) {
                id = savedId;
            }
		}
		catch (Exception e)
		{
			Logger.error("SaveWithColumns Exception", "_" + e.getMessage(), e);
		}
	}

	/**
	 * This method takes one of several types of operations. If inserts a new row, updates an existing row or deletes a row.
	 * @param delete Whether or not this operation will perform a DELETE SQL statement.
	 * @param context A valid Context implementation.
	 * @param databaseName The name of the database to perform the operation within.
	 * @param tableName The name of the database table to perform the operation within.
	 * @param cv Optional ContentValues containing new rows to add or update.
	 * @param clause Such as a WHERE clause for an update operation.
	 * @param id the RowId of a row to replace. Use -1 to insert a new row.
     * @return The id of the updated or inserted row when saving by id, otherwise -1.
     */
	public static synchronized long executeWrite(Boolean delete, Context context, String databaseName, String tableName, ContentValues cv, String clause, long id)
	{
		long result = -1;
		SQLiteDatabase database = null;

		try {
			database = DatabaseHelper.openDatabase(context, databaseName, Context.MODE_PRIVATE, null);

			if (delete)
			{
				if (clause != null && !clause.equals("")) {
					database.delete(tableName, clause, null);
					// Clause-based deletes and updates return -1 whatever the number of affected
					// rows.
					result = -1;
				} else {
					// The id is bound as text; SQLite converts it to match the integer _id column.
					database.delete(tableName, "_id=?", new String[]{"" + id});
					result = -1;
				}
			}
			else
			{
				if (clause != null && !clause.equals("")) {
					database.update(tableName, cv, clause, null);
					result = -1;
				} else {
					// Update first; if no row has this id, for example -1 or a deleted row, a new
					// row is inserted. insert itself returns -1 on failure.
					int updateResult = database.update(tableName, cv, "_id=?", new String[]{"" + id});
					if (updateResult == 0) {
						result = database.insert(tableName, null, cv);
					} else {
						result = id;
					}
				}
			}

		} catch (Exception e) {
			// Any error is logged and -1 is returned; save then keeps the id it had.
			Logger.error("Entity.doLockOperation", "_" + e.getMessage(), e);
		} finally {
			if(database != null) {
				database.close();
			}
		}

		return result;
	}


    private static Object findFirstWithOrder(Context context, Class clazz, String where, String[] OrderBy, String Direction) {
        DatabaseHelper record = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        if (where != null && where.equals("")) {
            where = null;
        }

        // A null direction leaves bare column names, which SQL orders ascending.
        if (Direction == null) {
            Direction = "";
        }

        if (OrderBy == null) {
            OrderBy = new String[0];
        }

        String order = "";
        for (String orderPair : OrderBy) {
            order += orderPair + " " + Direction + ", ";
        }
        // _id is always the last sort key, including when OrderBy is empty: that yields just "_id
        // ASC".
        order += "_id " + Direction;

        try {
            String databaseName = ((Table)clazz.getAnnotation(Table.class)).getDatabaseName();
            String tableName = ((Table)clazz.getAnnotation(Table.class)).getTableName();
            database = DatabaseHelper.openDatabase(context, databaseName, Context.MODE_PRIVATE, null);
            // The limit "1" fetches only the first row.
            cursor = database.query(tableName, null, where, null, null, null, order, "1");

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                record = createEntity(context, clazz, cursor);
            }
        } catch (Exception e) {
            Logger.error("GetEntity Exception", "_" + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (database != null) {
                database.close();
            }
        }

        return record == null ? null : record;
    }

    private static DatabaseHelper createEntity(Context context, Class clazz, Cursor cursor) {
        DatabaseHelper record = null;
        try {
            // getConstructor finds only public constructors, so each entity class needs a public
            // constructor taking a single Context.
            Constructor<? extends DatabaseHelper> ctor = clazz.getConstructor(new Class[]{Context.class});
            record = (DatabaseHelper) ctor.newInstance(context);

            LinkedList<Field> collectedFields = collectColumns(clazz);

            for (Field field : collectedFields) {
                field.setAccessible(true);
                String columnText = field.getAnnotation(Label.class).text();

                if (field.getType().equals(String.class)) {
                    field.set(record, cursor.getString(cursor.getColumnIndex(columnText)));
                } else if (field.getType().equals(int.class)) {
                    field.set(record, cursor.getInt(cursor.getColumnIndex(columnText)));
                } else if (field.getType().equals(long.class)) {
                    field.set(record, cursor.getLong(cursor.getColumnIndex(columnText)));
                } else if (field.getType().equals(double.class)) {
                    field.set(record, cursor.getDouble(cursor.getColumnIndex(columnText)));
                } else if (field.getType().equals(Boolean.class)) {
                    String theValue = cursor.getString(cursor.getColumnIndex(columnText));
                    if (theValue != null) {
                        // Only text equal to "true", in any case, gives true. A null Boolean was
                        // saved as "", so it reads back as false, not null.
                        field.set(record, theValue.toUpperCase().equals("TRUE"));
                    } else {
                        field.set(record, false);
                    }
                } else if (field.getType().equals(Date.class)) {
                    String theValue = cursor.getString(cursor.getColumnIndex(columnText));
                    // Must match the pattern used in save.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        // Empty text, written for a null Date, leaves the field at whatever the
                        // constructor set.
                        if (theValue != null && !theValue.equals("")) {
                            field.set(record, simpleDateFormat.parse(theValue));
                        }
                    } catch (Exception e) {
                        Logger.error("createEntityObject.Date", "Parsing ISO8601 datetime failed", e);
                    }
                } else if (field.getType().equals(String[].class)) {

                    try {
                        String jsonStringArray = cursor.getString(cursor.getColumnIndex(columnText));
                        if (jsonStringArray != null && !jsonStringArray.equals("")) {
                            JSONArray jsonArray = new JSONArray(jsonStringArray);
                            String[] theArray = null;

                            if (jsonArray != null) {
                                theArray = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A null element written by save reads back as the text
                                    // "null".
                                    theArray[i] = jsonArray.get(i).toString();
                                }
                            }

                            field.set(record, theArray);
                        }
                    } catch (Exception e) {
                        // an unreadable string array leaves the field unset
                    }
                } else if (field.getType().equals(int[].class)) {
                    // Unlike the String[] branch, a parse error here reaches the outer handler.
                    // The remaining fields and the id then stay unset.
                    String jsonStringArray = cursor.getString(cursor.getColumnIndex(columnText));
                    if (jsonStringArray != null && !jsonStringArray.equals("")) {
                        JSONArray jsonArray = new JSONArray(jsonStringArray);
                        int[] theArray = null;

                        if (jsonArray != null) {
                            theArray = new int[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                theArray[i] = jsonArray.getInt(i);
                            }
                        }

                        field.set(record, theArray);
                    }
                } else if (field.getType().equals(byte[].class)) {
                    field.set(record, cursor.getBlob(cursor.getColumnIndex(columnText)));
                } else if (field.getType().equals(HashMap.class)) {
                    String jsonMap = cursor.getString(cursor.getColumnIndex(columnText));
                    // Empty text, written for a null map, and SQL NULL leave the field unset.
                    if (jsonMap != null && !jsonMap.equals("")) {
                        JSONObject json = new JSONObject(jsonMap);
                        Iterator<String> iterator = json.keys();
                        HashMap<String, String> theMap = new HashMap<String, String>();

                        while (iterator.hasNext()) {
                            String currentKey = iterator.next();
                            // getString turns non-string JSON values into their text form.
                            String currentValue = json.getString(currentKey);
                            theMap.put(currentKey, currentValue);
                        }

                        field.set(record, theMap);
                    }
                } else {
                    Class fieldDeclaredSuperClass = field.getType().getSuperclass();

                    if (field.getType().equals(DatabaseHelper.class) || (fieldDeclaredSuperClass != null && fieldDeclaredSuperClass.equals(DatabaseHelper.class))) {
                        // Loads the referenced row recursively by its stored id. A missing row
                        // yields null.
                        long entityId = cursor.getLong(cursor.getColumnIndex(columnText));
                        field.set(record, DatabaseHelper.findById(context, field.getType(), entityId));
                    } else if (fieldDeclaredSuperClass.equals(Enum.class)) {
                        String theValue = cursor.getString(cursor.getColumnIndex(columnText));
                        if (theValue != null && !theValue.equals("")) {
                            // valueOf needs the exact constant name; any other text throws and
                            // ends the loading of this object.
                            field.set(record, Enum.valueOf((Class) field.getType(), theValue));
                        }
                    }
                }
            }

            // walk up to the direct subclass of DatabaseHelper to reach the private id field
            Class theContainer = clazz;
            while(theContainer.getSuperclass() != null && !theContainer.getSuperclass().getName().equals(DatabaseHelper.class.getName())) {
                theContainer = theContainer.getSuperclass();
            }

            Field field = theContainer.getSuperclass().getDeclaredField("id");
            field.setAccessible(true);
            // Overwrites the -1 set by the constructor, so a later save updates this row instead
            // of inserting.
            field.set(record, cursor.getLong(cursor.getColumnIndex("_id")));

        } catch (Exception e) {
            // Returns null if construction failed, otherwise an object filled up to the failing
            // field.
            Logger.error("CreateEntityObject", "_" + e.getMessage(), e);
        }

        return record;
    }

    public void createTable() {
        // One retry after 200 ms; a second failure is ignored.
        createTableWithRetry(200);
    }

    private void createTableWithRetry(int delay) {
        Boolean createTableAfterRetry = false;
        String colString = buildColumnDefinitions();
        // Each column fragment starts with ", ". One int column "a" gives "(_id integer primary
        // key AUTOINCREMENT , a INT, _insertTime DATE, _lastUpdateTime DATE)". IF NOT EXISTS means
        // fields added later never alter an existing table.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (_id integer primary key AUTOINCREMENT " + colString + ");";
        SQLiteDatabase database = null;

        try {
            database = DatabaseHelper.openDatabase(context, databaseName, Context.MODE_PRIVATE, null);
            database.execSQL(sql);

            StringBuffer insertTrigger = new StringBuffer("");
            // The trigger stamps both timestamps right after an insert, so save never has to write
            // them.
            insertTrigger.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append(tableName)
                    .append("_insertTrigger")
                    .append(" AFTER INSERT ON ")
                    .append(tableName)
                    .append(" BEGIN")
                    .append(" UPDATE ")
                    .append(tableName)
                    .append(" SET _insertTime = (datetime('now','utc'))")
                    .append(", _lastUpdateTime = (datetime('now','utc'))")
                    .append(" WHERE _id = NEW._id; ")
                    .append(" END;");

            database.execSQL(insertTrigger.toString());

            StringBuffer updateTrigger = new StringBuffer("");
            // Refreshes _lastUpdateTime whenever a row changes.
            updateTrigger.append("CREATE TRIGGER IF NOT EXISTS ")
                    .append(tableName)
                    .append("_updateTrigger")
                    .append(" AFTER UPDATE ON ")
                    .append(tableName)
                    .append(" BEGIN")
                    .append(" UPDATE ")
                    .append(tableName)
                    .append(" SET _lastUpdateTime = (datetime('now','utc'))")
                    .append(" WHERE _id = NEW._id; ")
                    .append(" END;");

            database.execSQL(updateTrigger.toString());

        } catch (Exception e) {
            // Only the first attempt, with a positive delay, schedules a retry. The retry runs
            // with 0 and so cannot repeat.
            if (delay > 0) {

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                createTableAfterRetry = true;
            }
        } finally {
            if (database != null) {
                database.close();
            }
        }

        // The retry runs after finally has closed the failed attempt's database.
        if (delay > 0 && createTableAfterRetry) {
            createTableWithRetry(0);
        }
    }

    private String buildColumnDefinitions() {
        StringBuffer columns = new StringBuffer("");

        for (Field field : this.columns) {
            if (field.isAnnotationPresent(Label.class)) {
                String columnName = field.getAnnotation(Label.class).text();
                if (field.getType().equals(int.class)) {
                    columns.append(", " + columnName + " INT");
                } else if (field.getType().equals(String.class)) {
                    columns.append(", " + columnName + " TEXT");
                } else if (field.getType().equals(long.class)) {
                    columns.append(", " + columnName + " BIGINT");
                } else if (field.getType().equals(double.class)) {
                    columns.append(", " + columnName + " REAL");
                } else if (field.getType().equals(Boolean.class)) {
                    // Five characters hold both "true" and "false".
                    columns.append(", " + columnName + " VARCHAR(5)");
                } else if (field.getType().equals(Date.class)) {
                    columns.append(", " + columnName + " TEXT");
                } else if (field.getType().equals(String[].class) || field.getType().equals(int[].class)) {
                    columns.append(", " + columnName + " TEXT");
                } else if (field.getType().equals(byte[].class)) {
                    columns.append(", " + columnName + " BLOB");
                } else if (field.getType().equals(HashMap.class)) {
                    columns.append(", " + columnName + " TEXT");
                } else {
                    Class declaredSuperClass = field.getType().getSuperclass();
                    if (field.getType().equals(DatabaseHelper.class) || (declaredSuperClass != null && declaredSuperClass.equals(DatabaseHelper.class))) {
                        // A reference is stored as the referenced row's _id.
                        columns.append(", " + columnName + " INT");
                    } else if (declaredSuperClass != null && declaredSuperClass.equals(Enum.class)) {
                        columns.append(", " + columnName + " TEXT");
                    }
                }
            }

            if (field.isAnnotationPresent(Caption.class)) {
                // The constraint text follows the column type directly; for example "NOT NULL"
                // gives ", name TEXT NOT NULL".
                columns.append(" " + field.getAnnotation(Caption.class).text());
            }
        }

        // Always appended last; these are the columns the triggers fill.
        columns.append(", _insertTime DATE");
        columns.append(", _lastUpdateTime DATE");
        return columns.toString();
    }

    private static LinkedList collectColumns(Class clazz) {
        LinkedList<Field> collectedFields = new LinkedList<Field>();

        // Walks from the given class up to, but excluding, DatabaseHelper. It stops at null for
        // classes outside that hierarchy.
        while(clazz != null) {
            if(clazz.getName().equals(DatabaseHelper.class.getName())) {
                break;
            }

            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                if (field.isAnnotationPresent(Label.class)) {
                    if(!collectedFields.contains(field)) {
                        collectedFields.add(field);
                    }
                }
            }

            clazz = clazz.getSuperclass();
        }

        // getDeclaredFields returns fields in no guaranteed order, so sorting keeps the column
        // order stable between table creation and saves.
        Collections.sort(collectedFields,new FieldOrderComparator());
        return collectedFields;
    }
}
