/*
 * Map point that shows a pin at a location and a tappable detail view holding the address, which
 * AddressLoadTask2 loads in the background. The constructor marks the detail visible, builds both
 * views with the shared DetailClickListener and starts the first address load. The package-private
 * fields are the state that the task and the listener read and write.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class OccurrenceLocationView extends MapPointItem {
	Position2 location;
	Context context;
	View detailView;
	public static final String LOCATION_KEY = "baseMapPointKey_view_occurrence_location";
	AddressLoadTask2 addressTask;
	boolean hasAddress = false;
	private View pinView;

	public OccurrenceLocationView(Context context, Position2 location) {
		this.context = context;
		this.location = location;
		setDetailVisible(true);

		createPinView();
		createDetailView();
	}

	private void createDetailView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		detailView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_address_detail_view, null);

		detailView.setOnClickListener(clickListener);

		loadAddress();
	}

	private void createPinView() {
		ImageView pinImage = new ImageView(context);
		pinImage.setImageResource(R.drawable.pin_map);
		pinView = pinImage;

		pinView.setOnClickListener(clickListener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * createPinView and createDetailView attach it.
	 */
	private View.OnClickListener clickListener = new DetailClickListener(this);

	@Override
	public Position2 getLocation() {
		return location;
	}

	@Override
	public String getTitle() {
		return LOCATION_KEY;
	}

	@Override
	public View getIconView() {
		return pinView;
	}

	@Override
	public View getDetailView() {
		return detailView;
	}

	public void loadAddress() {
		// Only one task runs at a time, and the task sets this field back to null when it finishes
		// showing its result.
		if(addressTask == null) {
			addressTask = new AddressLoadTask2(this);
			addressTask.execute();
		}
	}

	public void cancelLoad() {
		// Requests cancellation with interruption; this method does not clear the field.
		if(addressTask != null)
			addressTask.cancel(true);
	}

	@Override
	protected View.OnClickListener getClickListener() {
		return null;
	}
}
