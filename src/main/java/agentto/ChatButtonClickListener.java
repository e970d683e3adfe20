/*
 * Handles the chat button shown on a long-pressed person cell. It stops the auto-hide timer, fades
 * the buttons out and opens that person's info through the presenter.
 */
package agentto;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

class ChatButtonClickListener implements View.OnClickListener {
    final PeopleFragment outer;

    private final CountDownTimer timer;
    private final LinearLayout layout;
    private final AlphaAnimation animation;
    private final TextView view;

    ChatButtonClickListener(PeopleFragment outer, CountDownTimer timer, LinearLayout layout, AlphaAnimation animation, TextView view) {
        this.outer = outer;
        this.timer = timer;
        this.layout = layout;
        this.animation = animation;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The Individual comes from the button's tag, which onItemLongClick sets; an untagged
        // button makes the click do nothing.
        Individual individual = (Individual) v.getTag();
        if (individual != null) {
            // Cancel first so onFinish does not start a second hide over this one. The person's
            // info is then opened by getIndividualId.
            timer.cancel();
            outer.hideChatButtons(layout, animation, view);

            outer.presenter.openIndividualInfo(individual.getIndividualId(), true);
        }
    }
}
