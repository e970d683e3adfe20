/*
 * A map screen for choosing a location, with address and label fields and done, favorite-places
 * and center-screen buttons. onCreate looks up the widgets and tags several of them with fixed
 * strings. It then routes clicks from the three buttons to one MapLocationController, which is
 * also set as the activity's controller. The getters expose the widgets and the restored Bundle so
 * other code can read and change the screen. On save, the map zoom and the address text are
 * written under "prev_zoom" and "prev_adr".
 */
package agentto.integration.building.console;

import agentto.MapLocationController;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoMapActivity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.maps.MapView;

public class MapLocation extends AgenttoMapActivity{

	//EditText dell'indirizzo
	private EditText addressEditText;
		
	//EditText per l'etichetta
	private EditText labelEditText;
	
	//bottone di conferma
	private Button doneButton;
	
	//bottone di accesso ai luoghi preferiti
	private ImageButton favoritePlacesButton;
		
	//bottone per centrare lo schermo
	private ImageButton centerScreenButton;
	
	//immagine che appare nella sezione centrale della mappa
	private ImageView centerImage;
	
	private MapView mapView; 
	
	//Immagine che mostra lo spinner
	private ImageView spinnerImage;
	
	/**
	 * A single controller receives clicks from all three buttons, so it has to tell them apart by
	 * the view it is given.
	 */
	private MapLocationController listener;
	
	/**
	 * Kept from onCreate so the controller can read "prev_zoom" and "prev_adr"; it is null on a
	 * first launch.
	 */
	private Bundle savedState;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lookups below run after the superclass onCreate, so they rely on the layout from
		// getLayoutId being in place by then.
		super.onCreate(savedInstanceState);
		
		this.savedState = savedInstanceState;

		this.centerImage=(ImageView) findViewById(R.id.maplocation_center);
		this.mapView=(MapView) findViewById(R.id.mapView); 
		this.addressEditText=(EditText)findViewById(R.id.maplocation_whereIAm);
		
		this.doneButton= (Button) findViewById(R.id.maplocation_done_button);
		doneButton.setTag("mapLocationOkButton");
		
		this.favoritePlacesButton=(ImageButton) findViewById(R.id.maplocation_favoritePlaces_button);
		this.favoritePlacesButton.setTag("favoritePlacesButton");
		
		this.centerScreenButton=(ImageButton) findViewById(R.id.maplocation_centerScreen_readOnly);
		this.centerScreenButton.setTag("centerScreenReadOnly");
		
		this.labelEditText=(EditText) findViewById(R.id.maplocation_edittext_label);
		
		this.labelEditText.setTag("labelEditText");
		this.labelEditText.setHint(this.getString(R.string.integration_building_console_maplocation_typeLabelMessage));
	
		this.spinnerImage=(ImageView)this.findViewById(R.id.image_spinner);
		
		this.listener=new MapLocationController(this);
		this.setController(listener);
			
		doneButton.setOnClickListener(listener);
		favoritePlacesButton.setOnClickListener(listener);
    	centerScreenButton.setOnClickListener(listener);
    	
    	// Turns on the map's own zoom buttons; the invalidate then forces a redraw with them.
    	mapView.setBuiltInZoomControls(true); 
        mapView.invalidate();
	}
	
	public Bundle getSavedState() {
		return this.savedState;
	}
	
	public MapView getMapView(){
		return this.mapView;
	}
	
	public EditText getLabelEditText(){
		return this.labelEditText;
	}
	
	public EditText getAddressEditText(){
		return this.addressEditText;
	}
	
	public Button getDoneButton(){
		return this.doneButton;
	}
	
	public ImageButton getFavoritePlacesButton(){
		return this.favoritePlacesButton;
	}
	
	public ImageButton getCenterScreenButton(){
		return this.centerScreenButton;
	}
	
	public ImageView getCenterImage(){
		return this.centerImage;
	}
	
	public ImageView getSpinnerImage(){
		return this.spinnerImage;
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The zoom is an int and the address is stored as the CharSequence from the field, so
		// readers must use the same keys and types.
		bundle.putInt("prev_zoom", this.mapView.getZoomLevel());
		bundle.putCharSequence("prev_adr", this.addressEditText.getText());
	}

	/**
	 * The map never reports a route as displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Nothing happens when the superclass signals that the map is ready.
	 */
	@Override
	public void onMapReady() {
		
	}

	@Override
	protected int getLayoutId() {
		return  R.layout.integration_building_console_maplocation;
	}

	@Override
	protected boolean hasArView() {
		return false;
	}

	/**
	 * No screen title is supplied.
	 */
	@Override
	public String getScreenTitle() {
		return null;
	}

	
}
