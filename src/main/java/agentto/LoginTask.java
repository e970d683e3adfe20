/*
 * Checks connectivity, then exchanges the typed credentials for a token via fetchAuthToken in the
 * background under a progress dialog. doInBackground reduces the outcome to one of four codes, and
 * onPostExecute acts on that code on the UI thread. On success it stores the account, password and
 * token in AccountManager, then either returns the result to the authenticator that launched the
 * screen or continues into setup or sync. Any other code shows an alert.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.apache.http.auth.AuthenticationException;

public class LoginTask extends AsyncTask<Void, Void, Integer> {

	final AgenttoLogin login;
	private ProgressDialogHelper progressDialog = null;
	private String username = null;
	private String password = null;
	private String authToken;
	/**
	 * Result codes of doInBackground; only successCode leads to account creation.
	 */
	private final int successCode = 1;
	private final int authErrorCode = -1;
	private final int connectionErrorCode = -2;
	private final int noTokenCode = -3;

	public LoginTask(AgenttoLogin login, String username, String password) {
		this.login = login;		
		LayoutInflater inflater = (LayoutInflater)login.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);        
		View view = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup)login.findViewById(R.id.root_layout));
		progressDialog = new ProgressDialogHelper(login, view);		
		this.username = username;
		this.password = password;
	}

	protected void onPreExecute() {
		progressDialog.setLoadingText(login.getString(R.string.shell_control_explorer_authenticator_logging));
		progressDialog.show();
		progressDialog.applyContentView();
		progressDialog.setCancelable(false);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ConnectivityManager conectivityManager = (ConnectivityManager)login.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = conectivityManager.getActiveNetworkInfo();
		// With no connected active network, connectionErrorCode is returned before any request is
		// made.
		if (info == null || !info.isConnected())
			return connectionErrorCode;

		try {
			authToken = AgenttoAccountAuthenticator.fetchAuthToken(login.getApplicationContext(), username, password);

			// An empty response body is non-null, so it also counts as success here.
			if (authToken != null)
				return successCode;
			// fetchAuthToken returns null for failures other than authentication, and these lead
			// to the unexpected-error alert.
			return noTokenCode;
		} catch (AuthenticationException e) {
			return authErrorCode;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(progressDialog.isShowing()) progressDialog.dismiss();
		if (result == successCode)
		{
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login).edit();
			// Clears the flag set by clearAccount now that a login has succeeded.
			editor.remove("KEY_PASSWORD_CHANGED");
			editor.commit();
			String accountType = null;
			// The account type comes from an intent extra keyed by the account type string, and
			// defaults to ACCOUNT_TYPE.
			accountType = login.getIntent().getStringExtra("agentto.application");
			if (accountType == null)
				accountType = AgenttoAccountAuthenticator.ACCOUNT_TYPE;
			AccountManager manager = AccountManager.get(login.getApplicationContext());
			Account account = new Account(username, accountType);
			manager.addAccountExplicitly(account, password, null);
			boolean launchedByAuthenticator = login.getIntent().getBooleanExtra("PARAM_LAUNCHED_BY_AUTHENTICATOR", false);
			// The token is stored on the account so that peekAuthToken in appendAccessToken can
			// find it later.
			manager.setAuthToken(account, "auth.token", authToken);

			// When launched from addAccount, the name, type and token go back through
			// setAccountAuthenticatorResult and the login screen closes.
			if (launchedByAuthenticator)
			{
				Intent intent = new Intent();
				intent.putExtra("authAccount", username);
				intent.putExtra("accountType", accountType);
				intent.putExtra("authtoken", authToken);
				login.setAccountAuthenticatorResult(intent.getExtras());
				login.setResult(Activity.RESULT_OK, intent);
				login.finish();
			}
			else if (!AgenttoLogin.getTypedUserName(login).equals(AgenttoLogin.getSavedUserName(login)))
			{
				// The typed user differs from the saved one. Application data is cleared and
				// dataCleared is recorded before the profile is saved and the phone-number step
				// opens.
				AgenttoLogin.clearApplicationData(login.getApplicationContext());
				editor.putBoolean("dataCleared", true);
				editor.commit();
				AgenttoLogin.saveProfile(login, username);
				AgenttoLogin.openPhoneNumberStepFor(login);
			}
			else if (!AgenttoLogin.isWizardCompletedFor(login))
			{
				// Same user with the wizard unfinished: the phone-number step reopens without
				// clearing data. Otherwise sync is scheduled and the app opens.
				AgenttoLogin.saveProfile(login, username);
				AgenttoLogin.openPhoneNumberStepFor(login);
			}
			else
				AgenttoLogin.scheduleSyncAndOpenFor(login, account);
		}
		else
		{
			String title = login.getString(R.string.shell_control_explorer_authenticator_attention);
			String error = "";
			// authErrorCode and connectionErrorCode have their own messages. noTokenCode, and any
			// other value, falls through to the unexpected-error title and text.
			if (result == authErrorCode)
				error = login.getString(R.string.shell_control_explorer_authenticator_authentication_error);
			else if (result == connectionErrorCode)
				error =  login.getString(R.string.shell_control_explorer_authenticator_connection_error);
			else 
			{
				title = login.getString(R.string.shell_control_explorer_authenticator_unexpectedErrorTitle);
				error = login.getString(R.string.shell_control_explorer_authenticator_unexpected_error);
			}
			AgenttoLogin.showAlertDialogFor(login, title , login.getString(R.string.agenttoServices_bodyguard_service_incident_exitConfirmation), error);				
		}
	}
}
