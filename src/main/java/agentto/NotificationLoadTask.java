/*
 * Background task that gathers notification counts, unread flags and an optional single panic
 * item, then hands them to the console's notification type adapter. onPreExecute hides the list
 * and shows the progress layout, doInBackground fills the task's fields, and onPostExecute copies
 * them into the adapter, sets the new-notifications marker and shows the list again.
 */
package agentto;

import agentto.application.shell.control.explorer.console.Agentto;

import android.os.AsyncTask;
import android.view.View;

/**
 * Represents an asynchronous task used to load notification types 
 */
public class NotificationLoadTask extends AsyncTask<Void, Void, Void> {

	final Agentto console;
	
	String tag;
	int[] counts;
	boolean[] flags;
	String title;
	String description;
	boolean visible;

	private NotificationLoadTask(Agentto console) { this.console = console; }
	public NotificationLoadTask(Agentto console, NotificationLoadTask other) { this(console); }
	@Override
	protected Void doInBackground(Void... params) { return loadNotifications(params); }
	@Override
	protected void onPostExecute(Void result) { applyNotifications(result); }
	
	@Override
	protected void onPreExecute() {
		
		Agentto.getNotificationTypesList(console).setVisibility(View.GONE);
		Agentto.getProgressLayout(console).setVisibility(View.VISIBLE);

		super.onPreExecute();
	}

	protected Void loadNotifications(Void... params) {

		//Load counters and flags for new items
		counts = NotificationItem.countActiveByKind(console);
		visible = NotificationItem.hasPersonalSuggestions(console);
		
		if (counts == null) {
			// Null results fall back to zeroed arrays sized to NotificationCategory, so the
			// adapter can index every position.
			counts = new int[NotificationCategory.values().length];
		}
		flags = NotificationItem.getPersonalUnreadKinds(console);
		if (flags == null) {
			flags = new boolean[NotificationCategory.values().length];
		}

		// Sender, subtitle and group id are loaded only when exactly one panic notification is
		// active; with two or more, title and description stay null.
		if (counts[NotificationCategory.Panic.ordinal()] == 1) {

			NotificationItem panicItem =
					NotificationItem.findFirstAsc(
							console, NotificationItem.class, "Type = 'Panic' AND IsActive = 'true' AND NotificationScope = 'PERSONAL'", null);

			if (panicItem != null) {
				
				title = panicItem.getSenderName();
				description = panicItem.getSubtitle();
				tag = panicItem.getGroupId();
			}
		}

		return null;
	}
	
	protected void applyNotifications(Void result) {

		//Apply counters and flags to adapter
		Agentto.getNotificationTypesAdapter(console).counts = counts;
		Agentto.getNotificationTypesAdapter(console).unread = flags;

		Agentto.getNotificationTypesAdapter(console).tag = tag;
		
		// Title and description are copied only when both were found; otherwise the adapter keeps
		// its previous values.
		if (title != null && description != null) {
		
			Agentto.getNotificationTypesAdapter(console).title = title;
			Agentto.getNotificationTypesAdapter(console).description = description;
		}

		//Check for new items
		console.setNewNotificationsVisible(false);
		
		// The marker was cleared just above and is set again once any category has an unread flag.
		for (boolean value: flags) {
			
			if (value) {
				
				console.setNewNotificationsVisible(true);
		    	break;
			}
		}
		
		Agentto.getProgressLayout(console).setVisibility(View.GONE);
		Agentto.getNotificationTypesList(console).setVisibility(View.VISIBLE);
		// Setting the adapter again makes the list rebuild its rows from the new arrays.
		Agentto.getNotificationTypesList(console).setAdapter(Agentto.getNotificationTypesAdapter(console));
		
		//Suggestions
		console.setAdviceMarkerVisible(visible);

		super.onPostExecute(result);
	}
}
