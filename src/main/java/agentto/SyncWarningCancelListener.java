/*
 * Handles Cancel on the sync warning dialog. It reports false to syncListener when one is set and
 * clears the static isSyncing flag so onResume will not show the loading view. It then dismisses
 * the dialog.
 */
package agentto;

import android.content.DialogInterface;

class SyncWarningCancelListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    SyncWarningCancelListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(ContactListFragment.syncListener != null) {
            ContactListFragment.syncListener.onValueChanged(false);
        }

        ContactListFragment.isSyncing = false;
        dialog.dismiss();
    }
}
