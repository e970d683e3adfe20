/*
 * Closes the no-contacts dialog when its button is pressed. The stored fragment is kept but never
 * used.
 */
package agentto;

import android.content.DialogInterface;

class NoContactsDismissListener implements DialogInterface.OnClickListener {
    final ContactListFragment fragment;

    NoContactsDismissListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
