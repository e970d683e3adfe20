package agentto;

import agentto.application.agentto.EndPointNotFoundReceiver;

import android.content.DialogInterface;

/**
 * Logs the user out when the logout dialog is confirmed.
 */
public class EndPointNotFoundClickListener implements DialogInterface.OnClickListener {
	final EndPointNotFoundReceiver receiver;

	public EndPointNotFoundClickListener(EndPointNotFoundReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EndPointNotFoundReceiver.logoutReceiver(receiver);
	}
}
