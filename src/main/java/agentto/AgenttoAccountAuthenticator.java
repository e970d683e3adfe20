/*
 * Acts as the Android account authenticator for a single account type. addAccount allows at most
 * one account: when none exists it sends the caller to the AgenttoLogin screen, and otherwise it
 * shows a toast through OnlyOneAccountHandler. getAuthToken reads the stored password and
 * exchanges it for a token via fetchAuthToken, which posts the credentials as a form to the login
 * web service and records the fetch time in shared preferences. The static helpers clearAccount
 * and appendAccessToken remove the first stored account and attach its cached token to a URL.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.auth.AuthenticationException;

public class AgenttoAccountAuthenticator extends AbstractAccountAuthenticator {

	public final static String ACCOUNT_TYPE = "agentto.application";

	public final static String AUTH_TOKEN_TYPE = "auth.token";
	
	public final static String USERNAME_KEY = "username";
	
	/**
	 * Sent as wrap_expireminutes in the login request; 21600 / 1440 minutes per day = 15 days.
	 */
	public static final long TOKEN_LIFETIME_MINUTES = 21600; // 15 days, in minutes
	
	/**
	 * Package-visible so OnlyOneAccountHandler can use it to build its toast.
	 */
	Context context;

	/**
	 * The handler is bound to the looper of the thread that constructs the authenticator, so the
	 * toast posted from addAccount is shown on that thread.
	 */
	private Handler handler = 	new OnlyOneAccountHandler(this);
	
	public AgenttoAccountAuthenticator(Context context) {
		super(context);
		this.context = context;
	}

	public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
		// With no existing account, the returned bundle carries an intent under "intent" so
		// AccountManager launches the login screen. The response and the launched-by-authenticator
		// flag let LoginTask hand the result back.
		if (!(accounts != null & accounts.length > 0))
		{	
			Intent intent = new Intent(context, AgenttoLogin.class);
			intent.putExtra(AUTH_TOKEN_TYPE, authTokenType);
			intent.putExtra("accountAuthenticatorResponse", response);
			intent.putExtra("PARAM_LAUNCHED_BY_AUTHENTICATOR", true);
			
			Bundle bundleAnswer = new Bundle();
			bundleAnswer.putParcelable("intent", intent);
			return bundleAnswer;
		}
		else
		{
			// An account already exists, so a toast is posted and null is returned; no result
			// bundle is delivered from here.
			handler.sendEmptyMessage(0);
			return null;
		}
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) {
		return null;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response,
			String accountType) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
	{
		// Any token type other than auth.token yields an error bundle without contacting the
		// server.
		if (!authTokenType.equals(AUTH_TOKEN_TYPE)) {
			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ERROR_MESSAGE, "Unknow error");
			return result;
		}

		AccountManager am = AccountManager.get(context);

		String username = account.name;
		String password = am.getPassword(account);
		// The method falls through to return null in three cases: there is no stored password,
		// fetchAuthToken returns null, or it returns an empty string.
		if (password != null) {
			try
			{	
				String authToken = fetchAuthToken(context, username, password);
				if (authToken != null && !authToken.equals("")) {
					final Bundle result = new Bundle();
					result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
					result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
					result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
					return result;
				}
			}
			catch (AuthenticationException e) {
				e.printStackTrace();
				// Credentials rejected with HTTP 401 or 403 inside fetchAuthToken become a
				// BAD_AUTHENTICATION error bundle.
				final Bundle result = new Bundle();
				result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
				result.putString(AccountManager.KEY_ERROR_MESSAGE, "Authentication failed");
				return result;
			}
		}
		return null;
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response,
			Account account, String[] features) {
		return null;
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response,
			Account account, String authTokenType, Bundle options) {
		return null;
	}

	/**
	 * Returns the whole response body as the token, with its lines joined without separators. It
	 * returns null on connection and other failures, and throws AuthenticationException only when
	 * reading the response fails with status 401 or 403.
	 */
	protected static String fetchAuthToken(Context context, String username, String password) throws AuthenticationException
	{
		HttpsURLConnection con = null;
		try
		{
			Logger.info("AUTH", "Getting token from sts server");
			RequestService.disableKeepAlive();
			String loginUrl = context.getString(R.string.shell_control_explorer_authenticator_connectionstrings_loginWebServiceUrl);
			con = (HttpsURLConnection) new URL(loginUrl).openConnection();				        		
			con.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
			// Each value is URL-encoded, so an & or = in the username or password cannot split the
			// form fields.
			String data = "wrap_name=" + URLEncoder.encode(username,"UTF-8") + "&wrap_password=" + URLEncoder.encode(password,"UTF-8")+
					"&wrap_scope=" + URLEncoder.encode("https://www.product.example","UTF-8") + "&wrap_expireminutes=" + TOKEN_LIFETIME_MINUTES;
			con.setDoOutput(true);

			// The fixed length must match the bytes printed below; both getBytes and PrintWriter
			// use the default charset, and the URL-encoded body is plain ASCII.
			con.setFixedLengthStreamingMode(data.getBytes().length);

			PrintWriter output = new PrintWriter(con.getOutputStream());
			output.print(data);
			output.close();
			String authToken = "";
			InputStream is = null;
			try
			{
				is = con.getInputStream();
				Scanner scan = new Scanner(is);
				// Lines are concatenated with no newline, so a multi-line body becomes one token
				// string.
				while (scan.hasNextLine()) { authToken += scan.nextLine();}
				scan.close();
			}
			catch(Exception e)
			{
				// getInputStream throws for error statuses. Only 401 and 403 are turned into
				// AuthenticationException; any other failure returns null.
				int response = con.getResponseCode();
				if(response ==  HttpsURLConnection.HTTP_FORBIDDEN || response ==  HttpsURLConnection.HTTP_UNAUTHORIZED)
					throw new AuthenticationException();
				return null;
			}
			try
			{
				// milliseconds to minutes
				long DateInMinutes = (new Date().getTime() / (1000 * 60));
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(context).edit();
				editor.putLong("TOKEN_EXPIRES_MINUTES", DateInMinutes);
				editor.commit();
			}
			catch(Exception e)
			{			 
			}
			return authToken;
		}
		catch(Exception e)
		{
			// An IOException while connecting keeps the stored account and
			// returns null.
			if(e instanceof IOException)
			{
				return null;
			}
			else if(e instanceof AuthenticationException)
				throw (AuthenticationException)e;
			else
				return null;
		}
		finally
		{
			// Runs on every path, including the early null returns and the rethrown
			// AuthenticationException.
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Sets KEY_PASSWORD_CHANGED, which LoginTask removes after the next successful login. It then
	 * removes only the first account of this type, passing no callback, so it does not wait for
	 * the removal.
	 */
	public static void clearAccount(Context context)
	{
		AccountManager am = AccountManager.get(context.getApplicationContext());
		Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("KEY_PASSWORD_CHANGED", true);
		editor.commit();

		if (accounts != null && accounts.length > 0)
			am.removeAccount(accounts[0], null, null);
	}

	/**
	 * Uses only the cached token of the first account and never fetches a new one. A null URL
	 * returns null, and the URL comes back unchanged when there is no account or no cached token.
	 */
	public static String appendAccessToken(String url, Context context)
	{
		if(url == null)
			return null;

		StringBuffer returnUrl = new StringBuffer(url);

		AccountManager am = AccountManager.get(context.getApplicationContext());
		Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
		if (accounts == null || accounts.length == 0)
			return url;
		String authToken = am.peekAuthToken(accounts[0], "auth.token");
		if(authToken != null)
		{
			Uri urlObj = Uri.parse(url);
			String divisor = "&";
			if(urlObj != null && urlObj.getQuery() == null)
				divisor = "?";
			returnUrl.append(divisor).append("access_token=").append(authToken);
		}
		return returnUrl.toString();   	
	}
}
