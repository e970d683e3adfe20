/*
 * Shows a list adapter inside the custom-view dialog made by AlertDialogBuilder and acts as a
 * DialogInterface, forwarding cancel and dismiss to the built WarningDialog. Item taps go to the
 * given click listener, with this object as the dialog and the tapped position as the which
 * argument.
 */
package agentto;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ListDialog  implements DialogInterface, AdapterView.OnItemClickListener{
	public Context context;

	public OnClickListener listener;
	public View view;
	public AlertDialogBuilder builder;
	public WarningDialog dialog;
	
	public ListDialog(Context context, ListAdapter adapter, String title, OnClickListener listener, int resourceId, View view){
		this.listener = listener;
		this.context = context;
		this.view = view;
		// The passed view must contain a ListView with the listview id; the list is filled before
		// create builds the dialog around it.
		ListView listView = ((ListView) view.findViewById(ViewIds.listview));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		builder = new AlertDialogBuilder(context);
		builder.setCustomView(view);
		builder.setTitle(title);
		dialog = builder.create();
		dialog.setCancelable(true);
	}

	public void onItemClick(AdapterView<?> parent, View arg1, int location, long id) {
		if(this.listener != null){
			// The position goes where button dialogs pass a negative button constant, so a
			// listener here receives 0 or more.
			this.listener.onClick(this, location);
		}
	}
	
	/**
	 * Changes the titleText view inside the passed layout, not the header title set through the
	 * builder.
	 */
	public void setTitle(String title) {
		((TextView) this.view.findViewById(ViewIds.titleText)).setText(title);
	}
	
	public void show(){
		dialog.show();
	}
	
	public void cancel() {
		dialog.cancel();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public void noOp(){}
}
