/*
 * On click, marks the suspicion as anonymous, records that choice as selected, and dismisses the
 * creation screen's anonymity dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCreation;

import android.view.View;

public class SuspicionConfirmClickListener implements View.OnClickListener 
{
	final SuspicionCreation creation;
	
	public SuspicionConfirmClickListener(SuspicionCreation creation)
	{
		this.creation = creation;
	}

	@Override
	public void onClick(View v) {
	 	creation.setAnonymous(true);
	 	SuspicionCreation.setAnonymousSelected(creation, true);
    	creation.anonymousDialog.dismiss();
	}
	
}
