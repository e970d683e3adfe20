/*
 * Decides at startup where the app goes and, when needed, shows the email/password login form. On
 * first run it wipes local data. When an account exists it forwards to one of four screens: the
 * database update screen, the data download, the wizard's phone number step, or the main console.
 * Otherwise it shows a form whose login button starts a LoginTask. The version the wizard stored
 * is run through compareVersions to choose between a full data wipe, a database update and a
 * normal start. clearApplicationData and its helpers erase internal files, the database directory,
 * the external agentto folder and the default preferences. Each routing method starts one activity
 * and then finishes this one, and the static helpers let any holder of an instance reach the
 * private fields and methods.
 */
package agentto.application.shell.control.explorer.authenticator;

import agentto.AlertDialogBuilder;
import agentto.CompareResult;
import agentto.LoginDismissListener;
import agentto.LoginTask;
import agentto.Logger;
import agentto.OccurrenceCategory;
import agentto.PersonProfile;
import agentto.StateStore;
import agentto.application.AgenttoApplication;
import agentto.application.R;
import agentto.application.shell.control.explorer.console.Agentto;
import agentto.application.shell.control.explorer.lockScreen.ScreenOnService;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
 * Login screen of the account authenticator.
 */
public class AgenttoLogin extends AccountAuthenticatorActivity implements
		View.OnClickListener {

	/** The preference key telling that the password was changed. */
	public static final String PASSWORD_CHANGED_KEY = "KEY_PASSWORD_CHANGED";

	/** The Intent extra telling that the screen was launched by the authenticator. */
	public static final String EXTRA_LAUNCHED_BY_AUTHENTICATOR = "PARAM_LAUNCHED_BY_AUTHENTICATOR";

	/** The Intent extra. */
	public static final String EXTRA_FINISH_APPLICATION = "PARAM_FINISH_APPLICATION";

	/** The Intent extra. */
	public static final String EXTRA_ACCOUNT_REMOVED_BY_USER = "PARAM_ACCOUNT_REMOVED_BY_USER";

	/**
	 * Despite its name, onCreate reads this as a boolean from the default preferences, not from
	 * the Intent; when true, the saved email, both warning dialogs and the file prefill are
	 * skipped.
	 */
	public static final String EXTRA_LOGOUT_FROM_USER = "EXTRA_LOGOUT_FROM_USER";
	
	/**
	 * A stored wizard version lower than this makes onCreate wipe all data and restart the wizard
	 * instead of updating the database.
	 */
	public static final String MIN_VERSION_RECREATE_DB = "1.14.0.0";

	/**
	 * Same value as the local threshold used in checkDatabaseUpdate.
	 */
	public static final String VERSION_WITH_UPDATE = "1.12.12.0";
	
	/**
	 * Email of the first stored profile, filled only when the login form is shown and the user did
	 * not log out; empty string when no profile exists.
	 */
	private String savedUserName;
	
	/**
	 * Set only on the database update branch of checkDatabaseUpdate and passed on to
	 * AgenttoUpdateVersion with the next field.
	 */
	private String lastVersion = "";

	private String lastVersionWithUpdate = "";
	
	/**
	 * Trimmed user name from the latest login button press, stored even when validation then
	 * fails.
	 */
	private String typedUserName;
	
	/**
	 * False until the first onResume has run, so the second block of onResume only acts when the
	 * activity comes back to the front later.
	 */
	private boolean resumed = false;

	/**
	 * Side result of checkDatabaseUpdate, read by onCreate after that call returns.
	 */
	private boolean dbRecreateNeeded = false;

	/**
	 * These static accessors and the matching ...For helpers below give any code holding an
	 * instance access to the private fields and methods.
	 */
	public static String getSavedUserName(AgenttoLogin login) {
		return login.savedUserName;
	}

	public static String getTypedUserName(AgenttoLogin login) {
		return login.typedUserName;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The log-out flag is read here, before the possible wipe below clears all preferences.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean logoutFromUser = preferences.getBoolean(EXTRA_LOGOUT_FROM_USER, false);
		SharedPreferences.Editor edit = preferences.edit();
		boolean dataCleared = preferences.getBoolean("dataCleared", false);
		
		// First launch, or any launch after something cleared the flag: everything local is wiped.
		// The flag is written with this editor only after clearApplicationData has cleared and
		// committed the preferences, so it survives. Without it, every start would erase all data.
		if (!dataCleared) {
			Logger.warn("Task debug LOGIN CREATE", "data cleared");
			clearApplicationData(this);
			edit.putBoolean("dataCleared", true);
			edit.commit();
		}
		
		// Runs after the possible wipe so cleared settings get their XML defaults back; with
		// readAgain true the defaults are applied again, but values already set are left alone.
		loadDefaultSettings();
		
	    final AccountManager accountManager = AccountManager.get(getApplicationContext());
	    final Account[] accountsByType = accountManager.getAccountsByType("agentto.application");
		
		final boolean pwdChanged = preferences.getBoolean(PASSWORD_CHANGED_KEY, false);
		// The form with its dialogs is shown only if the user removed the account or the password
		// was changed, and no account is left.
		boolean showLogin = getIntent().getBooleanExtra(EXTRA_ACCOUNT_REMOVED_BY_USER, false) 
								|| pwdChanged;
		// Finishing wins over every other case; configureLayout still runs below but finds none of
		// its views.
		if (getIntent().getBooleanExtra(EXTRA_FINISH_APPLICATION, false)) {
			finish();
		} else if (showLogin && (accountsByType == null || accountsByType.length == 0)) {
			Logger.warn("Task debug LOGIN CREATE", "No account");
			setRequestedOrientation(4);
			setContentView(R.layout.shell_control_explorer_authenticator_agenttologin);

			Button btn = (Button) findViewById(R.id.signInButton);
			btn.setOnClickListener(this);
			btn = (Button) findViewById(R.id.loginButton);
			btn.setOnClickListener(this);
			btn = (Button) findViewById(R.id.registrationLinkButton1);
			btn.setOnClickListener(this);
			btn = (Button) findViewById(R.id.registrationLinkButton2);
			btn.setOnClickListener(this);
			btn = (Button) findViewById(R.id.forgotPasswordLinkButton);
			btn.setOnClickListener(this);
			
			if (!logoutFromUser) {
				Logger.warn("Task debug LOGIN CREATE", "logout");
				// The first profile's email becomes the prefill value for the password-changed
				// case below.
				PersonProfile profile = PersonProfile.findFirstAsc(AgenttoLogin.this, PersonProfile.class, null, null);
				if (profile != null) {
					savedUserName = profile.getEmail();
				} else {
					savedUserName = "";
				}
			}
			
			// Button label is the exit-confirmation text and the body is the new-password notice;
			// the user name field is prefilled first.
			if (pwdChanged) {
				Logger.warn("Task debug LOGIN CREATE", "pwdChanged");
				String title = getString(R.string.shell_control_explorer_authenticator_pwd_changed);
				String message = getString(R.string.shell_control_explorer_authenticator_inform_new_pwd);
				
				// Prefill the saved user name.
				EditText userName = (EditText) findViewById(R.id.userName);
				userName.setText(savedUserName);
				showAlertDialog(title, getString(R.string.agenttoServices_bodyguard_service_incident_exitConfirmation), message);
			}
			
			// showAlertDialog takes (title, neutralButton, message), so the exit-confirmation text
			// labels the button and the account-removed text is the body. When the password also
			// changed, two dialogs are shown.
			if (!logoutFromUser) {
				Logger.warn("Task debug LOGIN CREATE", "logout == false");
				String title = getString(R.string.shell_control_explorer_authenticator_riskAlert);
				String message = getString(R.string.agenttoServices_bodyguard_service_incident_exitConfirmation);
				String neutralButton = getString(R.string.shell_control_explorer_authenticator_accountRemoved);
				showAlertDialog(title, message, neutralButton);
			}
			
			// Credentials are prefilled from external storage only when logging is enabled and the
			// user did not log out.
			if (Logger.isEnabled() && !logoutFromUser) {
				// Load configurations from storage.
				loadConfigFromStorage();
			}	
		} else {
			Logger.warn("Task debug LOGIN CREATE", "There is an account");
			if (accountsByType != null && accountsByType.length > 0) {
				
				if (isWizardCompleted()) {
					// Besides its return value, this call may set dbRecreateNeeded; it returns
					// true only on the database update branch.
					boolean dbNeedUpdate = checkDatabaseUpdate();
					if (!dbNeedUpdate) {
						// invalida o token se ele expirou
						if (isTokenExpired(preferences)) {
							// peekAuthToken returns only a cached token without asking the
							// authenticator; invalidating it forces a fresh token on the next
							// request.
							String oldAuthToken = accountManager.peekAuthToken(accountsByType[0], "auth.token");
							if (oldAuthToken != null) {
								accountManager.invalidateAuthToken("agentto.application", oldAuthToken);
							}
						}
						
						// The culture check comes first, so a changed culture sends the user to
						// the data download even when dbRecreateNeeded is set.
						if (isCultureChanged()) {
							PersonProfile.invalidateCulture(this);
							startDataDownload(true);
						} else {
							// The wipe removed the profile and preferences, so the flag is written
							// again and a profile is rebuilt from the account name before the
							// wizard restarts at the phone step.
							if (dbRecreateNeeded) {
								clearApplicationData(this);
								edit.putBoolean("dataCleared", true);
								edit.commit();
								initProfileFromAccount(accountsByType[0]);
								openPhoneNumberStep();
							} else {
								scheduleSyncAndOpen(accountsByType[0]);
							}
						}
					} else {
						// The update screen gets the stored version, the target version and the
						// account name.
						Intent intent = new Intent(getApplicationContext(), AgenttoUpdateVersion.class);
						intent.putExtra("lastVersion", lastVersion);
						intent.putExtra("lastVersionWithUpdate", lastVersionWithUpdate);
						intent.putExtra("profileName", accountsByType[0].name);
						startActivity(intent);
						finish();
					}
				} else {
					// An account exists but the wizard never finished.
					Logger.warn("Task debug LOGIN CREATE", "No profile yet");
					// Check to see if wizard was started but not completed and does
					// not have a profile associated to the account
					if (PersonProfile.countWhere(this, PersonProfile.class, null) == 0) {
						// Create a person profile and set its email
						initProfileFromAccount(accountsByType[0]);
					}
					
					// Open the phone number step of the wizard
					openPhoneNumberStep();
				}
			} else {
				// No account and no reason to warn: plain form without saved name or dialogs.
				Logger.warn("Task debug LOGIN CREATE", "Start the login normally");
				setContentView(R.layout.shell_control_explorer_authenticator_agenttologin);

				Button btn = (Button) findViewById(R.id.signInButton);
				btn.setOnClickListener(this);
				btn = (Button) findViewById(R.id.loginButton);
				btn.setOnClickListener(this);
				btn = (Button) findViewById(R.id.registrationLinkButton1);
				btn.setOnClickListener(this);
				btn = (Button) findViewById(R.id.registrationLinkButton2);
				btn.setOnClickListener(this);
				btn = (Button) findViewById(R.id.forgotPasswordLinkButton);
				btn.setOnClickListener(this);
				
				if (Logger.isEnabled()) {
					// Load configurations from storage.
					loadConfigFromStorage();
				}	
			}
		}
		
		// Runs in every branch, including those that already started another activity and set no
		// layout; hence the null checks inside.
		configureLayout();
	}
	
	/**
	 * Hides the logo in portrait on short screens and shows it in landscape, then focuses the user
	 * name field. Example: a portrait display 480 px high loses the logo, while one 800 px high
	 * keeps the visibility set by the layout.
	 */
	private void configureLayout() {
		// configure logo
		ImageView logoAgentto = (ImageView) findViewById(R.id.logoAgentto);
		if(logoAgentto != null) {
			if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				
				//get the current display info
		        WindowManager wm = getWindowManager();
		        Display d = wm.getDefaultDisplay();
		        DisplayMetrics dm = new DisplayMetrics();
		        d.getMetrics(dm);
		        int height = dm.heightPixels;
		        
		        //based in height, define the layout
				if(height <= 480) {
					logoAgentto.setVisibility(View.GONE);
				}
				
			} else {
				logoAgentto.setVisibility(View.VISIBLE);
			}
		}
		
		// configure user name field
		EditText userName = (EditText) findViewById(R.id.userName);
		if (userName != null) {
			userName.requestFocus();
		}		
	}
	
	/**
	 * Returns true only when the database needs an update screen, and records in dbIsUpToDate
	 * whether the database is current. A result of LOWER against MIN_VERSION_RECREATE_DB sets
	 * dbRecreateNeeded and returns false, leaving the wipe to onCreate.
	 */
	private boolean checkDatabaseUpdate() {
		boolean dbNeedUpdate = false;
		String versionWithUpdate = "1.12.12.0";
		
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = preferences.edit();
		
		// Empty when the wizard never stored a version; compareVersions treats that as LOWER, so
		// such installs take the recreate path.
		String lastVersion = preferences.getString("agentto.shell.control.explorer.wizard.version", "");
		
		Logger.info("UPDATEVERSION", "LAST VERSION: "+lastVersion);
		
		Logger.info("UPDATEVERSION", "LAST VERSION WITH UPDATE: "+versionWithUpdate);

		if (AgenttoLogin.compareVersions(lastVersion, MIN_VERSION_RECREATE_DB) == CompareResult.LOWER) {
			//Version is too old, need create DB again and download data...
			Logger.info("UPDATEVERSION", "Version is too old, need create DB again and download data...");
			dbRecreateNeeded = true;
		} else {
			//Verifica se precisa de atualização do banco de dados...
			CompareResult result = AgenttoLogin.compareVersions(lastVersion, versionWithUpdate);
			if(result == CompareResult.LOWER){
				//Precisa atualizar o banco de dados...
				OccurrenceCategory.importCategories(getApplicationContext());
				Logger.info("UPDATEVERSION", "Update DB...");
				dbNeedUpdate = true;
				this.lastVersion = lastVersion;
				lastVersionWithUpdate = versionWithUpdate;
				edit.putBoolean("dbIsUpToDate", false);
				edit.commit();
			} else if(result == CompareResult.EQUAL || result == CompareResult.GREATER){
				Logger.info("UPDATEVERSION", "Don't need update DB.");
				dbRecreateNeeded = false;
				edit.putBoolean("dbIsUpToDate", true);
				edit.commit();
			}
		}
		
		return dbNeedUpdate;
	}
	
	public static CompareResult compareVersions(String version1, String version2){
		try {
			int count = 0;
			// Identical strings, including two empty ones, are EQUAL before any parsing.
			if(version1.equals(version2)){
				return CompareResult.EQUAL;
			}
			// No stored version is older than any.
			if(version1.equals("")){
				return CompareResult.LOWER;
			}

			// Any non-numeric part throws NumberFormatException here and is handled by the catch
			// below.
			String[] verArr = version1.split("\\.");
			int[] vInt1 = new int[verArr.length];
			for (int i = 0; i < verArr.length; i++) {
				vInt1[i] = Integer.parseInt(verArr[i]);
			}
			verArr = version2.split("\\.");
			int[] vInt2 = new int[verArr.length];
			for (int i = 0; i < verArr.length; i++) {
				vInt2[i] = Integer.parseInt(verArr[i]);
			}

			// Only version1's parts are walked; extra parts in version2 are never examined.
			while (count < vInt1.length) {
				// A part that version2 lacks counts as 0.
				int part2 = count < vInt2.length ? vInt2[count] : 0;
				if (vInt1[count] > part2) {
					return CompareResult.GREATER;
				} else if (vInt1[count] < part2) {
					return CompareResult.LOWER;
				}
				count++;
			}
		} catch (Exception e) {
			Logger.error("UPDATEVERSION", "Error comparing versions", e);
			return null;
		}
		// Every part of version1 matched, so the result is LOWER; e.g. "1.12" against "1.12.3",
		// and also "1.12.0" against "1.12".
		return CompareResult.LOWER;
	}
	
	private void startDataDownload(boolean cultureChanged) {
		Intent intent = new Intent(getApplicationContext(), AgenttoDataDownload.class);
		// The flag tells the download screen whether the data is being fetched again because the
		// culture changed.
		intent.putExtra("EXTRA_CULTURE_CHANGED", cultureChanged);
		startActivity(intent);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the login layout for the new configuration. The typed text and the focused view
		// id are read first because setContentView replaces every view. This assumes the login
		// layout is showing, since findViewById results are used without null checks.
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(4);
		String userName = ((EditText) findViewById(R.id.userName)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		
		// getId returns -1 (View.NO_ID) for views without an id, so such a view is not refocused.
		int curFocus = getCurrentFocus() == null ? -1 : getCurrentFocus().getId();
		setContentView(R.layout.shell_control_explorer_authenticator_agenttologin);
		
		configureLayout();
		
		((EditText) findViewById(R.id.userName)).setText(userName);
		((EditText) findViewById(R.id.password)).setText(password);
		
		if(curFocus > -1) {
			View focus = findViewById(curFocus);
			focus.requestFocus();
			focus.setSelected(true);
		}

		// The new views have no listeners until they are set again.
		Button btn = (Button) findViewById(R.id.signInButton);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.loginButton);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.registrationLinkButton1);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.registrationLinkButton2);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.forgotPasswordLinkButton);
		btn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    final AccountManager accountManager = AccountManager.get(getApplicationContext());
	    Account[] accounts = accountManager.getAccountsByType("agentto.application");
	    
		// With an account that was not removed by the user and a finished wizard, the activity
		// goes straight to the console.
		if (accounts != null && accounts.length > 0 
				&& !getIntent().getBooleanExtra(EXTRA_ACCOUNT_REMOVED_BY_USER, false)) {
			
			if (isWizardCompleted()) {
				
				scheduleSyncAndOpen(accounts[0]);
				
			}
		}
		
		// Skipped on the first resume after onCreate, which already routed; on later returns with
		// an account, the profile is ensured and the wizard resumes at the phone step.
		if (resumed && accounts != null && accounts.length > 0) {
			if (PersonProfile.countWhere(this, PersonProfile.class, null) == 0) {
				// Create a person profile and set its email
				initProfileFromAccount(accounts[0]);
			}
			
			// Open the phone number step of the wizard
			openPhoneNumberStep();
		}
		
		resumed = true;
	}

	public static void openPhoneNumberStepFor(AgenttoLogin login) {
		login.openPhoneNumberStep();
	}
	
	/**
	 * Starts the wizard's phone number step and finishes this activity, telling the next screen
	 * whether the launch URI matched the browser link.
	 */
	private void openPhoneNumberStep() {
		Intent intent = new Intent(getApplicationContext(), RetrievePhoneNumber.class);
		
		// Tell the next screen whether the app was launched from the browser
		String dataString = this.getIntent().getDataString();
		// Without launch data no extra is added; only an exact match with the URI string sets it
		// to true.
		if (dataString != null) {
			String launchedFromBrowserUrl = "agentto.application://launch";
			if (dataString.equals(launchedFromBrowserUrl)) {
				intent.putExtra("extra_coming_from_browser", true);
			} else {
				intent.putExtra("extra_coming_from_browser", false);
			}
		}
		
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View view) {
	    // Both registration links first switch the screen to the login form, then open the
	    // registration page in the browser and finish this activity.
	    if ((view.getId() == R.id.registrationLinkButton1) || (view.getId() == R.id.registrationLinkButton2)) {
	    	Button btn1 = (Button) findViewById(R.id.registrationLinkButton1);
			Button btn2 = (Button) findViewById(R.id.registrationLinkButton2);
			TextView txt1 = (TextView) findViewById(R.id.first_time_text);
			Button btn3 = (Button) findViewById(R.id.signInButton);
			Button btn4 = (Button) findViewById(R.id.loginButton);
			Button btn5 = (Button) findViewById(R.id.forgotPasswordLinkButton);
			RelativeLayout userName_container = (RelativeLayout) findViewById(R.id.userName_container);
			RelativeLayout password_container = (RelativeLayout) findViewById(R.id.password_container);
			
			btn3.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			
			btn2.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			userName_container.setVisibility(View.VISIBLE);
			password_container.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txt1.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.registrationLinkButton2);
			
			params = (RelativeLayout.LayoutParams) btn5.getLayoutParams();
			params.addRule(RelativeLayout.ABOVE, R.id.loginButton);
			
			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.shell_control_explorer_authenticator_registrationUrl)));
	    	startActivity(webIntent);
	    	finish();
	    }
	    else if (view.getId() == R.id.forgotPasswordLinkButton) {
	    	Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.shell_control_explorer_authenticator_forgotPasswordUrl)));
	    	startActivity(webIntent);
	    	finish();
	    }
	    else if(view.getId() == R.id.signInButton){
	    	Button btn1 = (Button) findViewById(R.id.registrationLinkButton1);
			Button btn2 = (Button) findViewById(R.id.registrationLinkButton2);
			TextView txt1 = (TextView) findViewById(R.id.first_time_text);
			Button btn3 = (Button) findViewById(R.id.signInButton);
			Button btn4 = (Button) findViewById(R.id.loginButton);
			Button btn5 = (Button) findViewById(R.id.forgotPasswordLinkButton);
			RelativeLayout userName_container = (RelativeLayout) findViewById(R.id.userName_container);
			RelativeLayout password_container = (RelativeLayout) findViewById(R.id.password_container);
			
			btn3.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			
			btn2.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			userName_container.setVisibility(View.VISIBLE);
			password_container.setVisibility(View.VISIBLE);
			
			// Any failure while re-anchoring is ignored, so the visibility changes above still
			// apply.
			try{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txt1.getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, R.id.registrationLinkButton2);
				
				params = (RelativeLayout.LayoutParams) btn5.getLayoutParams();
				params.addRule(RelativeLayout.ABOVE, R.id.loginButton);
			} catch(Exception e){
				
			}
	    } else {
	    	String userName = ((EditText) findViewById(R.id.userName)).getText().toString().trim();
			String password = ((EditText) findViewById(R.id.password)).getText().toString();
			typedUserName = userName;
			
			boolean hasWarning = false;
			String warningMessage = "";
			
			if (userName.equals("") && password.equals("")) {
				hasWarning = true;
				warningMessage = getString(R.string.shell_control_explorer_authenticator_inform_email_password);				
			} else if (userName.equals("")) {
				hasWarning = true;
				warningMessage = getString(R.string.shell_control_explorer_authenticator_inform_email);
			} else if (password.equals("")) {
				hasWarning = true;
				warningMessage = getString(R.string.shell_control_explorer_authenticator_inform_password);
			}
			
			if (!hasWarning) {  
				// The task receives the activity together with both values.
				new LoginTask(AgenttoLogin.this, userName, password).execute();
			} else {
				String title = getString(R.string.shell_control_explorer_authenticator_attention);
				String message = getString(R.string.agenttoServices_bodyguard_service_incident_exitConfirmation);
				// The warning text is the dialog body and the exit-confirmation text labels its
				// button.
				showAlertDialog(title, message, warningMessage);
			}
	    }
	}

	public static boolean isWizardCompletedFor(AgenttoLogin login) {
		return login.isWizardCompleted();
	}
	
	private boolean isWizardCompleted() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// True only after the wizard has stored its completion flag; false on a fresh install or
		// after a wipe.
		return preferences.getBoolean("agentto.shell.control.explorer.wizard.completed", false);

	}

	/**
	 * Clears registered user data.
	 */
	public static void clearApplicationData(Context context) {
		// An exception in any step skips all remaining steps and is only logged; a failure while
		// deleting internal files, for example, leaves the preferences intact.
		try {
        	String[] files = context.fileList();
        	for (String file : files) {
                context.deleteFile(file);
        	}

    		if (AgenttoLogin.isExternalStorageMounted()) {
    			AgenttoLogin.deleteExternalData();
    		}
    		
			// getDatabasePath only builds a path, so the named database need not exist; the
			// directory part up to the last slash gives the database folder, and every file in it
			// is deleted.
			File dbFile = context.getDatabasePath("sdfs");
			String absolutePath = dbFile.getAbsolutePath();
			absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/") + 1);
			File dbFolder = new File(absolutePath);
			File[] listFiles = dbFolder.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					try {
						// Each file is deleted in its own try so that one failure does not stop
						// the loop.
						file.delete();
					} catch (Exception e) {
						Logger.error("AGENTTOLOGIN", "Error to clear application data", e);
					}
				}
			}
			
			StateStore.reset(context);
			
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor edit = preferences.edit();
			context.stopService(new Intent(context, ScreenOnService.class));		
			
			// This also removes dataCleared; onCreate writes that flag again after this method
			// returns.
			edit.clear();
			edit.commit();
		} catch (Exception e) {
			Logger.error("AGENTTOLOGIN", "Error to clear application data", e);
		}
	}
	/**
	 * Checks if external storage is available for read and write.
	 */
	private static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// A read-only card reports MEDIA_MOUNTED_READ_ONLY, so only writable storage gives true.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

    /**
	 * Removes the contents of the agentto folder on external storage.
	 */
	private static void deleteExternalData()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(Environment.getExternalStorageDirectory());
		buffer.append("/agentto");
		
		// Only the folder's contents are removed; the agentto folder itself stays.
		AgenttoLogin.deleteRecursively(new File(buffer.toString()));
	}

	/**
	 * Deletes the contents of a folder recursively, skipping entries whose
	 * names end with "learning".
	 */
	private static void deleteRecursively(File file)
	{
		// A plain file passed in is left untouched, and the given directory itself is never
		// deleted.
		if (file.isDirectory()) {
        	final String[] files = file.list();
        	
        	String filePath;

        	for (int i = 0; i < files.length; ++i) {
        		filePath = files[i];
        		
        		// The suffix check applies at every level, so a skipped directory keeps all its
        		// contents.
        		if (!filePath.endsWith("learning")) {
        			final File currentFile = new File(file, files[i]);
        			
        			if (currentFile.isDirectory()) {
        				AgenttoLogin.deleteRecursively(currentFile);
       					// The directory is deleted after it has been emptied because File.delete
       					// fails on a non-empty directory; if a skipped entry remains inside, the
       					// call returns false and the directory stays.
       					currentFile.delete();
        			} else {
        				currentFile.delete();
        			}
        		}
        	}
        }
	}

	/**
	 * Shows an alert dialog on the given login screen.
	 */
	public static void showAlertDialogFor(final AgenttoLogin agenttoLogin,
			String title, String neutralButton, String message) {
		agenttoLogin.showAlertDialog(title, neutralButton, message);

	}
	
	private void showAlertDialog(String title, String neutralButton, String message){
		// Builds a cancelable dialog whose only button is dismissed through a LoginDismissListener
		// that receives this activity.
		AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
		alertBuilder.setCancelable(true);
		alertBuilder.setTitle(title);
		alertBuilder.setNeutralButton(neutralButton, new LoginDismissListener(this));
        alertBuilder.setContent(message);
		alertBuilder.create().show();
	}
	
	/**
	 * Load agentto.config file, looking for username and password.
	 */
	private void loadConfigFromStorage() 
	{
		BufferedReader br = null;
		try
		{ 
			File root = Environment.getExternalStorageDirectory(); 
	        File config = new File(root, "/agentto/agentto.config");
			br = new BufferedReader(new FileReader(config));
			// The first line is taken as the user name and the second as the password. A missing
			// file is caught below and leaves both fields unchanged.
			String userName = br.readLine();
			String password = br.readLine();
			
			((EditText)findViewById(R.id.userName)).setText(userName);
			((EditText)findViewById(R.id.password)).setText(password);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fills user info using the userName provided by the Android Account
	 */
	private void initProfileFromAccount(Account account) {
		if (account != null) {
			saveProfile(this, account.name);
		}
	}
	
	/**
	 * Creates a profile with the email provided
	 * @param email The email provided by the user
	 * @param context current android context
	 */
	public static void saveProfile(Context context, String email)
	{
		if (email != null) {
			PersonProfile newProfile = new PersonProfile(context);
			// The table is created first so that the delete below works on a freshly wiped
			// database.
			newProfile.createTable();
			
			// Make sure only one row is in the database table (it is a single record table)
			PersonProfile.deleteWhere(context, PersonProfile.class, "_id>-1");
			
			// A new instance is saved with only the email as profile id, leaving it the single
			// row.
			newProfile = new PersonProfile(context);
			newProfile.setProfileId(email);
			newProfile.save();
		}
	}
	
	private void loadDefaultSettings() {
		// Load default values for the settings.
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.shell_central_settings, true);
	}
	
    private boolean isCultureChanged() {
    	// True when the first profile is flagged as invalidated or has a stored culture different
    	// from the current shell_culture string; a null culture without the flag, or no profile at
    	// all, gives false.
    	PersonProfile profile = PersonProfile.findFirstAsc(getApplicationContext(), PersonProfile.class, null, null);
    	if (profile != null) {
    		String savedCulture = profile.getCulture();
    		if (profile.getCultureInvalidated() || 
    				(savedCulture != null && !savedCulture.equals(getString(R.string.shell_culture)))) {
    			return true;
    		}
    	}
    	return false;
    }

	public static void scheduleSyncAndOpenFor(AgenttoLogin login, Account account) {
		login.scheduleSyncAndOpen(account);
	}
    
    private void scheduleSyncAndOpen(Account value) {
		// Turns on syncing for the account on the sync authority and registers automatic and
		// periodic syncs. It requests one sync right away, starts the scheduler (or refreshes the
		// location when startScheduler returns false), optionally starts the lock screen service,
		// and then opens the console.
		Logger.error("SyncAdapter", "Agendamento do syncService");
		// Ativa a sincronização e schedula ela.
		ContentResolver.setIsSyncable(value, "agentto.application.sync", 1);
		Bundle b = new Bundle();
		b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		b.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
		// The period is given in seconds, so this sync repeats about every hour.
		ContentResolver.addPeriodicSync(value, "agentto.application.sync", b, 3600);
		ContentResolver.setSyncAutomatically(value, "agentto.application.sync", true);
		
		ContentResolver.requestSync(value, "agentto.application.sync", b);
		
		Logger.info("NEWSCHEDULER", "Entering in foreground from AgenttoLogin");
		
		if(!((AgenttoApplication) getApplicationContext()).startScheduler()) {
			((AgenttoApplication) getApplicationContext()).refreshLocation();
		}
		// The lock screen service is started only when the user enabled it in settings.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.shell_central_enableLockScreen_key), false)) {
			startService(new Intent(getApplicationContext(), ScreenOnService.class));
		}
		Intent i = new Intent(getApplicationContext(), Agentto.class);
		
		startActivity(i);
		finish();
	}
    
	private boolean isTokenExpired(SharedPreferences preferences) {
		// The stored value is compared as minutes since the epoch. Example: a stored value 100
		// minutes before now gives 100, not expired. An unset value of 0 gives the whole current
		// minute count, so a missing expiry always counts as expired.
		long expires = preferences.getLong("TOKEN_EXPIRES_MINUTES", 0);
		Date d = new Date();
		long currentTimeInMin = d.getTime() / 60000;
		long minutesDiff = currentTimeInMin - expires;
		if(minutesDiff > 20100){	// 20100 minutes, about 14 days
			return true;
		}
		return false;
	}
}
