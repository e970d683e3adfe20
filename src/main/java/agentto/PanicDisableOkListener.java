/*
 * OK button of the dialog that refuses to end a panic test: it only dismisses, so the test stays
 * active.
 */
package agentto;

import android.content.DialogInterface;

class PanicDisableOkListener  implements DialogInterface.OnClickListener {
	final AgenttoPresenter owner;
    PanicDisableOkListener(AgenttoPresenter owner){
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
