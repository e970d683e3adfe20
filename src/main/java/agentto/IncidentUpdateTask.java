/*
 * Fetches the incident's web address and access password from the progress service on a background
 * thread. It stores them on the monitoring activity and writes them into the Occurrence row of the
 * local database. Only a non-empty response that is not the text "null" leads to an update; the
 * result is then 1, and otherwise it is null. On the UI thread, a result of 1 sends an empty
 * message to the activity's handler.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Esta classe atualiza informações, como link, senha de acesso e link da
 * aplicação de acompanhamento de incidentes ao mapa.
 */
public class IncidentUpdateTask extends AsyncTask<Void, Void, Integer> {
	final OccurrenceMonitoringActivity activity;

	private IncidentUpdateTask(OccurrenceMonitoringActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The second argument is ignored; this only delegates to the private constructor.
	 */
	public IncidentUpdateTask(OccurrenceMonitoringActivity activity,
			IncidentUpdateTask ignored) {
		this(activity);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Integer updateResult = null;

		SQLiteDatabase db = null;

		try {
			// The request URL is the progress resource string followed by the activity's reference
			// number.
			String link = activity
					.getString(R.string.agenttoServices_bodyguard_service_occurrence_Progress)
					+ OccurrenceMonitoringActivity.getReferenceNumber(activity);

			String jsonResponse = WebServiceHelper.get(activity, link, null);

			if (jsonResponse != null && !jsonResponse.equals("")
					&& !jsonResponse.equals("null")) {
				ContentValues updateValues = new ContentValues();

				JSONObject jsonObject = new JSONObject(jsonResponse);

				String webAddress = jsonObject.optString("WebAddress");
				String accessPassword = jsonObject.optString("AccessPassword");

				OccurrenceMonitoringActivity.setLink(activity, webAddress);

				OccurrenceMonitoringActivity.setLinkCode(activity, accessPassword);

				// The values are read back through the activity's getters after being set, so the
				// database gets what the activity holds.
				updateValues.put("WebAddress",
						OccurrenceMonitoringActivity.getLink(activity));

				updateValues.put("Password",
						OccurrenceMonitoringActivity.getLinkCode(activity));

				db = DatabaseHelper.openDatabase(activity, "Occurrence",
						SQLiteDatabase.OPEN_READWRITE, null);

				// Only the row of the occurrence currently shown by the activity's controller is
				// updated.
				db.update("Occurrence", updateValues, "_id = " + activity.controller2.occurrence.getId(),
						null);

				updateResult = 1;
			}

		} catch (Exception anyException) {
			// Any failure, including bad JSON or a database error, is logged, and the result stays
			// null, so no handler message is sent.
			Logger.error("OCCURRENCE_MONITORING", "", anyException);
		} finally {
			// Closed in finally so the database is released even when the update throws.
			if (db != null)
				db.close();
		}
		return updateResult;
	}

	@Override
	protected void onPostExecute(Integer result) {
		onUpdated(result);
	}

	protected void onUpdated(Integer result) {
		boolean updated = result != null && result == 1;

		if (updated)
			activity.handler.sendEmptyMessage(0);
	}

}
