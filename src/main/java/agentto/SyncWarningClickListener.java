/*
 * Opens the fragment's sync warning dialog. ContactListFragment sets this listener on the search
 * button inside its empty-list layout.
 */
package agentto;

import android.view.View;

class SyncWarningClickListener implements View.OnClickListener {
    final ContactListFragment fragment;

    SyncWarningClickListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.showSyncWarning();
    }
}
