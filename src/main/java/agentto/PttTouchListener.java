/*
 * Touch listener driving push-to-talk from raw touches. A press starts talking and shows the
 * circle container; a release or a cancel finishes talking.
 */
package agentto;

import agentto.execution.voip.PTTBar.PTTButton;

import android.view.MotionEvent;
import android.view.View;

public class PttTouchListener implements View.OnTouchListener {
    final PTTButton button;

    public PttTouchListener(PTTButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PTTButton.startTalkStatic(button);
                PTTButton.showView(button, PTTButton.getCircleContainer(button));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PTTButton.finishTalkStatic(button);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent handling
        // still runs for every action.
        return false;
    }
}
