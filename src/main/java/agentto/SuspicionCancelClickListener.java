/*
 * Click handler that turns anonymous mode off for a suspicion creation screen, records that choice
 * through SuspicionCreation's static setter, and closes its anonymity dialog.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Suspicion.SuspicionCreation;

import android.view.View;

public class SuspicionCancelClickListener implements View.OnClickListener 
{
	final SuspicionCreation creation;

	public SuspicionCancelClickListener(SuspicionCreation creation)
	{
		this.creation = creation;
	}
	
	@Override
	public void onClick(View v) 
	{
		creation.setAnonymous(false);
		SuspicionCreation.setAnonymousSelected(creation, false);
		creation.anonymousDialog.dismiss();		
	}

}
