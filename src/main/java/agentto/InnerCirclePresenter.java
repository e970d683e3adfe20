/*
 * Controller for the inner-circle map screen that follows one person, whose id comes from an
 * Intent extra. On resume it loads that person and adds an AddressCard overlay only when none
 * exists yet. The refresh button starts a FriendRefreshTask unless one is already running, guarded
 * by the refreshing flag that the task clears.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.InnerCircleMap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class InnerCirclePresenter extends BaseController
{
    public InnerCirclePresenter(Activity activity)
    {
        super(activity);
        webServiceUrl = activity.getString(R.string.agenttoServices_bodyguard_service_relationship_panelWebServiceUrl);

        Intent i = activity.getIntent();
        personId = i.getStringExtra("innercirclemap_extra_personId");
    }

    public void InnerCircleMap_onResume()
    {
        InnerCircleMap innerCircleMap = (InnerCircleMap)activity;

        // The person is reloaded on every resume, but an existing overlay keeps the Individual it
        // was built with.
        person = Individual.getByIndividualId(innerCircleMap, personId);

        if (overlay == null) {
            overlay = new AddressCard(activity, person);
            innerCircleMap.addItems(new MapPointItem[]{overlay});
            innerCircleMap.resetMapView();
        }
    }

    public void refreshButton_onClick(View v)
    {
        if (!refreshing) {
            refreshing = true;
            new FriendRefreshTask(this).execute(person);
        }
    }

    public void centerButton_onClick(View v)
    {
        InnerCircleMap innerCircleMap = (InnerCircleMap)activity;
        innerCircleMap.resetMapView();
    }

    public String getPersonId() {
        return personId;
    }

    public Individual getPerson() {
        return person;
    }

    boolean refreshing = false;
    AddressCard overlay;
    String webServiceUrl;
    private Individual person;
    /**
     * Static, so all instances share this value and FriendRefreshTask reads it directly; each new
     * presenter overwrites it from its Intent.
     */
    static String personId;
}
