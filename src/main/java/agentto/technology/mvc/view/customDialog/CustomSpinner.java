/*
 * Replaces the spinner's built-in popup with a ListDialog. A click inflates a custom content
 * layout and passes it, with the spinner's adapter and dialogTitle, to that dialog, which is then
 * shown. The spinner is also passed as the dialog's click listener, so onClick selects the tapped
 * row and dismisses the dialog. Call setSpinnerDialogTitle before the first click, or the title
 * passed is null.
 */
package agentto.technology.mvc.view.customDialog;

import agentto.LayoutIds;
import agentto.ListDialog;
import agentto.ViewIds;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class CustomSpinner extends Spinner implements
		DialogInterface.OnClickListener {
	public String dialogTitle;
	private TextView promptView;
	public Context context;
	public String[] items;
	public void setSpinnerDialogTitle(String title){
		this.dialogTitle = title;
	}
	public CustomSpinner(Context context, AttributeSet attrs) {
	    super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean performClick() {
		
		// inflate the dialog's content view
        LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The root is looked up inside this spinner's own view tree with findViewById.
        View promptsView = li.inflate(LayoutIds.custom_spinner, (ViewGroup) findViewById(ViewIds.layout_root));
                 
        ListDialog aDialog = new ListDialog(context, (ListAdapter) this.getAdapter(), dialogTitle, this, android.R.style.Theme_Translucent_NoTitleBar, promptsView);
        aDialog.show();
        
		// The dialog is shown without calling super.performClick, so the standard Spinner popup
		// never opens; returning true reports the click as handled.
		return true;
	}

	/**
	 * which is the tapped row index, used directly as the adapter position.
	 */
	public void onClick(DialogInterface dialog, int which) {
		this.setSelection(which);
		dialog.dismiss();
	}
}
