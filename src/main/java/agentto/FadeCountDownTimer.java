/*
 * Auto-hide timer for the chat buttons: when the countdown ends, it hides the buttons and brings
 * back the name text through PeopleFragment.hideChatButtons.
 */
package agentto;

import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

class FadeCountDownTimer extends CountDownTimer {
    final PeopleFragment outer;

    private final LinearLayout layout;
    private final AlphaAnimation animation;
    private final TextView view;

    FadeCountDownTimer(PeopleFragment outer, long millisInFuture, long countDownInterval, LinearLayout layout, AlphaAnimation animation, TextView view) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;

        this.layout = layout;
        this.animation = animation;
        this.view = view;
    }

    /**
     * Ticks are ignored; PeopleFragment starts this timer with an interval equal to its 5000 ms
     * duration, so only the finish has an effect.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        outer.hideChatButtons(layout, animation, view);
    }
}
