/*
 * Countdown for the emergency screen. Each tick shows the whole seconds left, so 4999 ms shows
 * "4s". When it finishes it shows "0s" and starts the silent panic.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Incident.Emergency;

import android.os.CountDownTimer;

public class EmergencyCountdownTimer extends CountDownTimer {
	
	final Emergency emergency;

	public EmergencyCountdownTimer(Emergency emergency, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.emergency = emergency;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Emergency.getCountdownView(emergency).setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		Emergency.getCountdownView(emergency).setText("0s");
		
		emergency.onSilentPanic();		
	}

}
