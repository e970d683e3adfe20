/*
 * Handles Cancel on the sync error dialog. It tells the registered syncListener, if any, that no
 * sync will run by passing false, then closes the dialog. The isSyncing flag is left unchanged.
 */
package agentto;

import android.content.DialogInterface;

class SyncErrorCancelListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    SyncErrorCancelListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(ContactListFragment.syncListener != null) {
            ContactListFragment.syncListener.onValueChanged(false);
        }

        dialog.dismiss();
    }
}
