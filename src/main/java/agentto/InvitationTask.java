/*
 * Background job that turns chosen person ids into queued invitation messages for the handler's
 * current occurrence, while a non-cancelable progress dialog covers the screen. On the UI thread
 * it first shows the dialog. In the background it then writes one stakeholder row and one saved
 * Initiative per person and notifies InitiativeQueueService of the occurrence. Back on the UI
 * thread it starts InitiativeQueueService, closes the dialog and clears the handler's
 * stakeholderTask. Pressing Back cancels the task through BackKeyListener2, and per AsyncTask
 * rules onPostExecute then does not run.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class InvitationTask extends AsyncTask<Void, Void, Void> {
	final CoordinationMeetingHandler owner;
	LayoutInflater inflater;
	View progressView;
	final ProgressDialogHelper progressDialog;
	/**
	 * Person ids as strings, read as ArrayList<String> in sendInvitations.
	 */
	private ArrayList personIds;

	public InvitationTask(CoordinationMeetingHandler owner,
			ArrayList personIds) {
		super();
		this.owner = owner;
		this.inflater = (LayoutInflater) owner.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.progressView = inflater.inflate(R.layout.custom_progressdialog,
				(ViewGroup) owner.activity.findViewById(R.id.root_layout));
		this.progressDialog = new ProgressDialogHelper(owner.activity, progressView);
		this.personIds = personIds;
	}

	protected void onPreExecute() {
		if (this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// Any failure while setting up the dialog is swallowed, so the invitations still go out
		// without it.
		try {
			this.progressDialog.setLoadingText(owner.activity
					.getString(R.string.coordination_meeting_creating_invitations));
			this.progressDialog.show();
			this.progressDialog.applyContentView();
			// Not cancelable by touch, so Back is handled only through the key listener added
			// next.
			this.progressDialog.setCancelable(false);
			this.progressDialog.setOnKeyListener(new BackKeyListener2(this));
		} catch (Exception e) {
		}

		super.onPreExecute();
	}

	/**
	 * Runs off the UI thread; all database writes for the invitations happen here.
	 */
	protected Void doInBackground(Void... params) {
		return sendInvitations(params);
	}

	/**
	 * Runs on the UI thread, and only when the task was not cancelled.
	 */
	protected void onPostExecute(Void result) {
		finishInvitations(result);
	}

	protected Void sendInvitations(Void... params) {
		for (String id : (ArrayList<String>) this.personIds) {
			JSONObject obj = null;
			String name = null;
			try {
				obj = new JSONObject();
				obj.put("PID", id);
				Individual individual = Individual.getByIndividualId(
						owner.activity, id);
				// The type is "I" when an Individual row exists for the id and "C" otherwise. In
				// the "C" case the name is taken from the matching contact.
				obj.put("PTP",
						individual == null ? "C" : "I");
				name = individual == null ? (ContactEntity.findByPersonId(owner.activity,
						id)).getName4() : individual.getName3();
			} catch (JSONException e) {
				// A person whose JSON payload cannot be built is skipped, and no stakeholder or
				// initiative is written for them.
				obj = null;
			}
			if (obj != null) {
				long occRowId = owner.occurrence.getId();
				// Each invitation is sent on behalf of the current user's own stakeholder row for
				// this occurrence.
				Stakeholder initiator = Stakeholder
						.findByOccurrenceForCurrentUser(owner.activity, occRowId);
				Initiative initiative = CoordinationMeetingHandler.newMessage(
						owner.activity, occRowId, initiator.getId());
				// The invitee's stakeholder row is inserted or updated before the initiative that
				// carries the invitation is saved.
				CoordinationMeetingHandler.updateOrInsertStakeholder(
						owner.activity, id, name, occRowId, true);
				initiative.setData(obj.toString());
				initiative.setInitiativeKind(MessageType.OCCURRENCE_INVITATION);
				initiative.setTitle(owner.activity
						.getString(R.string.coordination_sending_invitation));
				initiative.save();

			}
		}
		// Called once after the loop, for the whole occurrence rather than per person.
		InitiativeQueueService.notifySelected(owner.occurrence.getId());
		return null;
	}

	protected void finishInvitations(Void result) {
		Intent invitationIntent = new Intent(owner.activity,
				InitiativeQueueService.class);
		// Starts the queue service that will send the initiatives saved in the background.
		owner.activity.startService(invitationIntent);
		progressDialog.dismiss();
		// Clears the handler's reference, so it no longer holds this finished task.
		owner.stakeholderTask = null;
		super.onPostExecute(result);
	}

}
