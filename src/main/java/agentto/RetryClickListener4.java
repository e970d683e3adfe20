/*
 * Retry button of the registration error dialog. It builds a new task for the same controller,
 * stores it as registerTask, and resends the saved group and item name.
 */
package agentto;

import android.content.DialogInterface;

class RetryClickListener4 implements DialogInterface.OnClickListener {
	
	final RegisterAntiCoactionTask task;
	RetryClickListener4(RegisterAntiCoactionTask task){
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		task.controller.registerTask = new RegisterAntiCoactionTask(task.controller);
		task.controller.registerTask.execute(task.groupName, task.itemName );
	}
}
