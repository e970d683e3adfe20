/*
 * Closes the no-internet dialog when its positive button is pressed, with no other effect.
 */
package agentto;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final PeopleFragment outer;

    DismissClickListener2(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
