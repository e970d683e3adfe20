/*
 * Shares header, theme, GPS-warning and lifecycle behaviour among activities that also implement
 * NetworkListener. onResume counts resumed activities on AgenttoApplication, sends users with no
 * account or an unfinished wizard away, wires the GPS warning bar, and registers receivers for
 * connectivity, logout, power and location changes. onPause undoes the count and unregisters those
 * receivers, so the two must be paired. setHeaderTitle first checks for stale data and a changed
 * locale, either of which restarts at AgenttoLogin, then registers the theme receiver that
 * onResume reuses. The small listener and receiver classes hold this helper and reach the activity
 * and warning views through its package-private fields.
 */
package agentto;

import agentto.application.AgenttoApplication;
import agentto.application.R;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;
import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.application.shell.control.explorer.deviceLayoutState.ThemeChangeReceiver;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;
import agentto.application.shell.control.explorer.wizard.RetrievePhoneNumber;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityHelper2 {
	private BroadcastReceiver locationReceiver;
	/**
	 * A resume counts as an app start only if more than this many milliseconds have passed since
	 * the last onPause stored lastSyncTime.
	 */
	private static final long resumeDelayMillis = 3000;
	Activity activity;
	RelativeLayout gpsWarningButton;
	RelativeLayout gpsWarningLayout;
	ImageButton gpsButton;
	/**
	 * One listener instance serves both the warning bar and the GPS icon, so tapping either
	 * toggles the same expanded warning.
	 */
	View.OnClickListener gpsClickListener = new GpsToggleListener(this);

	private TextView gpsWarningMessage;
	private BroadcastReceiver powerReceiver;

	/**
	 * Accepts only objects that are both a NetworkListener and an Activity, because later code
	 * casts the activity back to NetworkListener; anything else throws.
	 */
	public ActivityHelper2(NetworkListener mainActivity) {
		if (mainActivity instanceof Activity) {
			this.activity = (Activity) mainActivity;
		} else {
			// sneakyThrow rethrows the checked Exception without a throws clause; the throw
			// keyword here only tells the compiler that the constructor ends.
			throw sneakyThrow(new Exception("Not an Activity"));
		}
	}
	

	/**
	 * Set only by setHeaderTitle and read by onResume, so onResume needs setHeaderTitle to have
	 * run first whenever a current mode is stored.
	 */
	private ThemeChangeReceiver themeReceiver;

	public void setHeaderTitle(String title) {
		// Both checks may start AgenttoLogin and finish the activity; the header and theme setup
		// below still runs afterwards.
		clearStaleData();
		checkCultureChanged();
		TextView headerTitle = (TextView) activity.findViewById(R.id.agentto_acitivity_default_header_title);
		if (headerTitle != null) {
			if (title != null) {
				ImageView headerImage = (ImageView) activity.findViewById(R.id.agentto_acitivity_default_header_image_title);
				// A title equal to the shell_agentto string hides the text and shows the header
				// image instead; any other title hides the image and sets the text. A null title
				// leaves both views as they are.
				if (title.equals(activity.getString(R.string.shell_agentto))) {
					headerTitle.setVisibility(View.GONE);
					if (headerImage != null) {
						headerImage.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerImage != null) {
						headerImage.setVisibility(View.GONE);
					}
					headerTitle.setText(title);
				}

			}
		}

		// Each call makes and registers a new receiver, and only senders holding
		// agentto.application.permission can deliver the mode-change broadcast to it.
		themeReceiver = new ThemeChangeReceiver(activity, ((NetworkListener) activity).getItems());
		IntentFilter filter = new IntentFilter(
				"agentto.intent.action.STATEMACHINE_MODE_CHANGED");
		activity.registerReceiver(themeReceiver, filter,
				"agentto.application.permission", null);
		// Applies the stored mode at once, so the screen matches it without waiting for the next
		// mode broadcast; no stored mode keeps the default look.
		String currentMode = SilentPanicStateMachineReceiver.getCurrentMode(activity);
		if (currentMode != null) {
			themeReceiver.applyMode(currentMode);
		}

	}

	public void applyBackground() {
		View v = activity.findViewById(R.id.agentto_acitivity_default);
		if (v != null) {
			// Test mode swaps the tiled background for bg_test, and the cast below needs that
			// resource to load as a BitmapDrawable.
			boolean testMode = StateMachine.isTestMode(activity);
			v.setBackgroundResource(testMode ? R.drawable.bg_test
					: R.drawable.agentto_tiled_bg);
			final Drawable background = v.getBackground();
			if (testMode) {
				BitmapDrawable bitmapDrawable = ((BitmapDrawable) background);
				bitmapDrawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}

	private BroadcastReceiver connectivityReceiver;
	private BroadcastReceiver logoutReceiver;

	/**
	 * Default behaviour of the onResume lifecycle method
	 */
	public void onResume() {
		AgenttoApplication application = (AgenttoApplication) activity.getApplicationContext();
		// The count is read before the increment, so the check below is true only when this resume
		// takes the count from 0 to 1.
		int operationCount = application.operationCount;
		application.operationCount++;

		long currentTime = System.currentTimeMillis();
		if (operationCount == 0 && application.operationCount == 1) {
			// Moving between activities pauses one just before the next resumes, so lastSyncTime
			// is fresh and no refresh happens; e.g. paused at 10000 ms and resumed at 11500 ms
			// gives 1500, under 3000, while resuming at 14000 ms gives 4000 and calls
			// refreshLocation.
			if (currentTime - application.lastSyncTime > resumeDelayMillis) {
				notifyAppStart(application);
			}

		}

		applyBackground();

		logMemoryInfo();
		// A missing account finishes the activity, and an unfinished wizard outside the wizard
		// screens starts RetrievePhoneNumber and finishes it; the rest of onResume still runs
		// either way.
		checkAccountExists();
		checkWizardCompleted();
		gpsWarningButton = (RelativeLayout) activity.findViewById(R.id.gps_warning_button);
		// Only some layouts contain the GPS bar; without it none of the GPS listeners or the
		// location receiver are set up, but the child views are assumed present whenever the bar
		// is.
		if (gpsWarningButton != null) {
			gpsWarningButton.setOnClickListener(gpsClickListener);
			gpsWarningMessage = (TextView) activity.findViewById(R.id.gps_warning_message);
			gpsWarningLayout = (RelativeLayout) gpsWarningButton.findViewById(R.id.gps_warning_layout);
			gpsButton = (ImageButton) gpsWarningButton.findViewById(R.id.gps_button);
			gpsButton.setOnClickListener(gpsClickListener);
			Button gpsDialogButton = (Button) gpsWarningButton.findViewById(R.id.enabled_gps_button);
			gpsDialogButton.setOnClickListener(new GpsSettingsClickListener(this));
			Button gpsDialogDismissButton = (Button) gpsWarningButton.findViewById(R.id.dismiss_layout_button);
			gpsDialogDismissButton.setOnClickListener(new GpsDismissListener(this));
			// Disabled GPS shows the bar expanded on a partly transparent black ARGB background;
			// enabled GPS hides the whole bar.
			if (!isGpsEnabled()) {
				showGpsWarning(0xAA000000, View.VISIBLE);
			} else {
				showGpsWarning(0, View.GONE);
			}
			// Re-evaluates the bar whenever location providers change while the activity is
			// resumed.
			IntentFilter locationIntent = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
			locationReceiver = new LocationProviderReceiver(this);
			activity.registerReceiver(locationReceiver, locationIntent,
					"agentto.application.permission", null);
		}
		// The initial connectivity callback fires only when a state-machine mode is stored; later
		// changes arrive through the connectivity receiver regardless.
		String currentMode = SilentPanicStateMachineReceiver.getCurrentMode(activity.getApplicationContext());
		if (currentMode != null) {
			themeReceiver.applyMode(currentMode);
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			// Only a fully connected active network counts as connected here, matching the
			// NetworkInfo.isConnected() check in ConnectivityReceiver.
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
			if (isConnected) {
				((NetworkListener) activity).onConnected();
			} else {

				((NetworkListener) activity).onDisconnected();
			}
		}

		// Registered without a sender permission since the system sends this broadcast, whereas
		// the logout receiver below requires the app permission.
		IntentFilter connectivityIntent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityReceiver = new ConnectivityReceiver(this);

		activity.registerReceiver(connectivityReceiver, connectivityIntent, null,
				null);

		IntentFilter logoutIntent = new IntentFilter("agentto.intent.action.endPoint");
		logoutReceiver = new LogoutReceiver(this);
		activity.registerReceiver(logoutReceiver, logoutIntent,
				"agentto.application.permission", null);

		// Lets a charger connection while the activity is resumed start a contact sync.
		IntentFilter powerIntent = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		powerReceiver = new PowerConnectedReceiver(this);
		activity.registerReceiver(powerReceiver, powerIntent, null, null);
	}

	/**
	 * Changes only the bar's background, the expanded detail layout and the icon, leaving the
	 * bar's own visibility alone; the icon shows pressed exactly when the detail is visible.
	 */
	public void updateGpsWarning(int layoutColor, int warningVisibility) {
		gpsWarningButton.setBackgroundColor(layoutColor);
		gpsWarningLayout.setVisibility(warningVisibility);
		if (warningVisibility == View.VISIBLE) {
			gpsButton.setImageResource(R.drawable.ic_gps_disabled_pressed);
		} else {
			gpsButton.setImageResource(R.drawable.ic_gps_disabled_normal);
		}
	}

	/**
	 * Also shows or hides the whole bar, so GONE removes it entirely while updateGpsWarning alone
	 * only collapses the detail.
	 */
	public void showGpsWarning(int color, int visiblity) {
		gpsWarningButton.setVisibility(visiblity);
		updateGpsWarning(color, visiblity);
	}

	public void setGpsWarningMessage(String message) {
		gpsWarningMessage.setText(message);
	}

	public void setGpsWarningClickable(boolean clickable) {
		gpsWarningButton.setClickable(clickable);
	}

	private void notifyAppStart(AgenttoApplication application) {
		application.refreshLocation();
	}

	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered, so a repeated
	 * call is absorbed here; a null receiver is skipped.
	 */
	public void unregisterThemeReceiver() {
		try {
			if (this.themeReceiver != null) {
				activity.unregisterReceiver(themeReceiver);
			}
		} catch (IllegalArgumentException iae) {
			// eat the exception
		}

	}

	/**
	 * Default behaviour of the onPause lifecycle method
	 */
	public void onPause() {
		AgenttoApplication application = (AgenttoApplication) activity.getApplicationContext();
		// Undoes the increment from onResume and records the pause time that the next onResume
		// compares against resumeDelayMillis.
		application.operationCount--;
		application.lastSyncTime = System.currentTimeMillis();
		// Null checks cover a pause with no prior resume; the location receiver is assigned only
		// when the layout has a GPS bar.
		if (this.connectivityReceiver != null) {
			activity.unregisterReceiver(this.connectivityReceiver);
		}
		if (this.logoutReceiver != null) {
			activity.unregisterReceiver(logoutReceiver);
		}
		if (this.powerReceiver != null) {
			activity.unregisterReceiver(powerReceiver);
		}
		if (this.locationReceiver != null) {
			activity.unregisterReceiver(locationReceiver);
		}
	}

	private void checkWizardCompleted() {
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The wizard's own screens are exempt, otherwise RetrievePhoneNumber would start itself
		// and finish on every resume.
		boolean isWizardScreen = activity instanceof RetrievePhoneNumber
				|| activity instanceof AgenttoDataDownload;

		boolean wizardCompeletd = isWizardCompleted(appPrefs);
		if (!wizardCompeletd && !isWizardScreen) {
			startWizard();
			activity.finish();

		}

	}

	private boolean isWizardCompleted(SharedPreferences appPrefs) {
		// Defaults to false, so a fresh install with no stored flag counts as not completed.
		return appPrefs.getBoolean("agentto.shell.control.explorer.wizard.completed", false);
	}

	private void startWizard() {
		final Intent i = new Intent(activity.getApplicationContext(), RetrievePhoneNumber.class);
		activity.startActivity(i);
	}

	private void clearStaleData() {
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		boolean wizardCompeletd = isWizardCompleted(appPrefs);
		String version = appPrefs.getString("agentto.shell.control.explorer.wizard.version", null);
		// Runs only when the wizard flag is set but no wizard version string is stored; commit
		// writes dataCleared synchronously, so it is saved before the activity finishes.
		if (wizardCompeletd && version == null) {
			SharedPreferences.Editor editor = appPrefs.edit();
			AgenttoLogin.clearApplicationData(activity.getApplicationContext());
			editor.putBoolean("dataCleared", true);
			editor.commit();
			VersionManager.clearOutdated(activity.getApplicationContext());
			SchedulerService.startScheduling(activity);
			final Intent i = new Intent(activity, AgenttoLogin.class);
			activity.startActivity(i);
			activity.finish();

		}

	}

	private void checkCultureChanged() {
		boolean isWizardScreen = activity instanceof RetrievePhoneNumber
				|| activity instanceof AgenttoDataDownload;
		if (!isWizardScreen) {
			// Only the first stored profile is compared; no profile, or one with a null culture,
			// leaves everything as is.
			PersonProfile userDetails = PersonProfile.findFirstAsc(activity, PersonProfile.class, null, null);
			if (userDetails != null) {
				String oldCulture = userDetails.getCulture();
				// shell_culture resolves from the resources for the device's current locale, so a
				// locale switch makes it differ from the culture saved in the profile.
				String deviceCulture = activity.getString(R.string.shell_culture);
				if (oldCulture != null && !oldCulture.equals(deviceCulture)) {
					PersonProfile.invalidateCulture(activity);
					SchedulerService.startScheduling(activity);
					final Intent i = new Intent(activity, AgenttoLogin.class);
					activity.startActivity(i);
					activity.finish();
				}
			}

		}
	}

	/**
	 * Logs the system-wide available memory, the low-memory flag and the low-memory threshold
	 * under one tag for profiling.
	 */
	private void logMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) this.activity.getSystemService(Activity.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mInfo);
		Logger.info("Memory profiling", " mInfo.availMem " + mInfo.availMem);
		Logger.info("Memory profiling", " mInfo.lowMemory " + mInfo.lowMemory);
		Logger.info("Memory profiling", " mInfo.threshold " + mInfo.threshold);

	}

	private void checkAccountExists() {
		Account[] accountsByType = AccountManager.get(activity.getApplicationContext()).getAccountsByType(
				"agentto.application");
		// No account of this type finishes the activity without redirecting anywhere; a null
		// result is handled like an empty one.
		if (accountsByType == null || accountsByType.length == 0) {
			activity.finish();
		}

	}

	/**
	 * Checks only the GPS provider, so network-based location alone still counts as disabled.
	 */
	public final boolean isGpsEnabled() {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Show a dialog to open the settings screen to allow user to enable GPS.
	 * 
	 * @param messageId
	 *            String resource id of the message to show.
	 */
	private void showGpsDialog(int messageId) {
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setContentRes(messageId);
		builder.setTitleRes(R.string.agenttoServices_alert);
		builder.setPositiveButton(activity.getResources().getString(R.string.shell_gotoconfig),
				new LocationSettingsDialogListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.shell_cancel), new DialogCancelListener(this));
		final WarningDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Shows the dialog only while the GPS provider is off; messageId selects the body text.
	 */
	public final void showGpsDialogIfDisabled(int messageId) {
		if (!isGpsEnabled()) {
			showGpsDialog(messageId);
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original checked exception propagates
		// unchanged; the RuntimeException return type only lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}
}
