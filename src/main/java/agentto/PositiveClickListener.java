/*
 * Relays a positive-button click to the builder's positive listener with -1,
 * DialogInterface.BUTTON_POSITIVE; the dialog stays open unless that listener closes it.
 */
package agentto;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	
	PositiveClickListener(AlertDialogBuilder builder, WarningDialog dialog){
		this.dialog = dialog;
		this.builder = builder;
	}
	
	public void onClick(View view){
		this.builder.positiveListener.onClick(dialog, -1);
	}
	
	private final WarningDialog dialog;
	final AlertDialogBuilder builder;
}
