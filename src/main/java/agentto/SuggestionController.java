/*
 * Loads a suggestion by row id and acts on it according to its resolution panel type. A Web item
 * with a URL leaves this screen, either for the in-app task manager or for the system browser. Any
 * other type is shown as a dialog, which is kept in a field so that reset can close it later.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.advisor.service.advertiser.AdvisorActivity;
import agentto.application.shell.control.explorer.task.TaskManagerActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the advisor's suggestions, which are task items: a mobile task page in the task manager,
 * another page in the browser, anything else as a dialog.
 */
public class SuggestionController {
	final AdvisorActivity activity;
	/**
	 * The one suggestion dialog this controller has open; null when none, and set back to null by
	 * reset.
	 */
	private WarningDialog dialog;

	public SuggestionController(AdvisorActivity activity) {
		this.activity = activity;
	}

	public void openItem(Long rowId) {
		// A row that no longer exists makes this call do nothing.
		TaskItem taskItem = TaskItem.findById(activity, TaskItem.class, rowId);
		if (taskItem == null) {
			return;
		}
		if (taskItem.getResolutionPanelType() == ClientType.Web) {
			String targetUrl = taskItem.getUrl();
			// A Web item with a null or empty URL does nothing at all.
			if (targetUrl != null && targetUrl.length() > 0) {
				if (!targetUrl.startsWith("http")) {
					targetUrl = "https://" + targetUrl;
				}
				if (targetUrl.contains("/m/")) {
					Intent intent = new Intent(activity.getApplicationContext(), TaskManagerActivity.class);
					// Precondition: getContext2() returns a non-empty array; only its first
					// element is passed on.
					intent.putExtra("task_context", taskItem.getContext2()[0]);
					intent.putExtra("task_url", targetUrl);
					intent.putExtra("task_row_id", taskItem.getId());
					intent.putExtra("task_id", taskItem.getTaskId());
					intent.putExtra("task_title", taskItem.getPageTitle());
					activity.startActivity(intent);
				} else {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
					// Only the browser branch marks the item inactive and saves it; a page handed
					// to the task manager keeps its active state here.
					taskItem.setIsActive(false);
					taskItem.save();
				}
			}
		} else {
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setTitle(taskItem.getTitle());
			builder.setContent(taskItem.getSubtitle());
			builder.setNeutralButtonRes(R.string.shell_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					reset();
				}
			});
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Closes the suggestion dialog, if one is open.
	 */
	public void reset() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
