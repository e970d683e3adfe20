/*
 * Fetches the organization units near a position on a background thread and reports the outcome to
 * the static OrganizationPickerController listener. A non-cancelable progress dialog is shown
 * first, and the back key closes it through BackKeyListener. The worker resolves the position,
 * issues a GET to the unitsnearby endpoint, and parses the JSON array into
 * controller.organizations. On success it appends the -1 other-organization option. Completion
 * dismisses the dialog and clears controller.fetchTask, so startFetch can run again, for example
 * from the retry dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationFetchTask extends AsyncTask<Void, Void, OrganizationLookupResult> {

	final OrganizationPickerController controller;

	//componentes de exibicao
	LayoutInflater inflater;
	View progressView;
	final ProgressDialogHelper progressDialog;

	//parametros de pesquisa
	private double latitude;
	private double longitude;

	/**
	 * Construtor principal.
	 * 
	 * @param controller		OrganizationPickerController que coordenara esta task.
	 * @param latitude			Latitude inicial da pesquisa.
	 * @param longitude			Longitude inicial da pesquisa.
	 */
	public OrganizationFetchTask(OrganizationPickerController controller, double latitude, double longitude) {
		super();

		this.controller = controller;

		// The progress view and dialog are built in the constructor, so the dialog already exists
		// when onPreExecute and BackKeyListener use it.
		this.inflater = (LayoutInflater) controller.picker.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.progressView = this.inflater.inflate(R.layout.custom_progressdialog, (ViewGroup) controller.picker.findViewById(R.id.root_layout));
		this.progressDialog = new ProgressDialogHelper(controller.picker, progressView);

		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	protected void onPreExecute() {

		// Closes any dialog still showing before it is set up again.
		if (this.progressDialog.isShowing()) this.progressDialog.dismiss();

		// Failures while configuring or showing the dialog are swallowed, and the fetch still
		// proceeds.
		try {
			String loading = controller.picker.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_loading);
			this.progressDialog.setLoadingText(loading);
			this.progressDialog.show();
			this.progressDialog.applyContentView();
			// Not cancelable, so only the back-key listener below can dismiss the dialog while
			// loading.
			this.progressDialog.setCancelable(false);

			this.progressDialog.setOnKeyListener( new BackKeyListener(this) );

		} catch (Exception e) {

		}

		super.onPreExecute();
	}

	@Override
	protected OrganizationLookupResult doInBackground(Void... params) {
		OrganizationLookupResult result = this.parseOrganizations();
		// The other-organization entry is added only on RESULT_OK, so it always ends up as the
		// last item after the parsed units.
		if (result == OrganizationLookupResult.RESULT_OK) {
			this.controller.addNoOrganizationOption();
		}
		return result;
	}

	@Override
	protected void onPostExecute(OrganizationLookupResult result) {
		this.showResult(result);
	}

	protected void showResult(OrganizationLookupResult result) {

		this.progressDialog.dismiss();
		// Cleared so that OrganizationPickerController.startFetch, which only starts when
		// fetchTask is null, can launch another lookup.
		controller.fetchTask = null;

		// The listener is static, so whichever callback was registered last receives the result.
		if (OrganizationPickerController.listener != null) OrganizationPickerController.listener.onResult(result);

		super.onPostExecute(result);
	}

	/**
	 * Baixa o resultado da pesquisa de organizacoes por perto.
	 * 
	 * @return String contendo o resultado da pesquisa web, ou null se houve erro.
	 */
	private String requestOrganizationsJson() {
		
		String jsonResult = null;
		
		try {
			LinkedList params = new LinkedList();
			// The coordinates are sent as strings built by Java's default double formatting.
			params.add(new BasicNameValuePair("latitude", "" + latitude));
			params.add(new BasicNameValuePair("longitude", "" + longitude));
			params.add(new BasicNameValuePair("radius", "1000.0"));
			params.add(new BasicNameValuePair("maxRows", "10"));

			String url = controller.picker.getString(R.string.agenttoServices_bodyguard_service_occurrence_organizationUnit)
					+ "organizationUnit/unitsnearby";

			// Any exception here is logged and leaves jsonResult null, which parseOrganizations
			// reports as RESULT_WEBSERVICE_ERROR.
			jsonResult = WebServiceHelper.get(this.controller.picker, url, params);
			
		}
		catch (Exception e) {
			Logger.error("OrganizationPick", e.getMessage(), e);
		}
		
		return jsonResult;
	}
	
	/**
	 * Efetua a pesquisa as organizacoes proximas.
	 * 
	 * @return RESULT_OK se a resposta trouxe organizacoes, RESULT_NO_ORGANIZATIONS se veio vazia,
	 *         RESULT_WEBSERVICE_ERROR se houve erro.
	 */
	private OrganizationLookupResult parseOrganizations() {
		
		// Both values at -1 mean no position was supplied, so the stored position is used. If none
		// is stored, the query still goes out with -1, -1.
		if (latitude == -1 && longitude == -1) this.loadCurrentLocation();
		
		String jsonResult = this.requestOrganizationsJson();
		if (jsonResult != null) {
			try {
				JSONArray json = new JSONArray(jsonResult);
				if (json != null) {
					if (json.length() > 0) {
						for (int x = 0; x < json.length(); x++) {
							JSONObject jsonObj = json.getJSONObject(x);
							String organizationName = jsonObj.optString("OrganizationUnitName");
							// Entries with an empty or literal "null" name are skipped. An array
							// whose entries are all skipped still returns RESULT_OK, leaving only
							// the other-organization option.
							if (organizationName != null && !organizationName.equals("") && !organizationName.equals("null")) {
								OrganizationItem item = new OrganizationItem();
								item.setId(jsonObj.optInt("OrganizationUnitId"));
								item.setName(organizationName);
								item.setDistance(jsonObj.optDouble("OrganizationDistance"));
								controller.organizations.add(item);
							}
						}
						return OrganizationLookupResult.RESULT_OK;
					} else {
						return OrganizationLookupResult.RESULT_NO_ORGANIZATIONS;
					}
				}
			}
			catch(JSONException ex) {
				Logger.error("OrganizationPick", "Error getting organization near by", ex);
				return OrganizationLookupResult.RESULT_WEBSERVICE_ERROR;
			}
		}
		
		return OrganizationLookupResult.RESULT_WEBSERVICE_ERROR;
	}
	
	private void loadCurrentLocation() {
		
		PositionBuffer locationManager = PositionBuffer.loadFromFile();
		Position position = (Position) locationManager.loadPosition(controller.picker.getApplicationContext());

		// The coordinates are only overwritten when a stored position exists.
		if (position != null){
			this.latitude = position.getLatitude();
			this.longitude = position.getLongitude();
		}
	}
}
