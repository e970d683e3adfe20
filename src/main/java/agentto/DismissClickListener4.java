/*
 * Dialog button listener whose click only dismisses the dialog that raised it, whichever button
 * was pressed. It keeps a reference to the receiver that created it.
 */
package agentto;

import agentto.application.agentto.EndPointNotFoundReceiver;

import android.content.DialogInterface;

public class DismissClickListener4 implements DialogInterface.OnClickListener {
    final EndPointNotFoundReceiver receiver;
    public DismissClickListener4(EndPointNotFoundReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
