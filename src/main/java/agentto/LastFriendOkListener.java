/*
 * Confirms the last-trusted-friend dialog. It opens the add-to-trusted screen for the person id
 * captured when the dialog was built, then dismisses the dialog.
 */
package agentto;

import android.view.View;

class LastFriendOkListener implements View.OnClickListener {
    final AddToTrustedClickListener parent;
    private final String personId;

    LastFriendOkListener(AddToTrustedClickListener parent, String personId) {
        this.parent = parent;
        this.personId = personId;
    }

    @Override
    public void onClick(View v) {
        parent.startAddToTrusted(personId);
        parent.fragment.dialog.dismiss();
    }
}
