/*
 * ProgressDialog built on an inflated custom layout with a settable loading text. applyCustomView
 * places the layout as the dialog's inner view, while applyContentView makes it the whole content.
 */
package agentto;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ProgressDialogHelper extends ProgressDialog{ 
	
	private View contentView;
	public ProgressDialogHelper(Context context, View view){
		super(context);
		 LayoutInflater inflater = (LayoutInflater) context
	              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  contentView = inflater.inflate(LayoutIds.custom_progressdialog,
		            (ViewGroup) view.findViewById(LayoutIds.custom_progressdialog));
	}
	
	public void setLoadingText(String text){
		 ((TextView) contentView.findViewById(ViewIds.dialogText)).setText(text);
	}
	public void applyCustomView(){
		// The spacing arguments are left, top, right and bottom.
		setView(contentView, 0, 0, -5, -3);
	}
	
	public void applyContentView(){
		setContentView(contentView);
	}
	
	public void show() {
		// Any exception from showing is swallowed.
		try {
			super.show();
		}
		catch (Exception e) {
		}
	}	
}
