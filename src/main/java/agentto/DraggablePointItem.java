/*
 * Map marker for a coordination point that can be dragged and shows a one-character label. Its
 * location is re-read from storage on every getLocation call, so the marker follows the saved
 * point rather than the object it was built with. The icon and detail views are inflated on
 * demand. A click toggles the detail and overlay through DraggablePointToggleListener. The
 * long-press listener is whatever was last passed to setCallback.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

public class DraggablePointItem extends MapPointItem implements OnPointDragListener {	
	private Context context;
	private CoordinationPoint pointData;
	private char label;
	private View labelView;
	private View addressDetailView;
	/**
	 * Shows or hides the detail on each click.
	 */
	private android.view.View.OnClickListener clickListener = new DraggablePointToggleListener(this);
	OnMapLongPressListener callback;
	
	public DraggablePointItem (Context context, CoordinationPoint pointData) {
		this.context = context;
		this.pointData = pointData;
		setDraggable(true);
		// The item registers itself as its own drag listener, and both drag callbacks are empty.
		setPointListener(this);
	}
	
	@Override
	public Position2 getLocation() {
		// Reloads by id so the returned position reflects the latest stored state, and replaces
		// the field with the fresh copy.
		pointData = CoordinationPoint.findById(context, CoordinationPoint.class, pointData.getId());
		return pointData.toPosition();
	}
	
	@Override
	public String getTitle() {
		// The title is unique per point id; for example, id 7 gives "point_7".
		return String.valueOf("point_" + pointData.getId());
	}

	@Override
	public void onPointMoved(View view, GeoPoint point) {
		
	}
	
	public void setLabel (char label) {
		// The label is stored even before the icon exists, so getIconView can apply it when it
		// inflates later.
		this.label = label;
		if (labelView == null) { return; }
		TextView labelTextView = (TextView) labelView.findViewById(R.id.label);
		if (labelTextView == null) { return; }
		labelTextView.setText(String.valueOf(label));
	}

	@Override
	public void onPointDropped(View view, GeoPoint point) {
	
	}

    public View getIconView() {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService
                                      	  (Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on each call and replaces labelView, so setLabel updates only
            // the most recently returned icon.
            labelView = inflater.inflate(R.layout.draggable_occ_point, null);
            TextView t1 = (TextView) labelView.findViewById(R.id.label);
            if (t1 != null) { t1.setText(String.valueOf(label)); }
            return labelView;
    }
    
    public View getDetailView () {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService 
                (Context.LAYOUT_INFLATER_SERVICE);
    	// The detail view is inflated fresh on each call as well.
    	addressDetailView = inflater.inflate(
    			R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view, 
    			null);
    	return addressDetailView;
    }
    
    protected View.OnClickListener getClickListener() { return clickListener; }

	@Override
	public OnMapLongPressListener getLongPressListener() {
		// Stays null until setCallback has been called.
		return callback;
	}

	public void setCallback(OnMapLongPressListener callback) {
		this.callback = callback;
	}
}
