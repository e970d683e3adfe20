/*
 * Relays a neutral-button click to the builder's neutral listener with -3,
 * DialogInterface.BUTTON_NEUTRAL; the dialog stays open unless that listener closes it.
 */
package agentto;

import android.view.View;

class NeutralClickListener implements View.OnClickListener {
	
	NeutralClickListener(AlertDialogBuilder builder, WarningDialog dialog){
		this.dialog = dialog;
		this.builder = builder;
	}
	
	public void onClick(View view){
		this.builder.neutralListener.onClick(dialog, -3);
	}
	
	private final WarningDialog dialog;
	final AlertDialogBuilder builder;
}
