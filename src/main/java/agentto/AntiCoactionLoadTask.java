/*
 * Loads anti-coaction items off the UI thread and fills the AntiCoaction grid, with a progress
 * dialog shown while it runs. The owner presenter supplies the activity. A successful fetch clears
 * the AntiCoactionGroupReceiver_hasPendences flag, and a failure shows a retry or cancel dialog
 * whose listeners start a fresh task or finish the screen. Back on the progress dialog cancels the
 * task and closes the screen.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.AntiCoaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.LinkedList;

class AntiCoactionLoadTask extends AsyncTask<String, Void, LinkedList<AntiCoactionItem>> {

	final AgenttoPresenter owner;
	View view;
	LayoutInflater inflater;
	
	private ProgressDialogHelper dialog;
	
	AntiCoactionLoadTask(AgenttoPresenter owner) {
		super();
		this.owner = owner;
		inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.custom_progressdialog, (ViewGroup) owner.activity.findViewById(R.id.root_layout));
		dialog = new ProgressDialogHelper(owner.activity, view);
	}
	
    @Override
    protected void onPreExecute() {
		dialog.setLoadingText(owner.activity.getString(R.string.shell_control_explorer_console_antiCoaction_retrievingData));
		dialog.show();
		dialog.applyContentView();
		dialog.setOnKeyListener(new AntiCoactionKeyListener(this));
    }

	@Override
	protected LinkedList<AntiCoactionItem> doInBackground(String... params) {
		return fetchAntiCoactionItems(params);
	}

	/**
	 * A null list from fetchItems counts as failure and leaves the pending flag set; any non-null
	 * list, even an empty one, clears it.
	 */
	protected LinkedList<AntiCoactionItem> fetchAntiCoactionItems(String... params) {
		LinkedList<AntiCoactionItem> items = AntiCoactionItem.fetchItems(owner.activity);
		if (items != null){
			SharedPreferences preferences =
					PreferenceManager.getDefaultSharedPreferences(owner.activity);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("AntiCoactionGroupReceiver_hasPendences", false);
			editor.commit();
		}
		return items;
	}

	@Override
	protected void onPostExecute(LinkedList<AntiCoactionItem> result) {
		showAntiCoactionItems(result);
	}
	
	protected void showAntiCoactionItems(LinkedList<AntiCoactionItem> result){
		try {
			if (result != null){
				// Shuffles the list in place with a random order, so the grid order can change on
				// every load.
				Collections.shuffle(result);
				((AntiCoaction) owner.activity).populateGrid(result);
			}
			else{
				// A null result goes through the catch block, so it gets the same error dialog as
				// an exception from populateGrid.
				throw new Exception();
			}
		} catch (Exception e) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// A cancelled task skips the error dialog.
			if(!isCancelled()){
				AlertDialogBuilder alert = new AlertDialogBuilder(owner.activity);
				alert.setCancelable(false);
				alert.setTitle(owner.activity.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
				alert.setContent(VersionManager.withOutdatedWarning(owner.activity, owner.activity.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError)));
				alert.setNegativeButton(owner.activity.getString(R.string.shell_control_explorer_console_antiCoaction_errorCancel), new ErrorCancelListener(this));
				alert.setPositiveButton(owner.activity.getString(R.string.shell_control_explorer_console_antiCoaction_errorTryAgain),  new ErrorRetryListener(this));
				WarningDialog dialog = alert.create();
				dialog.show();
			}
		}
		// This is the progress dialog field; the WarningDialog above is scoped to the error block.
		// Dismiss errors are ignored.
		if(dialog.isShowing()){
			// Runs on success and failure alike, so the progress dialog never stays up after a
			// load.
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}	
		}

		
	}



}
