/*
 * Handles the retry button on the sync error dialog. It reports true to syncListener when one is
 * set, starts a new contact sync through the fragment's handler, closes the dialog and switches
 * the fragment to its loading view.
 */
package agentto;

import android.content.DialogInterface;

class SyncErrorRetryListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    SyncErrorRetryListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(ContactListFragment.syncListener != null) {
            ContactListFragment.syncListener.onValueChanged(true);
        }

        fragment.syncer.startContactsSync();

        dialog.dismiss();

        fragment.showLoading();
    }
}
