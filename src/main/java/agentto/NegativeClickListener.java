/*
 * Relays a negative-button click to the builder's negative listener with -2,
 * DialogInterface.BUTTON_NEGATIVE; the dialog stays open unless that listener closes it.
 */
package agentto;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	NegativeClickListener(AlertDialogBuilder builder, WarningDialog dialog){
		this.dialog = dialog;
		this.builder = builder;
	}
	
	public void onClick(View view){
		this.builder.negativeListener.onClick(dialog, -2);
	}
	
	private final WarningDialog dialog;
	final AlertDialogBuilder builder;
}
