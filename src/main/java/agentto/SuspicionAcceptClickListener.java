/*
 * On click, marks the suspicion as anonymous, records that choice as selected, and dismisses the
 * creation screen's anonymity dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCreation;

import android.view.View;

public class SuspicionAcceptClickListener implements View.OnClickListener 
{
	final SuspicionCreation creation;
	
	public SuspicionAcceptClickListener(SuspicionCreation creation)
	{
		this.creation = creation;
	}
	
	@Override
    public void onClick(View v) {
	 	creation.setAnonymous(true);
	 	SuspicionCreation.setAnonymousSelected(this.creation, true);
    	creation.anonymousDialog.dismiss();
    }
	
}
