/*
 * On a click of the refresh area, starts a RefreshAnimationTask for the fragment and asks the
 * application to refresh the location.
 */
package agentto;

import agentto.application.AgenttoApplication;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final PeopleFragment outer;

    RefreshClickListener(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        new RefreshAnimationTask(outer).execute();
        AgenttoApplication agenttoApplication = (AgenttoApplication) outer.getActivity().getApplication();
        agenttoApplication.refreshLocation();
    }
}
