package agentto;

import android.content.DialogInterface;

class CancelClickListener5 implements  DialogInterface.OnClickListener {

	final RegisterAntiCoactionTask task;
	CancelClickListener5(RegisterAntiCoactionTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling leaves controller.registerTask set, so later register clicks start nothing.
		dialog.cancel();
	}
}
