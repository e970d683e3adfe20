/*
 * An Activity that shows a spinner while it brings the app's local SQLite databases and
 * server-side data in line with the installed version. onCreate reads the previous version, the
 * last version with an update and a profile name from the intent extras and, only when extras
 * exist, starts an UpdateDatabaseTask; the static call* wrappers let code outside the class reach
 * the private steps. updateDatabase runs schema and category migrations chosen by comparing
 * lastVersion with fixed thresholds, records completion in the default SharedPreferences under
 * dbIsUpToDateKey, and pads its run to at least three seconds. runPostUpdateTasks resyncs
 * relationships and reloads occurrences and organizations, sendAppVersion posts the installed
 * version name, and any exception thrown inside these escapes through sneakyThrow. resetAndRestart
 * and showUpdateErrorDialog are the two recovery paths callers can choose.
 */
package agentto.application.shell.control.explorer.authenticator;

import agentto.Organization;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;
import agentto.OccurrenceCategory;
import agentto.MediaContent;
import agentto.MediatorNotifyPolicy;
import agentto.OccurrenceCategoryType;
import agentto.Individual;
import agentto.InvitationSyncEntity;
import agentto.ContactEntity;
import agentto.UpdateVersionDismissListener;
import agentto.WebServiceUpdateException;
import agentto.UpdateDatabaseTask;
import agentto.CompareResult;
import agentto.ActiveOccurrencesHelper;
import agentto.ActiveOccurrencesResult;
import agentto.ChatType;
import agentto.Priority;
import agentto.WebServiceHelper;
import agentto.Organization2;
import agentto.CallResult;
import agentto.OrganizationUnit;
import agentto.PersonProfile;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgenttoUpdateVersion extends Activity {

	/**
	 * Tag passed to every Logger call in this class except the success line of
	 * retrieveUserOccurrences, which uses its own tag.
	 */
	private final String logTag = "UPDATEVERSION";
	
	/**
	 * Intent extra key for the version the app ran before; it drives every version gate in
	 * updateDatabase and runPostUpdateTasks.
	 */
	public static final String lastVersionKey = "lastVersion";
	/**
	 * Intent extra key read into lastVersionWithUpdate; inside this class the value is only handed
	 * out through getLastVersionWithUpdate.
	 */
	public static final String lastVersionWithUpdateKey = "lastVersionWithUpdate";
	/**
	 * Intent extra key for the profile name that resetAndRestart saves back after clearing
	 * application data.
	 */
	public static final String profileNameKey = "profileName";
	
	/**
	 * Key in the default SharedPreferences, not an intent extra; once true, updateDatabase skips
	 * every migration block and only waits out the minimum spinner time.
	 */
	public static final String dbIsUpToDateKey = "dbIsUpToDate";
	
	/**
	 * These three stay null when the activity is started without extras, but in that case onCreate
	 * starts no task, so the methods that read them are not reached from onCreate.
	 */
	private String lastVersion;
	private String lastVersionWithUpdate;
	private String profileName;
	
	
	/**
	 * Spinner image from the update layout, found once in onCreate and exposed through getSpinner.
	 */
	private ImageView spinnerView;
	
	/**
	 * The layout must be set before findViewById, or the spinner lookup finds nothing. The task is
	 * built with this activity and a null second argument and started only when the intent carries
	 * extras; without them the screen stays on the layout and no migration starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shell_control_explorer_update_version);
		
		spinnerView = (ImageView)findViewById(R.id.update_spinner);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras != null) {
			lastVersion = extras.getString(lastVersionKey);
			lastVersionWithUpdate = extras.getString(lastVersionWithUpdateKey);
			profileName = extras.getString(profileNameKey);
			
			UpdateDatabaseTask updateDatabaseTask = new UpdateDatabaseTask(this, null);
			updateDatabaseTask.execute();
		}		
	}
	
	/**
	 * The static wrappers below take the activity as a parameter and forward to private members,
	 * so code outside the class can read its state and run its steps in whatever order it chooses.
	 */
	public static ImageView getSpinner(AgenttoUpdateVersion version) {
		return version.spinnerView;
	}
	
	public static String getLastVersionWithUpdate(AgenttoUpdateVersion version) {
		return version.lastVersionWithUpdate;
	}
	
	/**
	 * Forwards to updateDatabase; its throws clause matches that method so callers must handle
	 * InterruptedException and JSONException.
	 */
	public static void callUpdateDatabase(AgenttoUpdateVersion version) throws InterruptedException, JSONException {
		version.updateDatabase();
	}
	
	/**
	 * runPostUpdateTasks declares nothing, yet the steps it runs can rethrow a
	 * WebServiceUpdateException through sneakyThrow; declaring it here is what lets a caller write
	 * a catch block for that type.
	 */
	public static void callRunPostUpdateTasks(AgenttoUpdateVersion version) throws WebServiceUpdateException {
		version.runPostUpdateTasks();
	}
	
	public static void callShowUpdateErrorDialog(AgenttoUpdateVersion version) {
		version.showUpdateErrorDialog();
	}
	
	/**
	 * Same arrangement as callRunPostUpdateTasks: sendAppVersion throws through sneakyThrow, and
	 * this throws clause makes the exception catchable by callers.
	 */
	public static void callSendAppVersion(AgenttoUpdateVersion version) throws WebServiceUpdateException {
		version.sendAppVersion();
	}
	
	public static void callResetAndRestart(AgenttoUpdateVersion version) {
		version.resetAndRestart();
	}
	
	private void updateDatabase() throws InterruptedException, JSONException {
		
		// Start of the timing used for the three-second minimum at the end of the method.
		long startTime = (new Date()).getTime();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);		
		// Defaults to false, so a fresh install or an install where the flag was never written
		// runs the gated migrations.
		boolean alreadyUpdated = preferences.getBoolean(dbIsUpToDateKey, false);
		if (!alreadyUpdated)
		{
			// insertNeverCategory has no null check, so if category 65 is not in the table the
			// NullPointerException leaves this method before dbIsUpToDateKey is written.
			if (AgenttoLogin.compareVersions (lastVersion, "1.3.0.0") != CompareResult.GREATER)
			{
				Logger.info(logTag, "Updating tables to 1.4.0.0...");
				insertNeverCategory();			
			}
			
			// For a device that also ran the previous block, addVisibleColumnToCategory later
			// rewrites category 65 with PublicNotification ALWAYS, replacing the NEVER that
			// insertNeverCategory just stored.
			if (AgenttoLogin.compareVersions (lastVersion, "1.4.0.0") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.5.0.0...");						
	
				dropContactTable();
				
				createInvitationsTable();
				 
				addIndividualRelationshipColumns();
				
				addVisibleColumnToCategory();
			} 
			
			
			// Sensor categories 91 and 92 are inserted before resetUnknownCategoryVisibility in
			// the next block, which looks them up by category id to hide them.
			if (AgenttoLogin.compareVersions (lastVersion, "1.5.0.0") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.6.0.0...");		
				
				insertSensorCategories();						
				
				addIsInvalidColumn();
				
				createMediaContentTable();
				
				addMediaColumnsToChat();
			} 
			
			if (AgenttoLogin.compareVersions (lastVersion, "1.6.0.0") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.6.0.1...");		
				
				resetUnknownCategoryVisibility();
			}
			
			// The chat, occurrence and organization changes in this block go to three different
			// database files, each opened and closed by its own step.
			if (AgenttoLogin.compareVersions (lastVersion, "1.6.1.0") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.7.0.0...");		
				
				insertMeetingCategory();
				
				addContextualColumnsToChat();
				
				addOccurrenceColumns();
				
				createOrganizationTables();
			}
			
			if (AgenttoLogin.compareVersions (lastVersion, "1.7.0.1") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.7.0.2...");		
				
				updateCategoriesFromJson();
			}
			
			// addNotificationColumns adds three columns to NotificationItem; when the next block
			// also runs, addNotificationItemColumns tries to add the same three again and only
			// logs a warning for each.
			if (AgenttoLogin.compareVersions (lastVersion, "1.7.0.2") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.8.0.0...");		
				
				addIndividualAwaitingColumn();
				
				addNotificationColumns();
				
				insertPublicMismanagementCategory();
			}
			
			if (AgenttoLogin.compareVersions (lastVersion, "1.8.0.1") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.8.0.2...");		
				
			    addNotificationItemColumns();
				
				addInformationItemColumns();
				
				addNotificationItemScopeColumns();
			}
			
			if (AgenttoLogin.compareVersions (lastVersion, "1.8.1.0") != CompareResult.GREATER)
			{
            	Logger.info(logTag, "Updating tables to 1.9.0.0...");		
				
			    addDispatcherColumnsToChat();
		        createNewTable();
			}
			
            if (AgenttoLogin.compareVersions(lastVersion, "1.12.0.0") != CompareResult.GREATER) {
                Logger.info(logTag, "Updating tables to 1.12.1.0...");

                insertWarningCategories();
            }
			
            if (AgenttoLogin.compareVersions(lastVersion, "1.12.1.0") != CompareResult.GREATER
                    && AgenttoLogin.compareVersions(lastVersion, "1.12.0.0") == CompareResult.GREATER) {
                Logger.info(logTag, "Updating tables to 1.12.2.0...");

                insertWarningCategories();
            }
			
			// The flag is written after all gated blocks have run, whether or not individual steps
			// logged SQL errors, since most steps catch their own SQLException. Later calls
			// therefore skip every block, including any step that failed. commit writes
			// synchronously, which suits this background thread.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(dbIsUpToDateKey, true);
			editor.commit();
		}
		
		long endTime = (new Date()).getTime();
		long executionTime = endTime - startTime;
		
		// Keeps the spinner up for at least three seconds. Example: if the work took 1200 ms, the
		// thread sleeps 3000 - 1200 = 1800 ms; if it took 3000 ms or more, there is no sleep. An
		// interrupt during the sleep is only printed, not rethrown.
		if(executionTime < 3000) {
			try {
				Thread.sleep(3000 - executionTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the network-backed steps with the same kind of version gates as updateDatabase, but it
	 * keeps no preference flag of its own. Any exception from a step stops the remaining steps and
	 * reaches the caller unchecked through sneakyThrow.
	 */
	private void runPostUpdateTasks()
	{
		if (AgenttoLogin.compareVersions (lastVersion, "1.4.0.0") != CompareResult.GREATER)
		{
			resyncRelationships();
		}
		
		if (AgenttoLogin.compareVersions (lastVersion, "1.6.1.0") != CompareResult.GREATER)
		{
			retrieveUserOccurrences();
		}
		
		if (AgenttoLogin.compareVersions (lastVersion, "1.7.0.2") != CompareResult.GREATER)
		{
			retrieveUserOrganizations();
		}
	}
	
	/**
	 * Only creates the table through Organization; it opens no database here and catches nothing,
	 * so any exception from createTable goes to the caller.
	 */
	private void createNewTable() {
        Organization organization = new Organization(getApplicationContext());
        organization.createTable();
    }
	
	/**
	 * All three ALTER statements share one try, so if the first fails, for example because the
	 * column already exists, the other two are not attempted. The error is logged at info level
	 * and not rethrown, so updateDatabase goes on with the next step. The finally block closes the
	 * database on every path.
	 */
	private void addDispatcherColumnsToChat() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Relationship", Context.MODE_PRIVATE, null);
            // Existing chat rows get 0 in both dispatcher id columns; SenderName has no default,
            // so existing rows get NULL.
            StringBuilder addColumnDispatcherOrganizationId = new StringBuilder()
                    .append("ALTER TABLE ").append("GeolocatedChat").append(" ADD COLUMN ")
                    .append("DispatcherOrganizationId").append(" BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationId.toString());

            StringBuilder addColumnDispatcherOrganizationUnitId = new StringBuilder()
                    .append("ALTER TABLE ").append("GeolocatedChat").append(" ADD COLUMN ")
                    .append("DispatcherOrganizationUnitId").append(" BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationUnitId.toString());

            StringBuilder addColumnSenderName = new StringBuilder()
                    .append("ALTER TABLE ").append("GeolocatedChat").append(" ADD COLUMN ")
                    .append("SenderName").append(" TEXT");
            db.execSQL(addColumnSenderName.toString());

            Logger.info(logTag, "GeolocatedChatEntity table updated!");
        } catch (SQLException e1) {
            Logger.info(logTag, "Error while updating GeolocatedChatEntity table", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }		
	}

	/**
	 * Same single-try pattern as addDispatcherColumnsToChat, applied to TaskNotificationItem in
	 * the Notification database; one failed ALTER skips the rest.
	 */
	private void addNotificationItemScopeColumns() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Notification", Context.MODE_PRIVATE, null);
            StringBuilder addColumnNotificationScope = new StringBuilder()
                    .append("ALTER TABLE ").append("TaskNotificationItem")
                    .append(" ADD COLUMN NotificationScope TEXT DEFAULT 'PERSONAL'");
            // The 'PERSONAL' default means every task notification row that exists before this
            // step reads as personal scope with dispatcher ids 0.
            db.execSQL(addColumnNotificationScope.toString());

            StringBuilder addColumnDispatcherOrganizationId = new StringBuilder()
                    .append("ALTER TABLE ").append("TaskNotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationId.toString());

            StringBuilder addColumnDispatcherOrganizationUnitId = new StringBuilder()
                    .append("ALTER TABLE ").append("TaskNotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationUnitId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationUnitId.toString());

            Logger.info(logTag, "TaskNotificationItem table updated!");
        } catch (SQLException e1) {
            Logger.info(logTag, "Error while updating TaskNotificationItem table", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }	
	}

	/**
	 * Mirror of addNotificationItemScopeColumns for InformationNotificationItem: same three
	 * columns, defaults and error handling.
	 */
	private void addInformationItemColumns() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Notification", Context.MODE_PRIVATE, null);
            StringBuilder addColumnNotificationScope = new StringBuilder()
                    .append("ALTER TABLE ").append("InformationNotificationItem")
                    .append(" ADD COLUMN NotificationScope TEXT DEFAULT 'PERSONAL'");
            db.execSQL(addColumnNotificationScope.toString());

            StringBuilder addColumnDispatcherOrganizationId = new StringBuilder()
                    .append("ALTER TABLE ").append("InformationNotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationId.toString());

            StringBuilder addColumnDispatcherOrganizationUnitId = new StringBuilder()
                    .append("ALTER TABLE ").append("InformationNotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationUnitId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationUnitId.toString());

            Logger.info(logTag, "InformationNotificationItem table updated!");
        } catch (SQLException e1) {
            Logger.info(logTag, "Error while updating InformationNotificationItem table", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }	
	}

	private void addNotificationItemColumns() throws InterruptedException {
		SQLiteDatabase db = DatabaseHelper.openDatabase(getApplicationContext(), "Notification", Context.MODE_PRIVATE, null);
		StringBuilder addColumnNotificationScope = new StringBuilder();
		
		try {
            addColumnNotificationScope.append("ALTER TABLE ").append("NotificationItem")
            .append(" ADD COLUMN NotificationScope TEXT DEFAULT 'PERSONAL'");
            db.execSQL(addColumnNotificationScope.toString());
        } catch (SQLException e) {
        	Logger.warn(logTag, "NotificationScope column already exists!", e);
        }
        
        StringBuilder addColumnDispatcherId = new StringBuilder();
        try {
            addColumnDispatcherId.append("ALTER TABLE ").append("NotificationItem")
            .append(" ADD COLUMN DispatcherOrganizationId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherId.toString());
        } catch (SQLException e) {
        	Logger.warn(logTag, "DispatcherOrganizationId column already exists!", e);
        }
        
        StringBuilder addColumnDispatcherUnitId = new StringBuilder();
        try {
            addColumnDispatcherUnitId.append("ALTER TABLE ").append("NotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationUnitId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherUnitId.toString());
        } catch (SQLException e) {
        	Logger.warn(logTag, "DispatcherOrganizationUnitId column already exists!", e);
        }
        
        Logger.info(logTag, "NotificationItem table updated!");
        
        // There is no finally block here; the close is reached because every execSQL failure above
        // is caught by its own SQLException handler.
        if (db != null) {
            db.close();
        }
	}

	/**
	 * Follows the same order as the other category inserts: remove the Unknown row, refresh the
	 * cached row id, insert the new category, then re-create Unknown. With SQLite's usual rowid
	 * assignment, the re-created Unknown row gets a row id above the newly inserted category.
	 */
	private void insertPublicMismanagementCategory() throws InterruptedException {
		SQLiteDatabase db = null;
        try {      
        	//Remove unknown category
			long unknownCategoryRowId = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			final boolean isSyncOperation = true;			
			// Passes the Unknown category's row id to executeWrite with null values on the
			// Category table of the Occurrence database; the following log line records this as
			// the deletion of that row.
			DatabaseHelper.executeWrite(isSyncOperation, getApplicationContext(), "Occurrence", "Category", null, null, unknownCategoryRowId);
			Logger.info(logTag, "Unknown category deleted... ");  
			
			// The cached row id must be cleared after the row is removed, or
			// getUnknownCategoryRowId would keep returning the old id. The re-read value is only
			// logged and is not used later in this method.
			OccurrenceCategory.resetUnknownCategoryRowId();
			long id = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			Logger.info(logTag, "Unknown category row id = " + id);
        	
        	db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence",Context.MODE_PRIVATE, null);  
        	ContentValues content = new ContentValues();        	
			content.put("CategoryId", 94);
			content.put("Name", "occ_category_94");
			content.put("PublicNotification", "ALWAYS");
			content.put("OccourenceType", "SUSPICION");
			content.put("CategoryOrder", 40);			
			content.put("Visible", "true");
			
			// SQLiteDatabase.insert returns -1 instead of throwing on failure, which is why the
			// result is checked below rather than relying on the catch block.
			long newRowId94 = db.insert("Category", null,  content);
			// Called while this method still holds its own connection to the Occurrence database;
			// insertUnknownCategory opens and closes a second one, and any failure inside it is
			// swallowed.
			insertUnknownCategory();
			
			if (newRowId94 < 0) 
				Logger.error(logTag, "An error occurred while inserting category 94 on DB. newRowId94 = " + newRowId94);
			else
				Logger.info(logTag, "Created public mismanagement category 94.");
            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while creating public mismanagement category.", e1);
            
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}

	/**
	 * Same remove, insert, re-create sequence as insertPublicMismanagementCategory, for two ADVICE
	 * categories 95 and 96 with display orders 51 and 52.
	 */
	private void insertWarningCategories() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            //Remove unknown category
            long unknownCategoryRowId = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
            final boolean isSyncOperation = true;
            DatabaseHelper.executeWrite(isSyncOperation, getApplicationContext(), "Occurrence", "Category", null, null, unknownCategoryRowId);
            Logger.info(logTag, "Unknown category deleted... ");

            OccurrenceCategory.resetUnknownCategoryRowId();
            long id = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
            Logger.info(logTag, "Unknown category row id = " + id);

            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence",Context.MODE_PRIVATE, null);

            ContentValues content = new ContentValues();
            content.put("CategoryId", 95);
            content.put("Name", "occ_category_95");
            content.put("PublicNotification", "ALWAYS");
            content.put("OccourenceType", "ADVICE");
            content.put("CategoryOrder", 51);
            content.put("Visible", "true");

            // A failed insert of 95 does not stop the insert of 96; both results are checked
            // together below.
            long newRowId95 = db.insert("Category", null, content);

            ContentValues content2 = new ContentValues();
            content2.put("CategoryId", 96);
            content2.put("Name", "occ_category_96");
            content2.put("PublicNotification", "ALWAYS");
            content2.put("OccourenceType", "ADVICE");
            content2.put("CategoryOrder", 52);
            content2.put("Visible", "true");

            long newRowId96 = db.insert("Category", null, content2);

            insertUnknownCategory();

            // If either insert returned -1, one error line reports both row ids; the catch below
            // only sees SQLException thrown by the helper calls or the open.
            if (newRowId95 < 0 || newRowId96 < 0)
                Logger.error(logTag, "An error occurred while inserting categories 95 and 96 on DB. newRowId95 = " + newRowId95 + " newRowId96 = " + newRowId96);
            else
                Logger.info(logTag, "Created warning categories 95 and 96.");

        } catch (SQLException e1) {
            Logger.error(logTag, "Error while creating warning categories.", e1);

        } finally {
            if (db != null) {
                db.close();
            }
        }
	}

	/**
	 * For category ids 28, 30 and 32, an existing row is rewritten with its own values, its stored
	 * order kept and Visible set to "true". A missing row is rebuilt from the bundled categories
	 * JSON. A JSONException from parsing the file leaves the method and stops the rest of
	 * updateDatabase before the up-to-date flag is written.
	 */
	private void updateCategoriesFromJson() throws JSONException {
		JSONArray jsonCategories = null;
        String categoriesJsonStr = null;
        
		//Para cada oldID devemos procurar na tabela o registro que atualmente nao pode ser encontrado. 
		//Caso o encontre, devemos atualizar com as informacoes e, caso contrario, 
		//devemos recuperar as informacoes no JSON
		int oldIds[] = {28,30,32};			
		// The table lookup uses getBaseContext while the update below uses getApplicationContext;
		// both reach the same application databases.
		for (int categoryId : oldIds){
			OccurrenceCategory newCategory = OccurrenceCategory.findByCategoryId(getBaseContext(), categoryId);
			if(newCategory != null){
				ContentValues content = new ContentValues();
				content.put("CategoryId", newCategory.getCategoryId());
				content.put("Name", newCategory.getName2());
				content.put("OccourenceType", newCategory.getOccurrenceType().toString().toUpperCase());
				content.put("CategoryOrder", newCategory.getOrder());
				content.put("PublicNotification", newCategory.getPublicNotification().toString().toUpperCase());
				content.put("Visible", "true");
		        DatabaseHelper.updateWhere(getApplicationContext(), OccurrenceCategory.class, content, "_id = " + newCategory.getId());				
			}else{
				Logger.info(logTag, "Category " + categoryId + " is null.");
				// The JSON file is read and parsed at most once per call, and only when at least
				// one id is missing; if all three rows exist the file is never read.
				if(categoriesJsonStr == null){
					categoriesJsonStr = OccurrenceCategory.readCategoriesJson(this);
					jsonCategories = new JSONArray(categoriesJsonStr);
				}
				
				// Every entry whose CID matches is saved; the scan does not stop at the first
				// match, so duplicate CIDs in the file would each produce a save.
				if (jsonCategories != null && jsonCategories.length() > 0) {
	            	for(int i=0; i < jsonCategories.length(); i++){
                	
	            		JSONObject category = (JSONObject)jsonCategories.get(i);

		            	int cid = category.getInt("CID");
		            	
		            	// Example: for categoryId 30, an entry
		            	// {"CID":30,"OT":"advice","PN":0,"VI":1} becomes a category named
		            	// occ_category_30 whose type is the constant valueOf("ADVICE"), whose
		            	// notification policy is the first MediatorNotifyPolicy constant and which
		            	// is visible.
		            	if(cid == categoryId){
		            		Logger.info(logTag, "Updating Category " + categoryId + ".");
		            		OccurrenceCategory noCategory = new OccurrenceCategory(this);
				            noCategory.setCategoryId(cid);
				            
				            noCategory.setName("occ_category_" + cid);
				            
				            // Enum.valueOf throws IllegalArgumentException when the uppercased OT
				            // has no matching constant; nothing here catches it, so it ends the
				            // migration.
				            noCategory.setOccurrenceType(OccurrenceCategoryType.valueOf(category.getString("OT").toUpperCase()));
				            // PN is used as an ordinal into values(); a number outside the enum's
				            // range throws ArrayIndexOutOfBoundsException.
				            noCategory.setPublicNotification(MediatorNotifyPolicy.values()[category.getInt("PN")]);
				            noCategory.setOrder(0);
				            // Only VI equal to 1 makes the category visible; 0 or any other number
				            // hides it.
				            int order = category.getInt("VI");
				            noCategory.setVisible(order == 1);
				            noCategory.save();
				            		            
			            	Logger.info(logTag, "Category " + categoryId + " is updated!");
		            	}
	            	}
				}
			}
		}
	}

	/**
	 * Both statements run against the Occurrence database in one try, so if the Initiative ALTER
	 * fails, the IsTest column on Occurrence is not added.
	 */
	private void addOccurrenceColumns() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence",Context.MODE_PRIVATE, null);
            StringBuilder addInitiativeSQL = new StringBuilder();
            addInitiativeSQL.append("ALTER TABLE ").append("Initiative")
            .append(" ADD COLUMN ErrorMessage TEXT DEFAULT ''");
            
            db.execSQL(addInitiativeSQL.toString());
            
            StringBuilder addOccurrenceSQL = new StringBuilder();
            // Stored as the text 'FALSE' in capitals, while other flag columns in this class
            // default to lowercase 'false'; code reading these columns has to compare accordingly.
            addOccurrenceSQL.append("ALTER TABLE Occurrence ADD COLUMN IsTest TEXT DEFAULT 'FALSE'");
            db.execSQL(addOccurrenceSQL.toString());
            
            Logger.info(logTag, "Occurrence table updated!");
            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while inserting PTT columns in Chat", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}

	/**
	 * Adds the same three NotificationItem columns as addNotificationItemColumns, but in a single
	 * try, so the first failure skips the remaining statements.
	 */
	private void addNotificationColumns() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Notification", Context.MODE_PRIVATE, null);
            StringBuilder addColumnNotificationScope = new StringBuilder()
                    .append("ALTER TABLE ").append("NotificationItem")
                    .append(" ADD COLUMN NotificationScope TEXT DEFAULT 'PERSONAL'");
            db.execSQL(addColumnNotificationScope.toString());

            StringBuilder addColumnDispatcherOrganizationId = new StringBuilder()
                    .append("ALTER TABLE ").append("NotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationId.toString());

            StringBuilder addColumnDispatcherOrganizationUnitId = new StringBuilder()
                    .append("ALTER TABLE ").append("NotificationItem")
                    .append(" ADD COLUMN DispatcherOrganizationUnitId BIGINT DEFAULT 0");
            db.execSQL(addColumnDispatcherOrganizationUnitId.toString());

            Logger.info(logTag, "NotificationItem table updated!");
        } catch (SQLException e1) {
            Logger.info(logTag, "Error while updating NotificationItem table", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
	/**
	 * Table and database names come from Individual's static fields, unlike most steps here, which
	 * use string literals.
	 */
	private void addIndividualAwaitingColumn() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            // Existing individuals get 'false' for AwaitingPosition through the column default.
            db = DatabaseHelper.openDatabase(getApplicationContext(), Individual.sDatabaseName, Context.MODE_PRIVATE, null);
            StringBuilder addColumnAwaitingPosition = new StringBuilder()
                    .append("ALTER TABLE ").append(Individual.sTableName)
                    .append(" ADD COLUMN ").append("AwaitingPosition")
                    .append(" TEXT DEFAULT 'false'");
            db.execSQL(addColumnAwaitingPosition.toString());

            Logger.info(logTag, "Individual table updated!");
        } catch (SQLException e1) {
            Logger.info(logTag, "Error while updating Individual table", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
	/**
	 * Creates the organization and unit tables through their own classes with the activity as
	 * context; no exception is caught here.
	 */
	private void createOrganizationTables() {
		Organization2 organization = new Organization2(this);
        organization.createTable();
        OrganizationUnit organizationUnit = new OrganizationUnit(this);
        organizationUnit.createTable();
        Logger.info(logTag, "OrganizationUnit table created!");
	}
	
	private void createMediaContentTable(){
		MediaContent mediaContent = new MediaContent(getApplicationContext());
		mediaContent.createTable();		
		Logger.info(logTag, "MediaContent table created!");		
	}
	
	/**
	 * The defaults give existing chat rows MediaType 'T', an empty file name and MediaStatus
	 * 'Stopped'; the three ALTERs share one try, so a failure skips the rest.
	 */
	private void addMediaColumnsToChat() throws InterruptedException{
	    SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Relationship", Context.MODE_PRIVATE, null);
            StringBuilder addMediaTypeSQL = new StringBuilder();
            addMediaTypeSQL.append("ALTER TABLE ").append("GeolocatedChat")
            .append(" ADD COLUMN MediaType TEXT DEFAULT 'T'");
            
            db.execSQL(addMediaTypeSQL.toString());
            
            StringBuilder addMedialFileNameSQL = new StringBuilder();
            addMedialFileNameSQL.append("ALTER TABLE ").append("GeolocatedChat")
            .append(" ADD COLUMN MediaFileName TEXT DEFAULT ''");
            db.execSQL(addMedialFileNameSQL.toString());
            
            StringBuilder addMediaStatusSQL = new StringBuilder();
            addMediaStatusSQL.append("ALTER TABLE ").append("GeolocatedChat")
            .append(" ADD COLUMN MediaStatus TEXT DEFAULT 'Stopped'");
            db.execSQL(addMediaStatusSQL.toString());            
            
            Logger.info(logTag, "Chat table updated!");            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while insert PTT columns in Chat", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }		
	}
	
    /**
     * The ChatType default is built from ChatType.MESSAGE.toString() and appended to the SQL
     * as-is, without quotes, so the column default depends on that string form.
     */
    private void addContextualColumnsToChat() throws InterruptedException {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Relationship", Context.MODE_PRIVATE, null);
            StringBuilder addColumnSQL = new StringBuilder();
            addColumnSQL.append("ALTER TABLE ").append("GeolocatedChat")
            .append(" ADD COLUMN ChatType TEXT DEFAULT ").append(ChatType.MESSAGE.toString());
            
            db.execSQL(addColumnSQL.toString());
            
            StringBuilder addColumnSQL2 = new StringBuilder();
            addColumnSQL2.append("ALTER TABLE ").append("GeolocatedChat")
            .append(" ADD COLUMN ContextualData TEXT DEFAULT ''");
            
            db.execSQL(addColumnSQL2.toString());
            Logger.info(logTag, "Chat table updated!");
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while inserting contextual columns in Chat", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
    /**
     * Existing occurrences get IsInvalid 'false' from the column default.
     */
    private void addIsInvalidColumn() throws InterruptedException {
        SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence", Context.MODE_PRIVATE, null);
            StringBuilder addIsInvalidColumnSql = 
            		new StringBuilder().append("ALTER TABLE Occurrence ADD COLUMN IsInvalid TEXT DEFAULT 'false'");            
            db.execSQL(addIsInvalidColumnSql.toString());            
            Logger.info(logTag, "Occurrence table updated!");
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while insert IsInvalid column in Occurrence", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }    	
    }    
    		
    /**
     * Removes the Unknown row, refreshes the cached id, inserts hidden PANIC categories 91 and 92
     * with notification NEVER and order 0, then re-creates Unknown. Because these categories are
     * inserted hidden, they do not appear where only visible categories are listed.
     */
    private void insertSensorCategories() throws InterruptedException {
        SQLiteDatabase db = null;
        try {            
        	//Remove unknown category
			long unknownCategoryRowId = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			final boolean isSyncOperation = true;			
			DatabaseHelper.executeWrite(isSyncOperation, getApplicationContext(), "Occurrence", "Category", null, null, unknownCategoryRowId);
			Logger.info(logTag, "Unknown category deleted... ");  
			
			OccurrenceCategory.resetUnknownCategoryRowId();
			long id = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			Logger.info(logTag, "Unknown category row id = " + id);
			
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence",Context.MODE_PRIVATE, null);            
        	
            ContentValues content = new ContentValues();
			content.put("CategoryId", 91);
			content.put("Name", "occ_category_91");
			content.put("PublicNotification", "NEVER");
			content.put("OccourenceType", "PANIC");
			content.put("CategoryOrder", 0);			
			content.put("Visible", "false");			
			long newRowId91 = db.insert("Category", null,  content);  
			
            ContentValues content2 = new ContentValues();
            content2.put("CategoryId", 92);
            content2.put("Name", "occ_category_92");
            content2.put("PublicNotification", "NEVER");
            content2.put("OccourenceType", "PANIC");
            content2.put("CategoryOrder", 0);           
            content2.put("Visible", "false");           
            long newRowId92 = db.insert("Category", null,  content2);  
			
			insertUnknownCategory();  
			
            // Either insert returning -1 is reported as one error listing both row ids; the method
            // still completes and updateDatabase continues.
            if (newRowId92 < 0 || newRowId91 < 0) 
            	Logger.error(logTag, "An error occurred while inserting category 91 or 92 on DB. newRowId91 = " + newRowId91 + "; newRowId92 = " + newRowId92);
            else
            	Logger.info(logTag, "Created sensor category 91 and 92.");       
            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while creating sensing categories.", e1);
            
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
	
	/**
	 * Same remove, insert, re-create sequence for the hidden MEETING category 93, which stores 93
	 * as its display order as well as its id.
	 */
	private void insertMeetingCategory() throws InterruptedException {
		SQLiteDatabase db = null;
        try {      
        	//Remove unknown category
			long unknownCategoryRowId = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			final boolean isSyncOperation = true;			
			DatabaseHelper.executeWrite(isSyncOperation, getApplicationContext(), "Occurrence", "Category", null, null, unknownCategoryRowId);
			Logger.info(logTag, "Unknown category deleted... ");  
			
			OccurrenceCategory.resetUnknownCategoryRowId();
			long id = OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext());
			Logger.info(logTag, "Unknown category row id = " + id);
        	
        	db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence",Context.MODE_PRIVATE, null);  
        	ContentValues content = new ContentValues();        	
			content.put("CategoryId", 93);
			content.put("Name", "occ_category_93");
			content.put("PublicNotification", "NEVER");
			content.put("OccourenceType", "MEETING");
			content.put("CategoryOrder", 93);			
			content.put("Visible", "false");
			
			long newRowId93 = db.insert("Category", null,  content);
			insertUnknownCategory();
			
			if (newRowId93 < 0) 
				Logger.error(logTag, "An error occurred while inserting category 93 on DB. newRowId93 = " + newRowId93);
			else
				Logger.info(logTag, "Created meeting category 93.");       
            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while creating meeting categories.", e1);
            
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
    /**
     * Runs in two phases. The ALTER in the first try has its own finally, so the category rewrite
     * below runs even when adding the column fails, for example because it already exists. A
     * JSONException from the second phase leaves the method.
     */
    private void addVisibleColumnToCategory() throws InterruptedException, JSONException {
    	SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence", Context.MODE_PRIVATE, null);
            StringBuilder addColumnSQL = new StringBuilder();
            addColumnSQL.append("ALTER TABLE ").append("Category")
            .append(" ADD COLUMN Visible TEXT DEFAULT 'true'");
            
            // The 'true' default makes every existing category visible; the loop below then hides
            // the listed ids.
            db.execSQL(addColumnSQL.toString());

            Logger.info(logTag, "Category table updated!");
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while inserting Visible column in Category.", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
        
        // Same lookup-or-JSON pattern as updateCategoriesFromJson, but over eleven ids and with
        // different values: existing rows get order 0 and Visible "false", while rows rebuilt from
        // JSON take visibility from VI.
        JSONArray jsonCategories = null;
        String categoriesJsonStr = null;
        
		//Para cada oldID devemos procurar na tabela o registro que atualmente nao pode ser encontrado. 
		//Caso o encontre, devemos atualizar com as informacoes e, caso contrario, 
		//devemos recuperar as informacoes no JSON
		int oldIds[] = {4,28,30,32,55,56,64,65,66,1,90};			
		for (int categoryId : oldIds){
			OccurrenceCategory newCategory = OccurrenceCategory.findByCategoryId(getBaseContext(), categoryId);
			if(newCategory != null){
				ContentValues content = new ContentValues();
				String name = newCategory.getName2();
				content.put("CategoryId", newCategory.getCategoryId());
				content.put("Name", name);
				content.put("OccourenceType", newCategory.getOccurrenceType().toString().toUpperCase());
				content.put("CategoryOrder", 0);
				
				if(categoryId == 65)
					content.put("PublicNotification", MediatorNotifyPolicy.ALWAYS.toString());
				else	
					content.put("PublicNotification", newCategory.getPublicNotification().toString().toUpperCase());
				
				content.put("Visible", "false");
		        DatabaseHelper.updateWhere(getApplicationContext(), OccurrenceCategory.class, content, "_id = " + newCategory.getId());				
			}else{
				Logger.info(logTag, "Category " + categoryId + " is null.");
				// Lazy parse as in updateCategoriesFromJson: the JSON file is read only on the
				// first missing id and reused for later ones.
				if(categoriesJsonStr == null){
					categoriesJsonStr = OccurrenceCategory.readCategoriesJson(this);
					jsonCategories = new JSONArray(categoriesJsonStr);
				}
				
				if (jsonCategories != null && jsonCategories.length() > 0) {
	            	// A rebuilt category gets order 0 and its visibility from the JSON VI field,
	            	// so it can end up visible even though the found rows above are all hidden.
	            	for(int i=0; i < jsonCategories.length(); i++){
                	
	            		JSONObject category = (JSONObject)jsonCategories.get(i);

		            	int cid = category.getInt("CID");
		            	
		            	if(cid == categoryId){
		            		Logger.info(logTag, "Updating Category " + categoryId + ".");
		            		OccurrenceCategory noCategory = new OccurrenceCategory(this);
				            noCategory.setCategoryId(cid);
				            noCategory.setName("occ_category_" + cid);
				            
				            noCategory.setOccurrenceType(OccurrenceCategoryType.valueOf(category.getString("OT").toUpperCase()));
				            noCategory.setPublicNotification(MediatorNotifyPolicy.values()[category.getInt("PN")]);
				            noCategory.setOrder(0);
				            int order = category.getInt("VI");
				            noCategory.setVisible(order == 1);
				            noCategory.save();
		            
			            	Logger.info(logTag, "Category " + categoryId + " is updated!");
		            	}
	            	}
				}
			}
		}
    }
	
	/**
	 * Reads the profile id from the first PersonProfile row in ascending order, GETs that
	 * profile's full relationship list and hands the body to Individual.synchronizeAll. A
	 * transport failure becomes a WebServiceUpdateException, a false decode result becomes a plain
	 * Exception, and both leave unchecked through sneakyThrow.
	 */
	private void resyncRelationships()
	{
		// Checked exceptions are rethrown without being declared
		try {
			// If findFirstAsc returns null, getProfileId throws a NullPointerException, which
			// leaves through the same outer catch.
			String profileId = DatabaseHelper.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null).getProfileId();
			// The URL is the base from the string resource followed by
			// relationships/<profileId>/all; the resource value must end in a separator for this
			// concatenation to form a valid path.
			String url = getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl) + "relationships/" + profileId + "/all";
			Exception responseException = null;
			String result = null;
			
			// The inner catch logs and wraps the error so callers can tell a web service failure
			// apart from a decode failure.
			try {
				result = WebServiceHelper.get(this, url,null);
			} catch (Exception e) {
				Logger.error(logTag, "Error while get relationships.", e);
				throw new WebServiceUpdateException(this, e);
			}
			
			// The result is a boxed Boolean, so a null return would throw NullPointerException
			// when unboxed in the check below.
			Boolean decodeResult = Individual.synchronizeAll(result, true, this);
			if (!decodeResult)
			{
				responseException = new Exception("Unable to decode friends result in resyncRelationships in AgenttoUpdateVersion");
				Logger.error(logTag, "Error while get relationships", responseException);
				throw responseException;
			}
		} catch (Throwable undeclared) {
			// sneakyThrow never returns; writing throw in front of it lets the compiler treat this
			// path as ending here.
			throw sneakyThrow(undeclared);
		}
	}
	
	/**
	 * Sets category 65 to notification policy NEVER with order 0, keeping its id, name and type.
	 * There is no null check on the lookup, so if category 65 is absent the NullPointerException
	 * stops updateDatabase.
	 */
	private void insertNeverCategory()
	{
		OccurrenceCategory neverCategory = OccurrenceCategory.findByCategoryId(getBaseContext(), 65);
		ContentValues content = new ContentValues();
		String name = neverCategory.getName2();
		content.put("CategoryId", neverCategory.getCategoryId());
		content.put("Name", name);
		content.put("OccourenceType", neverCategory.getOccurrenceType().toString().toUpperCase());
		content.put("CategoryOrder", 0);
		// The stored text comes from the enum's toString, whereas other rows built in this class
		// use uppercased strings or literals.
		content.put("PublicNotification", MediatorNotifyPolicy.NEVER.toString());
        DatabaseHelper.updateWhere(getApplicationContext(), OccurrenceCategory.class, content, "_id = " + neverCategory.getId());		
	}
	
	/**
	 * Creates the table through InvitationSyncEntity; this step opens no database itself and
	 * catches nothing.
	 */
	private void createInvitationsTable() {
        InvitationSyncEntity invitationTable = new InvitationSyncEntity(getApplicationContext());
        invitationTable.createTable();
        String message = "InvitationsToSyncEntity table created!";
        Logger.info(logTag, message);
    }
	
	/**
	 * Drops the Contact table in the Relationship database and then calls
	 * ContactEntity.createTable, so any rows the old table held are gone afterwards. An
	 * SQLException from either step is logged and not rethrown.
	 */
	private void dropContactTable() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Relationship", Context.MODE_PRIVATE, null);
            StringBuilder dropSQL = new StringBuilder();
            // IF EXISTS keeps the drop from failing on a device where the table is already absent.
            dropSQL.append("DROP TABLE IF EXISTS Contact");
            db.execSQL(dropSQL.toString());
            
            // Runs inside the same try, so if the DROP statement fails, the table is not
            // re-created either.
            ContactEntity photoCacheTable = new ContactEntity(getApplicationContext());
            photoCacheTable.createTable();
            
            Logger.info(logTag, "Contact table updated!");
        } catch (SQLException e1) {
            Logger.error(logTag, "Error while droping Contact table!", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
	
	/**
	 * Adds three untyped-default TEXT columns; existing individuals get NULL in all three. A
	 * failure on any ALTER skips the later ones.
	 */
	private void addIndividualRelationshipColumns() throws InterruptedException {
		SQLiteDatabase db = null;
        try {
            db = DatabaseHelper.openDatabase(getApplicationContext(), Individual.sDatabaseName,Context.MODE_PRIVATE, null);
            
            db.execSQL("ALTER TABLE " + Individual.sTableName + " ADD COLUMN RelationshipType TEXT");
            db.execSQL("ALTER TABLE " + Individual.sTableName + " ADD COLUMN Gender  TEXT");
            db.execSQL("ALTER TABLE " + Individual.sTableName + " ADD COLUMN Status  TEXT");
            
            Logger.info(logTag, "Individual table updated!");            
        } catch (SQLException e1) {
            Logger.error(logTag, "Error to create new columns in Individual table.", e1);
        } finally {
            if (db != null) {
                db.close();
            }
        }
	}
    
    /**
     * Re-creates the Unknown row with CategoryId Integer.MAX_VALUE (2147483647) and no
     * CategoryOrder value. Every category insert above calls this after its own inserts.
     */
    private void insertUnknownCategory()
    {
        SQLiteDatabase db = null;
        try {             
            ContentValues content = new ContentValues();
            content.put("CategoryId", Integer.MAX_VALUE); //Integer unknown category id
            content.put("Name", "Unknown");
            content.put("PublicNotification", "NEVER");
            content.put("OccourenceType", "");
            content.put("Visible", "false");
            // The database is opened after the ContentValues are built, so the close in finally
            // covers only the open connection.
            db = DatabaseHelper.openDatabase(getApplicationContext(), "Occurrence", Context.MODE_PRIVATE, null);        
            db.insert("Category", null,  content);
            Logger.info(logTag, "Created unknown category with id " + Integer.MAX_VALUE);            
        } catch (Exception e) {
        	// Any exception, not only SQLException, is swallowed here; the finally block still
        	// runs first and closes the connection, so a failed insert leaves no Unknown row and
        	// no log line.
        	return;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
	
	/**
	 * Recovery path that wipes application data and starts onboarding again. Order matters: data
	 * is cleared first, and only then are the dataCleared flag and the profile name written, so
	 * the clear cannot remove them.
	 */
	private void resetAndRestart()
	{
		// After this call, dbIsUpToDateKey and every other stored value read earlier by this
		// activity may be gone; only profileName, already held in a field, survives into the next
		// steps.
		AgenttoLogin.clearApplicationData(this);
		
		//Mark application data as cleared
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("dataCleared", true);
        editor.commit();
        
        // profileName comes from the intent extras; it is null if the extras held no value under
        // profileNameKey.
        AgenttoLogin.saveProfile(this, profileName);
		
		//Go to retrieve phone number activity
		Intent intent = new Intent(getApplicationContext(), RetrievePhoneNumber.class);
		// finish removes this activity, so the phone number screen replaces the update screen
		// rather than sitting on top of it.
		startActivity(intent);
		
		finish();
	}

	/**
	 * Shows a fixed error message with a single OK button.
	 */
	private void showUpdateErrorDialog()
	{
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
    	// Not cancelable, so back presses and taps outside do not dismiss it; the only way out is
    	// OK, which runs UpdateVersionDismissListener.
    	builder.setCancelable(false);
    	builder.setTitle(getString(R.string.shell_update_version_error_title));
    	builder.setContent(getString(R.string.shell_update_version_error_message));
    	builder.setPositiveButtonRes(R.string.shell_ok, new UpdateVersionDismissListener(this));
    	builder.create().show();	
	}

    /**
     * Reads the device id from the default SharedPreferences and the installed version name from
     * the package info, then POSTs to <device resource>/<deviceId>/appVersion/<version> with low
     * priority. Any failure, including the checked NameNotFoundException from getPackageInfo,
     * leaves unchecked through sneakyThrow.
     */
    private void sendAppVersion()
    {
        // Checked exceptions are rethrown without being declared
        try {
            //Load Device Id
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // If no DeviceId is stored, the null is concatenated into the URL as the text "null";
            // the request still goes out.
            String deviceId = sharedPreferences.getString("DeviceId", null);
            
            //App version
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            
            // The device URL resource must end in a separator for the id to follow it directly.
            String url = getString(R.string.shell_control_explorer_authenticator_device)
                    + deviceId + "/appVersion/" + currentVersion;
            Exception responseException = null;
            String result = null;
            try {
                // Network or helper errors are logged and wrapped in WebServiceUpdateException,
                // which the callSendAppVersion throws clause exposes to callers.
                result = WebServiceHelper.post(this, url, Priority.Low, false);
            } catch (Exception e) {
            	Logger.error(logTag, "Error while updating application version.", e);
                throw new WebServiceUpdateException(this, e);
            }

            // Only the exact body "true" counts as success. Example: a null result, "false" or
            // "TRUE" all fail the check and raise the Exception below.
            boolean versionResult = result != null && result.equals("true");
            
            if (!versionResult)
            {
                responseException = new Exception("Unable to get device id or application version to send to cloud!");
             	Logger.error(logTag, "Error while updating application version.", responseException);
                throw responseException;
            }
        } catch (Throwable undeclared) {
            // Rethrows whatever was thrown, unchanged, so callers see the original
            // WebServiceUpdateException or Exception type.
            throw sneakyThrow(undeclared);
        }
    }
    
    /**
     * Hides the Unknown category and sensor categories 91 and 92 by loading each, setting Visible
     * to false and saving it. Each lookup that returns null is skipped, so a device without one of
     * these rows still completes the step.
     */
    private void resetUnknownCategoryVisibility()
    {
        // The Unknown row is found by its cached row id rather than by category id; that cache was
        // last refreshed in insertSensorCategories when the previous block ran.
        OccurrenceCategory unknownCategory = DatabaseHelper.findById(getApplicationContext(), OccurrenceCategory.class, OccurrenceCategory.getUnknownCategoryRowId(getApplicationContext()));
        if (unknownCategory != null) {
            unknownCategory.setVisible(false);
            unknownCategory.save();
            Logger.info(logTag, "UnknownCategory visibility updated. Visibility = " + unknownCategory.getVisible());
        }
        
        // 91 and 92 are found by category id, so this works whether or not insertSensorCategories
        // ran during this same update.
        OccurrenceCategory category91 = OccurrenceCategory.findByCategoryId(getApplicationContext(), 91);
        if (category91 != null) {
            category91.setVisible(false);
            category91.save();
            Logger.info(logTag, "Category 91 visibility updated. Visibility = " + category91.getVisible());
        }
        
        OccurrenceCategory category92 = OccurrenceCategory.findByCategoryId(getApplicationContext(), 92);
        if (category92 != null) {
            category92.setVisible(false);
            category92.save();
            Logger.info(logTag, "CAtegory 92 visibility updated. Visibility = " + category92.getVisible());
        }
        
        Logger.info(logTag, "Unknown category and sensoring categories updated!");
    }
    
    /**
     * Maps the helper's result to an outcome: OK only logs, CONNECTION_ERROR becomes a
     * WebServiceUpdateException and UNKNOW_ERROR becomes a plain Exception, both rethrown through
     * sneakyThrow. A result matching none of the three checks returns normally without a log line.
     */
    private void retrieveUserOccurrences(){
    	// Checked exceptions are rethrown without being declared
    	try {
	    	Logger.info(logTag, "Start to retrieve user occurrences!");
	    	ActiveOccurrencesHelper helper = new ActiveOccurrencesHelper(this);
	    	// loadActiveOccurrences runs on the calling thread, so this must not be called from
	    	// the UI thread if the helper performs network work.
	    	ActiveOccurrencesResult result = helper.loadActiveOccurrences();
	    	if(result == ActiveOccurrencesResult.OK)
	    		Logger.info("RETRIEVE_OCCURRENCES", "Retrieve user occurrences, done!");
	    	else if(result == ActiveOccurrencesResult.CONNECTION_ERROR){
	    		Exception responseException = new Exception("Error while retrieving user occurrences!");
	    		throw new WebServiceUpdateException(this, responseException);
	    	}else if(result == ActiveOccurrencesResult.UNKNOW_ERROR){
	    		Exception responseException = new Exception("Unable to decode active occurrences!");
	         	Logger.error(logTag, "Error while get active occurrences", responseException);
	            throw responseException;
	    	}
    	} catch (Throwable undeclared) {
    		// The outer catch also rethrows unchecked exceptions from the helper unchanged.
    		throw sneakyThrow(undeclared);
    	}
    }

    /**
     * Same result mapping as retrieveUserOccurrences, with CallResult from
     * Organization2.fetchForPerson. A null first PersonProfile row makes getProfileId throw a
     * NullPointerException, which also leaves through sneakyThrow.
     */
    private void retrieveUserOrganizations(){
        // Checked exceptions are rethrown without being declared
        try {
            Logger.info(logTag, "Retrieving user organizations...");
            // The profile id comes from the first PersonProfile row in ascending order.
            PersonProfile url = DatabaseHelper.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);

            // The profile id is passed with null as the third argument to fetchForPerson.
            CallResult result = Organization2.fetchForPerson(this, url.getProfileId(), null);

            // A CallResult other than these three returns normally without logging.
            if(result == CallResult.OK)
                Logger.info(logTag, "Retrieve user organizations done!");
            else if(result == CallResult.CONNECTION_ERROR){
                Exception responseException = new Exception("Error while retrieving user organizations!");
                throw new WebServiceUpdateException(this, responseException);
            }else if(result == CallResult.UNKNOWN_ERROR){
                Exception responseException = new Exception("Unable to retrieve user organizations!");
                Logger.error(logTag, "Error while get user organizations", responseException);
                throw responseException;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast is erased at runtime, so the original throwable is thrown as-is. At each
     * call site T is inferred as RuntimeException, so the compiler requires no throws clause for
     * checked exceptions. The RuntimeException return type exists only so callers can write throw
     * sneakyThrow(e); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
