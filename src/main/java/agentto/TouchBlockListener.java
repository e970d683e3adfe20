/*
 * Touch listener that returns true for every event, consuming all touches on the view it is
 * attached to.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.view.MotionEvent;
import android.view.View;

public class TouchBlockListener implements View.OnTouchListener {

	final PeoplePanelActivity activity;

    public TouchBlockListener(PeoplePanelActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
        return true; //Intercept all touch events
    }

}
