/*
 * Runs the setup wizard's work on a background thread: rebuilding local tables, checking the app
 * version, downloading profile, friends, categories, occurrences, organizations and keys, then
 * registering the device with the server. The switch starts at the controller's state and no case
 * ends in break, so each case falls through to the next and a rerun resumes at the stored step.
 * Most cases write their own ServerCall into that state before working. Each finished step
 * publishes a percentage from the controller's PROGRESS_STEPS to the AgenttoDataDownload activity.
 * After a culture change most downloads are skipped but progress still advances, and onPostExecute
 * maps the returned ResultCode to the next screen or dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Takes no input, reports Integer percentages and returns a ResultCode; it keeps no state besides
 * the controller reference.
 */
public class SetupTask extends AsyncTask<Void, Integer, ResultCode> {

  /**
   * Controller whose fields (state, cultureChanged, mustResume, setupRunning, pushRegistrationId)
   * are read and written here, from doInBackground on a worker thread and from the UI-thread
   * callbacks.
   */
  final SetupWizardController wizard;
  
  public SetupTask(SetupWizardController wizard) {
    this.wizard = wizard;
  }
  
  /**
   * Initializes the applications data, downloading and caching everything
   * possible so the user doesn't need to download things again.
   */
  @Override
  protected ResultCode doInBackground(Void... params) {
    
    // Stays NO_PROBLEM unless set to INVALID_USER below or overwritten by registerDevice; every
    // other failure returns directly from its case.
    ResultCode result = ResultCode.NO_PROBLEM;
    // Cleared on every run, and set again only by onPostExecute for NO_PROFILE_DATA.
    this.wizard.mustResume = false;
    
    // Takes the current user
    PersonProfile userProfile = PersonProfile.findFirstAsc(this.wizard.activity, PersonProfile.class, null, null);
    
    if (userProfile == null) {
      result = ResultCode.INVALID_USER;
    } else {
      // From the entry case every later case runs in order until one returns; for example a state
      // of RETRIEVE_USER_PHOTO skips table setup, the version check, the profile refresh and the
      // culture upload.
      switch(this.wizard.state) {
        
        case SETUP_DATABASES:
          // Drops come before creation so the listed tables are rebuilt empty.
          this.dropOldTables();
          this.createTables();
          // PROGRESS_STEPS[0] is 5, so the bar shows 5% once the tables exist.
          publishProgress(this.wizard.PROGRESS_STEPS[0]);
        case VERIFY_APPLICATION_VERSION:
          
          // Remove all data from tables that depend on localization to be cached again.
          this.wizard.clearDatabases(this.wizard.activity.getApplicationContext());
          
          // Check whether this application version is still supported.
          try {
            // Neither the outdated result nor the exception path stores a new state first, so a
            // rerun enters at the same case again.
            boolean appUpdated = VersionManager.checkAppVersion(this.wizard.activity.getApplicationContext());
            if (appUpdated == false) {
              return ResultCode.VERSION_OUTDATED;
            }
          } catch (Exception e) {
            // The user doesn't have an internet connection
            return ResultCode.DOWNLOAD_PROBLEM;
          }
          publishProgress(this.wizard.PROGRESS_STEPS[1]);
        
        case RETRIEVE_USER_DATA:
          // Stored before the network call so that a failure from here on resumes at this step
          // instead of repeating the version check.
          this.wizard.state = ServerCall.RETRIEVE_USER_DATA;
          // Get user profile data from webservice.
          int refreshResult = userProfile.refreshFromServer(this.wizard.activity.getApplicationContext());
          
          // A refresh result of 4 fails the run only when the culture is unchanged, while a result
          // of 2 always ends it as NO_PROFILE_DATA.
          if (this.wizard.cultureChanged == false && refreshResult == 4) {
            return ResultCode.DOWNLOAD_PROBLEM;
          } if (refreshResult == 2) {
            return ResultCode.NO_PROFILE_DATA;
          } else {
            if (this.wizard.cultureChanged == false) {
              publishProgress(this.wizard.PROGRESS_STEPS[2]);
            }
            // Is current culture a supported culture?
            if (!this.shouldShowCultureWarning(userProfile)) {
              this.wizard.state = ServerCall.SEND_CULTURE; // Don't call updateCulture again if culture was changed 
              return ResultCode.CULTURE_WARNING;
            }
          }
        
        case SEND_CULTURE:
          // On fall-through from RETRIEVE_USER_DATA the state is still RETRIEVE_USER_DATA, so the
          // culture is sent only when a run entered at this case, as after CULTURE_WARNING.
          if (this.wizard.state == ServerCall.SEND_CULTURE) {
            // Send the user culture to the server
            if (!userProfile.updateCulture()) {
              return ResultCode.DOWNLOAD_PROBLEM;
            } else {
              publishProgress(this.wizard.PROGRESS_STEPS[3]);
            }
          }
        
        case RETRIEVE_USER_PHOTO:
          this.wizard.state = ServerCall.RETRIEVE_USER_PHOTO;
          // Get the user photo and name from server
          if (this.wizard.cultureChanged == false && !userProfile.refreshNameAndThumbnail()) {
            return ResultCode.DOWNLOAD_PROBLEM;
          }
          publishProgress(this.wizard.PROGRESS_STEPS[4]);
          
        case RETRIEVE_ANTICOACTION:
          this.wizard.state = ServerCall.RETRIEVE_ANTICOACTION;
          // Get the user anti-coaction data (security group)
          if (this.wizard.cultureChanged == false && !AntiCoactionController.fetchSecurityGroup(this.wizard.activity)) {
            return ResultCode.DOWNLOAD_PROBLEM;
          }
          publishProgress(this.wizard.PROGRESS_STEPS[5]);
          
        case RETRIEVE_USER_FRIENDS:
          this.wizard.state = ServerCall.RETRIEVE_USER_FRIENDS;
          // Get the user friends list from server
          if (this.wizard.cultureChanged == false && !Individual.fetchAll(userProfile.getProfileId(), this.wizard.activity.getApplicationContext())) {
            return ResultCode.DOWNLOAD_PROBLEM;
          }
          publishProgress(this.wizard.PROGRESS_STEPS[6]);
          
        case RETRIEVE_CATEGORIES:
          this.wizard.state = ServerCall.RETRIEVE_CATEGORIES;
          if (this.wizard.cultureChanged == false) {
            // Get all the categories that the current user can publish.
            Logger.error("PROFILE_CATEGORY", "STARTED!");
            OccurrenceCategory.importCategories(this.wizard.activity.getApplicationContext());
            Logger.error("PROFILE_CATEGORY", "FINISHED!");
            // The import's outcome is judged by counting category rows; zero rows, as after the
            // clearDatabases delete earlier, ends the run as DOWNLOAD_PROBLEM.
            if (DatabaseHelper.countWhere(this.wizard.activity.getApplicationContext(), OccurrenceCategory.class, null) == 0) {
              return ResultCode.DOWNLOAD_PROBLEM;
            } else {
              // Creates a hidden "Unknown" category
              OccurrenceCategory unknownCategory = new OccurrenceCategory(this.wizard.activity);
              unknownCategory.createTable();
              // The placeholder category is saved with the largest int as its id, hidden and with
              // NEVER public notification.
              unknownCategory.setCategoryId(Integer.MAX_VALUE);
              unknownCategory.setName("Unknown");
              unknownCategory.setPublicNotification(MediatorNotifyPolicy.NEVER);
              unknownCategory.setVisible(false);
              unknownCategory.save();
            }
          }
          publishProgress(this.wizard.PROGRESS_STEPS[7]);
          
        case RETRIEVE_USER_OCCURRENCES:
          // Retrieve active occurrences from server
          this.wizard.state = ServerCall.RETRIEVE_USER_OCCURRENCES;
          if (this.wizard.cultureChanged == false) {
            Logger.info("RETRIEVE_OCCURRENCES", "Start to retrieve user occurrences!");
            ActiveOccurrencesHelper activeOccurrencesHelper = new ActiveOccurrencesHelper(this.wizard.activity.getApplicationContext());
            // Only CONNECTION_ERROR stops the run; any other ActiveOccurrencesResult lets it
            // continue.
            if (activeOccurrencesHelper.loadActiveOccurrences() == ActiveOccurrencesResult.CONNECTION_ERROR) {
              return ResultCode.DOWNLOAD_PROBLEM;
            }
            Logger.info("RETRIEVE_OCCURRENCES", "Retrieve user occurrences, done!");
          }
          publishProgress(this.wizard.PROGRESS_STEPS[8]);
          
        case RETRIEVE_USER_ORGANIZATIONS:
          this.wizard.state = ServerCall.RETRIEVE_USER_ORGANIZATIONS;
          // Download all organizations associated with the personId.
          if (this.wizard.cultureChanged == false) {
            Logger.info("ORGANIZATION_UNIT", "Start to retrieve user organizations!");
            CallResult callResult = Organization2.fetchForPerson(this.wizard.activity.getApplicationContext(), userProfile.getProfileId(), null);
            // As with occurrences, only CONNECTION_ERROR ends the run here.
            if (callResult == CallResult.CONNECTION_ERROR) {
              return ResultCode.DOWNLOAD_PROBLEM;
            }
            Logger.info("ORGANIZATION_UNIT", "Retrieve user organizations, done!");
          }
          publishProgress(this.wizard.PROGRESS_STEPS[9]);
        
        case HARDWARE_ANALYZER:
          this.wizard.state = ServerCall.HARDWARE_ANALYZER;
          // Get available data to identify the current hardware environment and send data
          // to server
          if (this.wizard.cultureChanged == false) {
            // The report's outcome is not checked, so this step cannot fail the run.
            AnalyzerReporter.report(this.wizard.activity.getApplicationContext());
          }
          publishProgress(this.wizard.PROGRESS_STEPS[10]);    

        case UPDATE_DATABASE:
          this.wizard.state = ServerCall.UPDATE_DATABASE;
          // After a culture change the 88% value is not published, so the bar goes from 85%
          // straight to 92% at the next case.
          if (!this.wizard.cultureChanged) {
            try {
              publishProgress(this.wizard.PROGRESS_STEPS[11]);
            } catch( Exception ex ) {
              return ResultCode.DOWNLOAD_PROBLEM;
            }
          }
        
        case RETRIEVE_RSA_PUBLICKEY:
          this.wizard.state = ServerCall.RETRIEVE_RSA_PUBLICKEY;
          // Retrieve the RSA public key from server
          if (this.wizard.cultureChanged == false && !WebServiceHelper.initialize(this.wizard.activity.getApplicationContext())) {
            return ResultCode.DOWNLOAD_PROBLEM;
          }
          publishProgress(this.wizard.PROGRESS_STEPS[12]);
        
        case RETRIEVE_DICTIONARY:
          this.wizard.state = ServerCall.RETRIEVE_DICTIONARY;
          // Download the autocomplete dictionary; a failure leaves it as it was and the run goes on.
          DictionaryHelper.syncDictionary(this.wizard.activity);
          publishProgress(this.wizard.PROGRESS_STEPS[13]);
        
        case SEND_DEVICE_DATA:
          this.wizard.state = ServerCall.SEND_DEVICE_DATA;
          if (this.wizard.cultureChanged == false) {
            // Register the GCM registrationId on CMC
            result = this.wizard.registerDevice();
            if (result != ResultCode.NO_PROBLEM) {
              return result;
            }
          }
          // Reports PROGRESS_STEPS[14], which is 100%.
          publishProgress(this.wizard.PROGRESS_STEPS[14]);
          
        } // end switch(this.state)
    } // end else
    // Reached only when every entered step passed, or directly from the missing-profile branch
    // with INVALID_USER.
    return result;
  }
  
