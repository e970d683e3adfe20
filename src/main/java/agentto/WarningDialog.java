/*
 * Dialog whose show drops any exception, so showing over a finished or missing window fails
 * quietly.
 */
package agentto;

import android.app.Dialog;
import android.content.Context;

public class WarningDialog extends Dialog {

	public WarningDialog(Context context, int theme) {
		super(context, theme);
	}
    
    public WarningDialog(Context context) {
		super(context);
	}
	
	public void show() {
		try {
			super.show();
		}
		catch (Exception e) {
		}
	}
}
