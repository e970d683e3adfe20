package agentto;

import android.content.DialogInterface;

class CancelClickListener5 implements  DialogInterface.OnClickListener {

	final RegisterAntiCoactionTask task;
	CancelClickListener5(RegisterAntiCoactionTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing registerTask lets a later register click start a new task.
		task.controller.registerTask = null;
		dialog.cancel();
	}
}