  /**
   * Checks whether the profile culture matches the application culture.
   * @param userProfile The current user profile
   * @return true if the culture is the application's one (or unset) and
   * getCultureInvalidated() returns false, false otherwise
   */
  private boolean shouldShowCultureWarning(PersonProfile userProfile) {
    // Any exception while reading either culture leaves this false, which the caller treats as a
    // culture warning.
    boolean result = false;
    if (userProfile != null) {
      try {
        String culture = userProfile.getCulture();
        String appCulture = this.wizard.activity.getString(R.string.shell_culture);
        // Example: a null profile culture with the invalidated flag false gives true; a culture
        // different from R.string.shell_culture gives false.
        if ((culture == null || culture.equals(appCulture)) && !userProfile.getCultureInvalidated()) {
          result = true;
        }
      } catch(Exception exc) {
      }
    }
    return result;
  }
  
  /**
   * Remove the existing database tables  
   */
  private void dropOldTables() {
    SQLiteDatabase database = null;
    try {
      // Each database is opened, its tables dropped and then closed before the next is opened, so
      // one handle is held at a time; IF EXISTS lets the drops pass when a table is absent.
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Organization", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS OrganizationToSync");
      database.execSQL("DROP TABLE IF EXISTS Organization");
      database.execSQL("DROP TABLE IF EXISTS OrganizationUnit");
      database.close();        
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Person", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS FavoritePlace");
      database.close();        
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Notification", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS PendingStatusBarNotifications");
      database.execSQL("DROP TABLE IF EXISTS InformationNotificationItem");
      database.execSQL("DROP TABLE IF EXISTS NotificationItem");
      database.close();
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Console", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS AntiCoactionItem");
      database.close();
      database = DatabaseHelper.openDatabase(this.wizard.activity, "WebServiceAbstractor", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS Request"); 
      database.close();
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Relationship", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS Contact");
      database.execSQL("DROP TABLE IF EXISTS GeolocatedChat");
      database.execSQL("DROP TABLE IF EXISTS InvitationsToSyncEntity");
      database.execSQL("DROP TABLE IF EXISTS PersonToSyncEntity");
      database.execSQL("DROP TABLE IF EXISTS Individual");
      database.close();
      database = DatabaseHelper.openDatabase(this.wizard.activity, "Occurrence", Context.MODE_PRIVATE, null);
      database.execSQL("DROP TABLE IF EXISTS MediaContent");
      database.execSQL("DROP TABLE IF EXISTS Stakeholder");
      database.execSQL("DROP TABLE IF EXISTS Initiative");
      database.execSQL("DROP TABLE IF EXISTS Occurrence");
      database.execSQL("DROP TABLE IF EXISTS Category");
      database.close();
      Logger.error("WIZARD", "Tables droped.");
    } catch (Exception exc) {
      // An exception stops the remaining drops but is only logged, so createTables still runs
      // afterwards.
      Logger.error("WIZARD", "Error to drop tables.", exc);
    } finally {
      // Closes the handle left open when a statement threw between an open and its close.
      if (database != null) {
        database.close();
      }
    }
  }
  
  /**
   * Creates all the database tables
   */
  private void createTables() {
    // Recreates the dropped tables. Some listed here, such as TaskItem, are not
    // dropped first.
    new OccurrenceCategory(this.wizard.activity).createTable();
    new Occurrence(this.wizard.activity).createTable();
    new Initiative(this.wizard.activity).createTable();
    new Stakeholder(this.wizard.activity).createTable();
    new MediaContent(this.wizard.activity).createTable();
    new CoordinationPoint(this.wizard.activity).createTable();
    
    new Individual(this.wizard.activity).createTable();
    new PersonSyncEntity(this.wizard.activity).createTable();
    new InvitationSyncEntity(this.wizard.activity).createTable();
    new GeolocatedChatEntity(this.wizard.activity).createTable();
    new ContactEntity(this.wizard.activity).createTable();
    new WebServiceRequest(this.wizard.activity).createTable();
    new AntiCoactionItem(this.wizard.activity).createTable();
    new NotificationItem(this.wizard.activity).createTable();
    new TaskItem(this.wizard.activity).createTable();
    new InformationNotification(this.wizard.activity).createTable();
    // The instance is built only to call createTable.
    new PendingStatusBarNotification(this.wizard.activity, -1, "").createTable();
    new FavoritePlace(this.wizard.activity).createTable();
    new Organization2(this.wizard.activity).createTable();
    new OrganizationUnit(this.wizard.activity).createTable();
    new Organization(this.wizard.activity).createTable();
    Logger.info("WIZARD", "Tables created!");
    
  }
  
  /* (non-Javadoc)
   * @see android.os.AsyncTask#onProgressUpdate(Progress[])
   */
  @Override
  protected void onProgressUpdate(Integer... progress) {
    // Every publishProgress call here passes one value; the cast requires the controller's
    // activity to be an AgenttoDataDownload.
    if( progress.length > 0 ) {
      ((AgenttoDataDownload)this.wizard.activity).setProgressPercent(progress[0]);
    }
  }

  /* (non-Javadoc)
   * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
   */
  @Override
  protected void onPostExecute(ResultCode result) {
    // Cleared first so startSetupTask can launch a new task, as RegistrationRetryRunnable does.
    this.wizard.setupRunning = false;
    switch (result) {
      case NO_PROBLEM:
        // Persists completion and clears the profile's invalidated-culture flag before notifying
        // the activity.
        this.wizard.markWizardCompleted();
        break;
      case INVALID_USER:
        ((AgenttoDataDownload)this.wizard.activity).showIncompleteRegistrationDialog();
        break;
      case DOWNLOAD_PROBLEM:          
        ((AgenttoDataDownload)this.wizard.activity).showIncompleteRegistrationDialog();
        break;
      case VERSION_OUTDATED:          
        ((AgenttoDataDownload)this.wizard.activity).showVersionOutdatedDialog();
        break;
      case C2DM_REGISTRATION_FAILED:
        ((AgenttoDataDownload)this.wizard.activity).showRegistrationError(this.wizard.registrationError);
        break;
      // The stored SEND_CULTURE state decides where the next run enters.
      case CULTURE_WARNING:
        ((AgenttoDataDownload)this.wizard.activity).startDownload();
        break;
      case NO_PROFILE_DATA:
        this.wizard.mustResume = true;
        ((AgenttoDataDownload)this.wizard.activity).onProfileDataMissing();
        break;
      // Other codes, such as PHONE_NUMBER_NOT_PROVIDED from registerDevice, also show the
      // incomplete-registration dialog.
      default:
        ((AgenttoDataDownload)this.wizard.activity).showIncompleteRegistrationDialog();
        break;
    }
  }  
}
