/*
 * Accepts the sync warning. It reports true to syncListener when one is set, starts the contact
 * sync through the fragment's handler and closes the dialog. It then shows the loading spinner,
 * which also sets isSyncing.
 */
package agentto;

import android.content.DialogInterface;

class SyncWarningOkListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    SyncWarningOkListener(ContactListFragment fragment) {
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
