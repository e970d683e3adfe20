/*
 * Tracks whether the installed app version is outdated and where a newer one can be fetched. The
 * outdated flag and update URL persist in the default shared preferences through setOutdated,
 * clearOutdated, isOutdated and getNewVersionUrl. checkAppVersion asks a web service and keeps any
 * returned URL only in the static newVersionUrl field and never writes the preferences.
 * openNewVersionUrl reads that field, so it does nothing until checkAppVersion has stored a
 * non-empty URL in the same process.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VersionManager {
	public static final String appOutdatedKey = "agentto.shell.lifecycle.version.appOutdated";
	public static final String newVersionUrlKey = "agentto.shell.lifecycle.version.newVersionUrl";
	/**
	 * Holds the process-wide copy of the last URL returned by checkAppVersion, kept apart from the
	 * URL stored under newVersionUrlKey.
	 */
	public static String newVersionUrl = null;
	
	public static void setOutdated(Context context, String url)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(VersionManager.appOutdatedKey, true);
		// A null url leaves any previously stored URL in place, while the flag is still set to
		// true.
		if (url != null)
			editor.putString(VersionManager.newVersionUrlKey, url);
		editor.commit();
	}
	
	public static void clearOutdated(Context context)
	{
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.remove(VersionManager.appOutdatedKey);
		editor.remove(VersionManager.newVersionUrlKey);
		editor.commit();
	}
	
	/**
	 * Returns false when the flag was never set or was removed by clearOutdated, and the result is
	 * boxed as Boolean.
	 */
	public static Boolean isOutdated(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				VersionManager.appOutdatedKey, false);
	}
	
	public static String getNewVersionUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(
				VersionManager.newVersionUrlKey, null);
	}

	/**
	 * Appends the outdated-warning string resource only while isOutdated is true, with no
	 * separator, so a base of Ready becomes Ready followed directly by the warning text.
	 */
	public static String withOutdatedWarning(Context context, String base)
	{
		if (isOutdated(context))
			return base + context.getString(R.string.shell_lifecycle_versionManager_versionOutdatedWarning);
		return base;
	}
	
	/**
	 * Returns true when the service answers with an empty result, and returns false after storing
	 * a non-empty result in newVersionUrl.
	 */
	public static Boolean checkAppVersion(Context context)
	{
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String deviceVersion = packageInfo.versionName;
			
			List <NameValuePair> queryStringParameters = new LinkedList <NameValuePair> (); 
		    
			queryStringParameters.add(new BasicNameValuePair("platform", "Android"));
			queryStringParameters.add(new BasicNameValuePair("deviceVersion", deviceVersion));
			
			// The endpoint is the configured service base URL with CheckAppVersion appended,
			// queried with platform=Android and the installed versionName.
			String url = context.getString(R.string.shell_control_lifecycle_versionWebServiceUrl) + "CheckAppVersion";
			String strUrl = WebServiceHelper.get(context.getApplicationContext(), url, queryStringParameters);
			// LINK RECEBIDO NO SERVICO
			strUrl = strUrl.replaceAll("\\\\/", "/").replaceAll("\"", "");
			// The cleanup above turns each backslash-slash pair into a plain slash and drops every
			// double quote. A response of the six characters "a\/b", quotes included, becomes a/b,
			// and a response of just two quote characters becomes empty and returns true.
			if(strUrl.equals("")){
				return true;
			}
			newVersionUrl = strUrl;
		} catch (Throwable e) {
			// checked exceptions are passed on unchanged to the caller
			throw rethrow(e);
		}
		// This line is reached only after newVersionUrl holds a non-empty string.
		return false;
	}
	
	public static void openNewVersionUrl(Context context){
		// The literal text null is rejected as well as a null or empty value.
		if(newVersionUrl == null || newVersionUrl.equals("") || newVersionUrl.equals("null")){
			return;
		}
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(newVersionUrl));
			context.startActivity(it);
		} catch (Exception e) {
			// Any exception from parsing the URL or starting the view activity, such as having no
			// app that can open the URL, is logged and not rethrown.
			Logger.error("VersionManager", e.toString());
		}		
	}

	/**
	 * The cast to the type variable T is erased, so no check happens at run time. At the call site
	 * T is inferred as RuntimeException, which lets checked throwables leave checkAppVersion
	 * without a throws clause. The method never returns, and throw rethrow(e) only tells the
	 * compiler that the path ends there.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
