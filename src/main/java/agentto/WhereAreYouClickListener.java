/*
 * Handles the where-are-you button on a long-pressed person cell. It stops the auto-hide timer,
 * hides the buttons and sends the where-are-you chat for the person captured at long press.
 */
package agentto;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

class WhereAreYouClickListener implements View.OnClickListener {
    final PeopleFragment outer;

    private final CountDownTimer timer;
    private final LinearLayout layout;
    private final AlphaAnimation	 animation;
    private final TextView view;
    private final Individual person;

    WhereAreYouClickListener(PeopleFragment outer, CountDownTimer timer, LinearLayout layout, AlphaAnimation animation, TextView view, Individual person) {
        this.outer = outer;
        this.timer = timer;
        this.layout = layout;
        this.animation = animation;
        this.view = view;
        this.person	= person;
    }

    @Override
    public void onClick(View v) {
        // Cancelling before hiding keeps the timer's onFinish from running a second hide on the
        // same container.
        timer.cancel();
        outer.hideChatButtons(layout, animation, view);
        outer.sendWhereAreYou(person);
    }
}
