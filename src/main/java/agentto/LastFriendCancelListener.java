/*
 * Dismisses the confirmation dialog stored on the fragment without starting anything.
 */
package agentto;

import android.view.View;

class LastFriendCancelListener implements View.OnClickListener {
    final AddToTrustedClickListener parent;

    LastFriendCancelListener(AddToTrustedClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.dialog.dismiss();
    }
}
