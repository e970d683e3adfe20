/*
 * OK button of the dialog that refuses to start a panic test: it only dismisses, and no test
 * starts.
 */
package agentto;

import android.content.DialogInterface;

class PanicTestOkListener  implements DialogInterface.OnClickListener {
	final AgenttoPresenter owner;
    PanicTestOkListener(AgenttoPresenter owner){
    	this.owner = owner;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
