package agentto;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The account's access token, kept by AccountManager under the account type
 * AgenttoAccountAuthenticator.ACCOUNT_TYPE and the token type AUTH_TOKEN_TYPE. A cached token is
 * used as it is; without one AccountManager asks the authenticator for a fresh one, which blocks,
 * so that path must run off the main thread.
 */
public class AuthTokens {

	private static final String LOG_TAG = "AuthTokens";

	// The same values as AgenttoAccountAuthenticator.ACCOUNT_TYPE and AUTH_TOKEN_TYPE.
	private static final String ACCOUNT_TYPE = "agentto.application";
	private static final String AUTH_TOKEN_TYPE = "auth.token";

	/**
	 * Marks a failed fetch in getAuthTokenWithRetry's result; the exception message follows it.
	 */
	private static final String EXCEPTION_PREFIX = "@Exception@ ";

	/**
	 * Returns null when there is no account or no token can be had.
	 */
	public static String getAuthToken(Context context) {
		try {
			return fetchAuthToken(context);
		} catch (Exception e) {
			Logger.error(LOG_TAG, "Could not get the auth token", e);
			return null;
		}
	}

	/**
	 * Tries twice. When both attempts throw, returns the exception's message after the
	 * "@Exception@ " marker; null means there is no account or no token.
	 */
	public static String getAuthTokenWithRetry(Context context) {
		Exception failure = null;
		for (int attempt = 0; attempt < 2; attempt++) {
			try {
				String token = fetchAuthToken(context);
				if (token != null)
					return token;
				failure = null;
			} catch (Exception e) {
				Logger.error(LOG_TAG, "Could not get the auth token, attempt " + (attempt + 1), e);
				failure = e;
			}
		}
		return failure != null ? EXCEPTION_PREFIX + failure.getMessage() : null;
	}

	/**
	 * Drops the given token from AccountManager's cache, so the next get fetches a fresh one. A
	 * null token is ignored.
	 */
	public static void invalidateAuthToken2(Context context, String token) {
		if (token == null)
			return;
		AccountManager.get(context.getApplicationContext()).invalidateAuthToken(ACCOUNT_TYPE, token);
	}

	private static String fetchAuthToken(Context context) throws Exception {
		AccountManager accountManager = AccountManager.get(context.getApplicationContext());
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
		if (accounts == null || accounts.length == 0)
			return null;

		String token = accountManager.peekAuthToken(accounts[0], AUTH_TOKEN_TYPE);
		if (token == null)
			token = accountManager.blockingGetAuthToken(accounts[0], AUTH_TOKEN_TYPE, true);
		return token;
	}
}
