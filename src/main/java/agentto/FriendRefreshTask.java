/*
 * Background task that fetches one inner-circle person's latest position from the web service and
 * stores it locally. onPreExecute starts the map's refresh animation. doInBackground delegates to
 * loadPerson, which reads the user's own profile id, calls GetInnerCircleIndividual and saves any
 * returned position. onPostExecute and onCancelled both stop the animation and clear the
 * presenter's refreshing flag, so another refresh can start. The presenter's activity must be an
 * InnerCircleMap, because each step casts it.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.InnerCircleMap;

import android.os.AsyncTask;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class FriendRefreshTask extends AsyncTask<Individual, Void, Void> {

    final InnerCirclePresenter presenter;

    FriendRefreshTask(InnerCirclePresenter presenter1) {
        presenter = presenter1;
    }

    protected void onPreExecute() {
        InnerCircleMap innerCircleMap = (InnerCircleMap)presenter.activity;
        innerCircleMap.startRefreshAnimation();

        super.onPreExecute();
    }

    /**
     * Only the first Individual argument is used; any failure, such as a missing profile or
     * unparsable JSON, is logged and the task still returns normally.
     */
    protected Void loadPerson(Individual ... individualEntity)
    {
        Individual individual = individualEntity[0];
        try
        {
            LinkedList<BasicNameValuePair> parms = new LinkedList<BasicNameValuePair>();
            String myPersonId = PersonProfile.findFirstAsc(presenter.activity, PersonProfile.class, null, null).getProfileId();
            parms.add(new BasicNameValuePair("personId", myPersonId));
            parms.add(new BasicNameValuePair("friendId", InnerCirclePresenter.personId));

            String serviceUrl = presenter.webServiceUrl + "GetInnerCircleIndividual";
            String serviceResponse = WebServiceHelper.get(presenter.activity.getApplicationContext(), serviceUrl, parms);

            JSONObject jsonObject = new JSONObject(serviceResponse);
            String jsonPosition = jsonObject.optString("PersonPosition");
            // A JSON null can come back from optString as the text "null", so the position is
            // replaced only when an actual object is present.
            if ((jsonPosition != null) && (!jsonPosition.equals("")) && (!jsonPosition.equals("null"))) {
                JSONObject person = jsonObject.optJSONObject("PersonPosition");
                if (person != null) {
                    individual.setPosition(Position2.fromJson(person), false);
                    individual.save();
                }
            }

        }
        catch (Exception e)   { Logger.error("FriendRefreshTask", "Friend refresh failed", e); }

        return null;
    }

    protected void onPostExecute(Void _void) {
        finishRefresh(_void);
    }

    protected Void doInBackground(Individual[] individualEntity) {
        return loadPerson(individualEntity);
    }

    protected void finishRefresh(Void _void) {
        InnerCircleMap innerCircleMap = (InnerCircleMap)presenter.activity;
        innerCircleMap.stopRefreshAnimation();
        // The overlay takes its position from the freshly saved data before the map view is reset.
        presenter.overlay.updateOverlayPosition();

        innerCircleMap.resetMapView();

        // Clearing this flag lets refreshButton_onClick start a new task.
        presenter.refreshing = false;

        super.onPostExecute(_void);
    }

    protected void onCancelled() {
        InnerCircleMap innerCircleMap = (InnerCircleMap)presenter.activity;
        innerCircleMap.stopRefreshAnimation();

        presenter.refreshing = false;

        super.onCancelled();
    }

}
