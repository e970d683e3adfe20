/*
 * On click, marks the suspicion as not anonymous, records that choice as selected, and dismisses
 * the creation screen's anonymity dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCreation;

import android.view.View;

public class SuspicionRejectClickListener implements View.OnClickListener 
{
	final SuspicionCreation creation;
	
	public SuspicionRejectClickListener(SuspicionCreation creation)
	{
		this.creation = creation;
	}
	
    @Override
    public void onClick(View v) {
	 	creation.setAnonymous(false);
	 	SuspicionCreation.setAnonymousSelected(creation, false);
    	creation.anonymousDialog.dismiss();
    }

}
