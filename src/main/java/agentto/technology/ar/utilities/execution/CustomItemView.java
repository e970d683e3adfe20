/*
 * A list row that inflates a fixed item layout as its single child and keeps references to its
 * short and long description, icon and spacer views. The constructor fills these from an
 * ItemMetaInfo. The setters change one field at a time afterwards.
 */
package agentto.technology.ar.utilities.execution;

import agentto.LayoutIds2;
import agentto.ItemMetaInfo;
import agentto.ViewIds5;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomItemView extends LinearLayout {

	TextView shortDescrView;
	TextView longDescrView;
	ImageView iconView;
	private LinearLayout infoSpacer;

	public CustomItemView(Context context,ItemMetaInfo metaInfo) {
		super(context);
		int listItemLayoutResource = LayoutIds2.defaultlistitemview;
		View newView = View.inflate(context, listItemLayoutResource,null);
		// Clearing first guarantees the inflated layout is the only child.
		removeAllViews();
		addView(newView);
		this.shortDescrView = (TextView) newView.findViewById(ViewIds5.ShortDescrView);
		this.longDescrView = (TextView) newView.findViewById(ViewIds5.LongDescrView);
		this.iconView = (ImageView) newView.findViewById(ViewIds5.IconView);
		this.infoSpacer = (LinearLayout) newView.findViewById(ViewIds5.InfoSpacer);
		// This must come after the lookups above, since it writes into those fields.
		setToMetaInfo(context,metaInfo);
	}
	
	public void setToMetaInfo(Context context,ItemMetaInfo metaInfo){
		this.shortDescrView.setText(metaInfo.getShortDescription());
		this.longDescrView.setText(metaInfo.getLongDescription());
		// Without a style the spacer keeps whatever background it already had.
		if(null != metaInfo.getStyle()){
			this.infoSpacer.setBackgroundColor(metaInfo.getStyle().getColor());
		}
		Bitmap icon = metaInfo.getIcon(context);
		// A null icon leaves the current image unchanged, so refilling a view can show the
		// previous item's icon.
		if(null != icon)this.iconView.setImageBitmap(icon);
	}
	
	public void setShortDescr(String shortDescrirption) {
		this.shortDescrView.setText(shortDescrirption);
	}

	public void setLongDescr(String longDescription) {
		this.longDescrView.setText(longDescription);
	}

	public void setIcon(ImageView icon) {
		// The drawable object is taken from the given ImageView and shared with it, not copied.
		this.iconView.setImageDrawable(icon.getDrawable());
	}
}
