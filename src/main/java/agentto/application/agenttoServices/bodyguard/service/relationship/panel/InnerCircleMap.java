/*
 * Map screen whose two buttons, center and refresh, send their clicks to one InnerCirclePresenter.
 * The presenter is created and registered before the base class's onCreate runs, and the map and
 * buttons are looked up after it. The presenter can then call startRefreshAnimation,
 * stopRefreshAnimation and resetMapView on this activity.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import agentto.InnerCirclePresenter;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class InnerCircleMap extends BaseMapActivity implements
		View.OnClickListener {

	public static final String EXTRA_PERSON_ID = "innercirclemap_extra_personId";

	private MapView mapView2;

	private ImageButton centerButton;

	private FrameLayout refreshButton;

	private MapController mapController;

	private InnerCirclePresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Created before super.onCreate so setController already holds it while the base class
		// sets up.
		presenter = new InnerCirclePresenter(this);

		setController(presenter);

		super.onCreate(savedInstanceState);

		mapView2 = (MapView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_mapView);
		// Shows built-in zoom controls and the street map rather than satellite imagery; the
		// controller kept below is what resetMapView zooms with.
		mapView2.setBuiltInZoomControls(true);
		mapView2.setSatellite(false);
		mapController = mapView2.getController();

		centerButton = (ImageButton) findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_centerPoints);
		// Both buttons share the presenter as listener, so each carries its own string tag.
		centerButton.setTag("centerButton");
		centerButton.setOnClickListener(presenter);

		refreshButton = (FrameLayout) findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_refresh);
		refreshButton.setTag("refreshButton");
		refreshButton.setOnClickListener(presenter);

	}

	@Override
	protected int getLayoutId() {

		return R.layout.agenttoservices_bodyguard_service_relationship_innercircle_map;

	}

	@Override
	public MapView createMapView() {
		// Returns the same view that onCreate stores in mapView2.
		return (MapView) findViewById(R.id.agenttoservices_bodyguard_service_relationship_innercircle_map_mapView);

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;

	}

	@Override
	public String getScreenTitle() {
		return null;

	}

	@Override
	protected void onMapReady() {

	}

	@Override
	protected boolean hasArView() {
		return false;

	}

	public void startRefreshAnimation() {
		// Rotating animation
		Animation rotate = AnimationUtils.loadAnimation(this,
				R.anim.rotate_infinte);
		// Child 0 of the refresh frame must exist. The animation keeps rotating until
		// stopRefreshAnimation clears it.
		refreshButton.getChildAt(0).startAnimation(rotate);

	}

	/**
	 * Clears the animation on the same child 0 that startRefreshAnimation started.
	 */
	public void stopRefreshAnimation() {
		// Clear animation
		refreshButton.getChildAt(0).clearAnimation();
	}

	public void resetMapView() {
		// Sets zoom 18 first, then hands over to the base class's zoomToFitItems.
		mapController.setZoom(18);
		super.zoomToFitItems();
	}

}
