/*
 * Handles the choose-individuals dialog button. When the activity's adapter has rows, the dialog
 * only closes. When the adapter is empty, the test preference is cleared, the dialog closes and
 * the activity finishes.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

import android.app.Dialog;
import android.view.View;

public class ChooseIndividualsClickListener implements View.OnClickListener
{
	final ChooseIndividuals activity;
	private final Dialog dialog;

	public ChooseIndividualsClickListener ( ChooseIndividuals activity, Dialog dialog )
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick( View v )
	{
		if ( ChooseIndividuals.adapterOf(activity).getCount() > 0 )
		{
			dialog.dismiss();
		}
		else
		{
			// No individuals to choose from: leave the screen
			StateMachine.clearTestPref( activity.getApplicationContext() );
			dialog.dismiss();
			activity.finish();
		}
	}
}
