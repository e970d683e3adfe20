/*
 * Second half of hiding the chat buttons, posted 300 ms after the fade starts. It removes the
 * buttons container from layout and shows the name text with the fade-in it was given.
 */
package agentto;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

class RevealTextRunnable implements Runnable {
    final PeopleFragment outer;
    private final LinearLayout layout;
    private final TextView view;
    private final AlphaAnimation animation;

    RevealTextRunnable(PeopleFragment outer, LinearLayout layout, TextView view, AlphaAnimation animation) {
        this.outer = outer;
        this.layout = layout;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        layout.clearAnimation();
        layout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(animation);
    }
}
