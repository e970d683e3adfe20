/*
 * Countdown that shows the remaining whole seconds on the PTT button's timer label. If time runs
 * out while the button is still held, it finishes the talk.
 */
package agentto;

import agentto.execution.voip.PTTBar.PTTButton;

import android.os.CountDownTimer;

public class PttCountDownTimer extends CountDownTimer {
    final PTTButton button;

    public PttCountDownTimer(PTTButton button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // The cast applies before the division, e.g. 9500 ms gives 9 and the label "09", 500 gives
        // "00", and 12000 gives "12".
        int value = (int) millisUntilFinished / 1000;
        String labelText = (value < 10 ? (value > 0 ? "0" + value : "00") : value) + "";
        PTTButton.getTimerText(button).setText(labelText);
    }

    @Override
    public void onFinish() {
        // A button already released when time runs out is left as it is.
        if (PTTButton.isHeld(this.button)) {
            PTTButton.finishTalkStatic(this.button);
        }
    }
}
