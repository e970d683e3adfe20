/*
 * Runs the data download step of the setup wizard. onCreate creates a SetupWizardController,
 * registers it with setController and makes it the start button's click listener. The controller's
 * work is reflected here through setProgressPercent, onDownloadFinished, onProfileDataMissing and
 * the dialog methods. Saved state goes through the controller's saveInstanceState and
 * restoreInstanceState. onResume restarts the setup task whenever the controller reports
 * isMustResume. Each dialog button is handled by a listener class constructed with this activity.
 */
package agentto.application.shell.control.explorer.wizard;

import agentto.AlertDialogBuilder;
import agentto.WarningDialog;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.FeatureCategory;
import agentto.DownloadConfirmListener;
import agentto.DownloadRetryListener;
import agentto.DownloadSkipListener;
import agentto.DownloadStartListener;
import agentto.DownloadDismissListener;
import agentto.DownloadCancelListener;
import agentto.CompleteRegistrationClickListener;
import agentto.SetupWizardController;
import agentto.VersionManager;
import agentto.RegistrationError;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AgenttoDataDownload extends AgenttoActivity {
	public static final String SAVEINSTANCE_CULTURE_CHANGED = "SAVEINSTANCE_CULTURE_CHANGED";
	public static final String SAVEINSTANCE_MUST_RESUME = "SAVEINSTANCE_MUST_RESUME";
	public static final String SAVEINSTANCE_CURRENT_STATE = "SAVEINSTANCE_CURRENT_STATE";
	
	public static final String EXTRA_CULTURE_CHANGED = "EXTRA_CULTURE_CHANGED";
	
	/**
	 * Only the incomplete-registration dialog is stored here. The other dialog methods declare
	 * local variables with the same name, so onPause and showIncompleteRegistrationDialog cancel
	 * only that dialog.
	 */
	private Dialog dialog;
	private ProgressBar progressBar = null;
	private SetupWizardController controller = null;
	private TextView percentageText = null;
	private Button startButton = null;
	
	/**
	 * Public, static and mutable. onCreate applies it as the bar's maximum, while
	 * setProgressPercent still clamps to 0..100 whatever its value.
	 */
	public static int maxProgress = 100; 
	
	/**
	 * Static accessor that gives callers holding this activity its private controller.
	 */
	public static SetupWizardController getController(AgenttoDataDownload download) {
		return download.controller;
	}
	
	@Override
	public String getScreenTitle() {
		return null;
	}
	
	/**
	 * Cancels a showing incomplete-registration dialog before the activity leaves the foreground.
	 */
	protected void onPause() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// controller is assigned in onCreate, which runs before onResume, so it is non-null here.
		if (controller.isMustResume()) {
			controller.startSetupTask();
		}
		super.onResume();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		// The controller has to exist before the start button is wired to it and before
		// super.onCreate. restoreInstanceState and onResume use it afterwards.
		controller = new SetupWizardController(this);
		setController(controller);
		
		setContentView(R.layout.shell_control_explorer_wizard_datadownload);
		startButton = (Button)findViewById(R.id.shell_control_explorer_wizard_start);
		startButton.setTag("startButton");
		startButton.setOnClickListener(controller);
		progressBar = (ProgressBar) findViewById(R.id.shell_control_explorer_wizard_progressBar);
		progressBar.setProgress(0);
		progressBar.setMax(maxProgress);
		percentageText = (TextView)findViewById(R.id.shell_control_explorer_wizard_progressBarPercentage);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		controller.saveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
		
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		controller.restoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is displayed.
		return false;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}
	
	/**
	 * Clamps to 0..100 before updating the bar and label. For example, 150 shows "100 %", -5 shows
	 * "0 %" and 42 shows "42 %".
	 */
	public void setProgressPercent(int pPercent) {
		int percent = pPercent;
		
		if (percent < 0) {
			percent = 0;
		}
		
		if (percent > 100) {
			percent = 100;
		}
		
		if(progressBar != null) {
			progressBar.setProgress(percent);
		}
		
		percentageText.setText(Integer.toString(percent) + " %");
	}

	/**
	 * The non-cancelable dialog's message is built by VersionManager.withOutdatedWarning. Its
	 * download-new-version button goes to DownloadConfirmListener and its cancel button to
	 * DownloadRetryListener.
	 */
	public void showVersionOutdatedDialog() {
		try {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
		
			builder.setContent(VersionManager.withOutdatedWarning(this, getString(R.string.shell_control_explorer_wizard_versionOutdated_message)));
			builder.setTitle(getString(R.string.shell_control_explorer_wizard_versionOutdated_title));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.shell_control_explorer_wizard_versionOutdated_downloadNewVersion), new DownloadConfirmListener(this))
				.setNegativeButton(getString(R.string.shell_control_explorer_wizard_versionOutdated_cancel), new DownloadRetryListener(this));
		
			WarningDialog dialog = builder.create();
			dialog.show();
		} catch (WindowManager.BadTokenException exception) {
			//if the shell was closed (killed by Android OS for example), this exception will be thrown 
		}
	}
	
	/**
	 * Non-cancelable error dialog. The button labelled with the try-again string is handled by
	 * DownloadSkipListener, and the cancel-labelled button by DownloadStartListener.
	 */
	public void showDownloadErrorDialog() {
		try {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			
			builder.setContent(VersionManager.withOutdatedWarning(this, getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataError)));
			builder.setTitle(getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
			builder.setCancelable(false);
			builder.setPositiveButton(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataTryAgain), new DownloadSkipListener(this))
			.setNegativeButton(getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataCancel), new DownloadStartListener(this));
		
			WarningDialog dialog = builder.create();
			dialog.show(); 
		} catch (WindowManager.BadTokenException exception) {
			//if the shell was closed (killed by Android OS for example), this exception will be thrown 
		}
	}
	
	/**
	 * Every error string except "REGISTER_DEVICE_REQUEST_ERROR", including null and unrecognised
	 * values, keeps the default message. That string alone switches to the refreshing-data error
	 * text. Both cases use the same title and buttons.
	 */
	public void showRegistrationError(String error) {
		
		String title = getString(R.string.shell_control_explorer_console_c2dm_defaultErrorDialog_title);
		String message = VersionManager.withOutdatedWarning(this, getString(R.string.shell_control_explorer_console_c2dm_defaultErrorDialog_message));

		// the known registration errors keep the default message
		if(null != error && error.equals(RegistrationError.ACCOUNT_MISSING.toString())){
		} else if (null != error && error.equals(RegistrationError.AUTHENTICATION_FAILED.toString())) {
		} else if (null != error && error.equals(RegistrationError.INVALID_SENDER.toString())) {
		} else if (null != error && error.equals(RegistrationError.PHONE_REGISTRATION_ERROR.toString())) {
		} else if (null != error && error.equals(RegistrationError.SERVICE_NOT_AVAILABLE.toString())) {
		} else if (null != error && error.equals(RegistrationError.TOO_MANY_REGISTRATIONS.toString())) {
		} else if (null != error && error.equals("REGISTER_DEVICE_REQUEST_ERROR")) {
			message = getString(R.string.agenttoServices_bodyguard_service_relationship_panel_refreshingDataError);
		}

		showDialog(getString(R.string.shell_control_explorer_console_c2dm_defaultErrorDialog_positiveButton), getString(R.string.shell_control_explorer_console_c2dm_defaultErrorDialog_negativeButton), title, message);
	}

	/**
	 * Shared non-cancelable dialog: the positive button goes to DownloadDismissListener and the
	 * negative one to DownloadCancelListener.
	 */
	private void showDialog(String pPositiveButton, String pNegativeButton, String pTitle, String pMessage) {	
		try {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			
			builder.setContent(pMessage);
			builder.setTitle(pTitle);
			builder.setCancelable(false);
			builder.setPositiveButton(pPositiveButton, new DownloadDismissListener(this))
			.setNegativeButton(pNegativeButton, new DownloadCancelListener(this));
		
			WarningDialog dialog = builder.create();
			
			dialog.show(); 
		} catch (WindowManager.BadTokenException exception) {
			//if the shell was closed (killed by Android OS for example), this exception will be thrown 
		}
	}
	
	public void startDownload() {
		// 0 is View.VISIBLE, so the text below the progress bar is shown before the setup task
		// starts.
		findViewById(R.id.shell_control_explorer_wizard_textBelowProgressBar).setVisibility(0);
		controller.startSetupTask();
	}
	
	public void onDownloadFinished() {
		TextView text = (TextView) findViewById(R.id.shell_control_explorer_wizard_textAboveProgressBar);
		if(null != text) {
			text.setText(getString(R.string.shell_control_explorer_wizard_agenttoDownloadFinished));
		}
		// Enables the start button again once the download has finished.
		startButton.setEnabled(true);
	}

	public void resetProgress() {
		this.setProgressPercent(0);
		
	}

	/**
	 * The server has no profile for the account yet: the registration is completed on the web
	 * page offered by the incomplete-registration dialog; the task resumes on return.
	 */
	public void onProfileDataMissing() {
		showIncompleteRegistrationDialog();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the running setup task before asking the controller to finish the
		// application. Every key returns false and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Cancel the current setup task
			controller.cancelSetupTask();
			
			controller.finishApplication();
		}
		return false;
	}
	
	/**
	 * Any stored dialog that is still showing is cancelled first, so the field holds a single live
	 * instance. This dialog uses a custom view with one button wired to
	 * CompleteRegistrationClickListener, and it does not call setCancelable.
	 */
	public void showIncompleteRegistrationDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}

			LayoutInflater i = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pluginFrame = i.inflate(R.layout.leading_custom_dialog_neutral_button, null);
			AlertDialogBuilder builder = new AlertDialogBuilder(this);

			builder.setTitleRes(R.string.shell_control_explorer_incomplete_register_dialog_title);
			((TextView)pluginFrame.findViewById(R.id.leading_custom_dialog_neutral_button_message)).setText(R.string.shell_control_explorer_incomplete_register_dialog_message);
			Button button = (Button) pluginFrame.findViewById(R.id.leading_custom_dialog_neutral_button_button);
			button.setText(R.string.shell_control_explorer_incomplete_complete_registration);
			button.setOnClickListener(new CompleteRegistrationClickListener(this));
			builder.setCustomView(pluginFrame);

			// Kept in the field so onPause and a later call can cancel it.
			dialog = builder.create();
			dialog.show();
		} catch (WindowManager.BadTokenException exception) {
			//if the shell was closed (killed by Android OS for example), this exception will be thrown 
		}
	}
}
