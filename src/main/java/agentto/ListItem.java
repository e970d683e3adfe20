/*
 * Mutable holder for a list row's label, icon and click listener; the icon constructor leaves the
 * label and listener null.
 */
package agentto;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ListItem{
	
	private String label;
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private Drawable icon;
	private View.OnClickListener clickListener;
	
	public ListItem(){}
	
	public ListItem(Drawable icon){
		this.icon = icon;
	}
	
}
