/*
 * Click listener for the PTT bar's side buttons. The left button calls reset and the right button
 * calls start on the button's event listener. Other views, or a missing listener, are ignored.
 */
package agentto;

import agentto.execution.voip.PTTBar.PTTButton;

import android.view.View;

public class PttClickListener implements View.OnClickListener {
    final PTTButton button;

    public PttClickListener(PTTButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (PTTButton.getEventListener(button) != null) {
            if (v.equals(PTTButton.getLeftButton(button))) {
                PTTButton.getEventListener(button).reset();
            } else if (v.equals(PTTButton.getRightButton(button))) {
                PTTButton.getEventListener(button).start();
            }
        }
    }
}
