/*
 * Shared base screen for an incident occurrence: a map of stakeholder points, an initiatives
 * drawer and a bottom bar with protectors, web-address and publish buttons. Subclasses call
 * bindBottomBar after super.onCreate, and it attaches listener objects built with this activity to
 * the three images. Until then the enable and disable helpers do nothing. While resumed, the
 * activity registers itself as the stakeholder-change listener, the panic-registered listener and
 * the confirmation refreshable, and onPause removes all three. Web-address data reaches the screen
 * either through showWebAddressDialog or later through onSelected, which fills in the dialog that
 * showWebAddressDialog built.
 */
package agentto.application.agenttoServices.bodyguard.service.Incident;

import agentto.AlertDialogBuilder;
import agentto.NotifyProtectorsConfirmListener;
import agentto.IncidentDialogDismissListener;
import agentto.IncidentMapToggleListener;
import agentto.IncidentOccurrenceController;
import agentto.IncidentPublishDialogOpener;
import agentto.ProtectorsClickListener;
import agentto.IncidentWebAddressListener;
import agentto.InitiativeAdapter;
import agentto.ItemSelectionListener;
import agentto.Individual;
import agentto.StakeholderMapPoint;
import agentto.Logger;
import agentto.MapPointItem;
import agentto.NotificationCategory;
import agentto.OccurrenceController2;
import agentto.OccurrenceScope;
import agentto.PersonStakeholderMapPoint;
import agentto.Refreshable2;
import agentto.WarningDialog;
import agentto.Stakeholder;
import agentto.StakeholderType;
import agentto.StringPairListener;
import agentto.WebAddressDialogCancelListener;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Iterator;

public abstract class IncidentActivity extends OccurrenceActivity implements StringPairListener,Refreshable2, ItemSelectionListener {
	
	
	/**
	 * Bottom-bar web-address button, assigned in bindBottomBar.
	 */
	protected ImageView webAddressImage;

	/**
	 * Last web-address dialog built. onSelected needs it to be non-null before it fills in values
	 * that arrive later.
	 */
	protected WarningDialog webAddressDialog;
	
	/**
	 * Views inside the current web-address dialog. showWebAddressDialog rebinds them each time it
	 * builds a dialog, and onSelected switches between them.
	 */
	public View webAddressContainer;
	
	public View webAddressLoading;
	
	public ImageView protectorsImage;
	
	public ImageView publishImage;
	
	/**
	 * Makes the initial zoom in onWindowFocusChanged run only the first time this instance gains
	 * focus.
	 */
	private boolean focusHandled = false;
	
	/**
	 * Set only when onPanelHidden first inflates the expanded-map top bar, so it is null before
	 * then.
	 */
	public Button mapCenterButton;
	
	public ToggleButton mapLayersButton;
	
	/**
	 * Dismissed in onPause when showing; nothing in this class assigns it.
	 */
	public Dialog dialog;
	/**
	 * Kept so that onDestroy can dismiss the notify-protectors dialog if it is still showing.
	 */
	private Dialog notifyDialog;
	
	/**
	 * Listener objects are built once per instance, each with a reference to this activity.
	 * bindBottomBar and onPanelHidden attach them.
	 */
	final View.OnClickListener protectorsListener=new ProtectorsClickListener(this);
	
	final View.OnClickListener webAddressListener=new IncidentWebAddressListener(this);
	
	final View.OnClickListener publishListener=new IncidentPublishDialogOpener(this);
	
	final View.OnClickListener mapListener=new IncidentMapToggleListener(this);
	
	
	/**
	 * Static accessors that expose the controller and the initiatives adapter held by the
	 * superclass.
	 */
	public static OccurrenceController2 getController(IncidentActivity inst){return inst.controller2;}
	
	public static InitiativeAdapter getDataSource(IncidentActivity inst){return inst.initiativesAdapter;}
	
	@Override
	protected ViewGroup getContentContainer() {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// State is restored only when the activity is recreated from a saved bundle and the
		// controller already has an occurrence. The protectors flag defaults to enabled when the
		// key is absent.
		if(savedInstanceState!=null && controller2.occurrence!=null){	
			setProtectorsEnabled(savedInstanceState.getBoolean(OccurrenceController2.KEY_NOTIFY_ENABLED, true));
			// A non-private occurrence disables the publish button through disablePublishButton.
			if(controller2.occurrence.getOccurenceScope()!=OccurrenceScope.PRIVATE)
				disablePublishButton();
		}
		// The initiatives drawer opens on every create, whether or not there is saved state.
		drawer.open();
	}
	

	@Override
	public void onResume(){
		// These registrations happen before super.onResume, so they are in place while it runs;
		// onPause removes each one.
		Stakeholder.addStakeholderChangeListener(this);
		PanicRegisteredReceiver.setListener(this);
		OccurrenceActivity.setConfirmationRefreshable(this);
		super.onResume();
		// The cast requires the controller to be an IncidentOccurrenceController. If a
		// confirmation for this occurrence was already sent, the protectors button stays disabled
		// after resume until refresh enables it.
		if(((IncidentOccurrenceController)controller2).hasConfirmationSent(controller2.occurrence)){
			setProtectorsEnabled(false);
		}
	}
	
	 @Override
	 public void onWindowFocusChanged(boolean hasFocus) {
		 super.onWindowFocusChanged(hasFocus);
		 // Runs once: it sets zoom level 17, then fits the items, then shifts the view by -45 on
		 // the y axis.
		 if (hasFocus && !focusHandled) {
			 focusHandled=true;
			 setZoomLevel(17);
			 zoomToFitItems();
			 scrollBy(0, -45);
		 }
	 }
	
	@Override
	public void setOccurrenceClosed(boolean showClosedStrip){
		super.setOccurrenceClosed(showClosedStrip);
		// Closing the occurrence always leaves the protectors button disabled.
		setProtectorsEnabled(false);
	}
	
	@Override
	public void onPause() {
		Stakeholder.removeStakeholderChangeListener(this);
		PanicRegisteredReceiver.setListener(null);
		OccurrenceActivity.setConfirmationRefreshable(null);
		// A shown dialog is dismissed on pause, whereas notifyDialog is dismissed only in
		// onDestroy.
		if(this.dialog!=null && this.dialog.isShowing())
			this.dialog.dismiss();
		super.onPause();
		
	}
	
	/**
	 * Does nothing until bindBottomBar has set protectorsImage. The alpha mirrors the state: 255 is
	 * opaque, and 128 is about half transparent.
	 */
	public void setProtectorsEnabled(boolean enabled){
		if(this.protectorsImage!=null){
			this.protectorsImage.setEnabled(enabled);
			this.protectorsImage.setClickable(enabled);
			this.protectorsImage.getDrawable().setAlpha(enabled?255:128);
		}	
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		Logger.warn("occurrenceLifecycle", "IncidentActivity OnActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		controller2.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Stops the thumbnail retry of every PersonStakeholderMapPoint on the map.
	 */
	private void stopThumbnailRetries(){
		// Raw iterator over the map items. Only PersonStakeholderMapPoint entries are touched;
		// other items are skipped.
		Iterator mapIt = getItemMap().values().iterator();
		while(mapIt.hasNext()){
			MapPointItem item = (MapPointItem) mapIt.next();
			if(item instanceof PersonStakeholderMapPoint)
				((PersonStakeholderMapPoint)item).stopThumbnailRetry();
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Thumbnail retries are stopped before the superclass tears the activity down.
		stopThumbnailRetries();
		if(this.notifyDialog!=null && this.notifyDialog.isShowing())
			this.notifyDialog.dismiss();
		super.onDestroy();
	}
	
	
	@Override
	protected String getOccurrenceTitle() {
		return getString(R.string.agenttoservices_bodyguard_service_incident_activity_help_initiatives);
	}
	

	
	
	/**
	 * When the panel hides, the map gets a top bar with center and layers buttons plus zoom
	 * controls, and then zooms to fit its items.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPanelHidden(){
		this.createMapView().getZoomButtonsController().setVisible(false);
		LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.agentto_occurrence_mapandbar_container);
		// The container starts with one child. The first hide inserts the top bar at index 0, so
		// later hides find two children and only make the bar visible again.
		if(linearLayout.getChildCount()==1){
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View top_bar = inflater.inflate(R.layout.agenttoservices_bodyguard_service_incident_expanded_map_top_bar, null);
			top_bar.setVisibility(View.VISIBLE);
			// Converts 48 dp to pixels for the current density; at a density of 2.0 this gives 96
			// px.
			int top_bar_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			linearLayout.addView(top_bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, top_bar_height));
			// The buttons are looked up after addView, so findViewById finds them in the new bar.
			// Both buttons share mapListener.
			this.mapCenterButton = (Button) this.findViewById(R.id.agenttoservices_bodyguard_service_incident_expanded_map_button_center);
			this.mapCenterButton.setOnClickListener(this.mapListener);
			this.mapLayersButton = (ToggleButton) this.findViewById(R.id.agenttoservices_bodyguard_service_incident_expanded_map_button_layers);
			this.mapLayersButton.setOnClickListener(this.mapListener);
		}
			
		else
			linearLayout.getChildAt(0).setVisibility(View.VISIBLE);
		this.createMapView().getZoomButtonsController().setVisible(true);
		
		this.zoomToFitItems();
	}
	
	@Override
	protected void onPanelShown(){
		LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.agentto_occurrence_mapandbar_container);
		// Hides the top bar only if onPanelHidden has inserted it. With a single child, index 0 is
		// not the bar.
		if(linearLayout.getChildCount()==2)
			linearLayout.getChildAt(0).setVisibility(View.GONE);;	
		this.createMapView().getZoomButtonsController().setVisible(false);
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_incident;
	}
	
	/**
	 * Subclasses supply the helper text for the web-address dialog and the message for the
	 * notify-protectors dialog.
	 */
	protected abstract String getWebAddressHelperText();
	protected abstract String getNotifyMessage();
	
	//Bottom bar operations
	protected void bindBottomBar(){
		
		// Must run after the content view is set, because all three images are looked up by id.
		// Subclasses call it from onCreate after super.onCreate.
		this.protectorsImage=(ImageView)findViewById(R.id.incident_bottom_section_protectors_image);		
		this.webAddressImage=(ImageView)findViewById(R.id.incident_bottom_section_webAddress_image);
		this.publishImage=(ImageView)findViewById(R.id.incident_bottom_section_publish_image);
		
		 this.protectorsImage.setOnClickListener(protectorsListener);
		 this.webAddressImage.setOnClickListener(webAddressListener);
		 this.publishImage.setOnClickListener(publishListener);
		
			
	}
	
	/**
	 * Disables the publish button and dims it to half alpha. Nothing in this class enables it
	 * again. Does nothing before bindBottomBar.
	 */
	public void disablePublishButton(){
		
		if(publishImage!=null){
			publishImage.setEnabled(false);
			publishImage.setClickable(false);
			publishImage.setFocusable(false);
			publishImage.getDrawable().setAlpha(128);
		}
		
	}
	
	/**
	 * Builds the notify dialog from a custom layout. OK confirms through
	 * NotifyProtectorsConfirmListener and Cancel dismisses the dialog. Any exception is logged and
	 * swallowed.
	 */
	public void showNotifyProtectorsDialog(){
		try{
			final LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final View dialogView = factory.inflate(R.layout.warning_notify_protectors, null);
	        TextView t = ((TextView)dialogView.findViewById(R.id.warning_message));
	        t.setText(this.getNotifyMessage());
	        final AlertDialogBuilder alert = new AlertDialogBuilder(this);
	        alert.setCustomView(dialogView);
	        WarningDialog dialog=alert.create();
	        this.notifyDialog=dialog;
        	dialog.show();
        	// The buttons are wired after show, and both listeners receive the dialog.
        	Button okButton = (Button)dialogView.findViewById(R.id.button_ok);
        	okButton.setOnClickListener(new NotifyProtectorsConfirmListener(this,dialog));
        	Button cancelButton = (Button)dialogView.findViewById(R.id.button_cancel);
        	cancelButton.setOnClickListener(new IncidentDialogDismissListener(this, dialog));
        }catch(Exception e){
        	Logger.error("NotifyProtectors","Error showing dialog",e);
        }
	
	}
	
	/**
	 * Each call builds a new dialog and rebinds webAddressContainer and webAddressLoading to its
	 * views.
	 */
	public void showWebAddressDialog(String url, String password) {
		AlertDialogBuilder alert = new AlertDialogBuilder(this);

		alert.setTitle(this.getResources().getString(R.string.agenttoservices_incident_webaddress));
		alert.setCancelable(true);
		LayoutInflater factory = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = factory.inflate(R.layout.agenttoservices_bodyguard_service_incident_webaddress_dialog, null,false);
		this.webAddressContainer=v.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_container);
		this.webAddressLoading=v.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_loading);
		// Both values must be non-null and non-empty. For example, a URL with a null password
		// still shows the loading state.
		boolean hasUrl = url!=null && !url.equals("");
		boolean hasPassword = password!=null && !password.equals("");
		if(hasUrl && hasPassword){
			this.webAddressContainer.setVisibility(View.VISIBLE);
			this.webAddressLoading.setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_url)).setText(url);
			((TextView) v.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_password)).setText(password);
			((TextView) v.findViewById(R.id.agenttoservices_bodyguard_incident_webadress_helper_text)).setText(this.getWebAddressHelperText());
		}else{
			// Address not available yet: show the loading indicator
			this.webAddressContainer.setVisibility(View.GONE);
			this.webAddressLoading.setVisibility(View.VISIBLE);
		}
		alert.setCustomView(v);
		this.webAddressDialog = alert.create();
		// Cancelling the dialog goes through WebAddressDialogCancelListener.
		this.webAddressDialog.setOnCancelListener(new WebAddressDialogCancelListener(this));
		this.webAddressDialog.show();
	}
	
	@Override
	public void onSelected(String url, String password,boolean reloadOccurrenceData) {
		// When asked, occurrence data is reloaded before the dialog is touched.
		if(reloadOccurrenceData)
			controller2.loadFromIntent();
		// The values are dropped when no web-address dialog has been built yet.
		if(this.webAddressDialog!=null && webAddressContainer!=null && webAddressLoading!=null) {
			// Replaces the loading state with the filled container in the dialog already shown,
			// using the same ids as showWebAddressDialog.
			this.webAddressContainer.setVisibility(View.VISIBLE);
			this.webAddressLoading.setVisibility(View.GONE);
			((TextView) webAddressContainer.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_url)).setText(url);
			((TextView) webAddressContainer.findViewById(R.id.agenttoservices_bodyguard_incident_webaddress_password)).setText(password);
			((TextView) webAddressContainer.findViewById(R.id.agenttoservices_bodyguard_incident_webadress_helper_text)).setText(this.getWebAddressHelperText());
		}
	}
	
	@Override
	public void showItemDetails(Stakeholder stakeholder, Individual individual) {
		
		// Builds a new map point for the stakeholder; nothing is posted when the controller
		// returns null.
		StakeholderMapPoint vm = controller2.createMessageView(stakeholder, individual);
		if(vm!=null){
			// Initiator points get frame style 1, and all others keep the default.
			if(stakeholder.getStakeholderType() == StakeholderType.INITIATOR)
				vm.setFrameStyle(1);
			// The point is not used directly here; it is passed to uiHandler with what=3.
			Message msg=new Message();
			msg.obj=vm;
			msg.what=3;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void showItem(Stakeholder stakeholder){
		// Reuses an existing map point and posts it as what=4. If there is none, it falls back to
		// showItemDetails, which creates one.
		StakeholderMapPoint itemView = controller2.findMessageView(stakeholder);
		if(null!=itemView){
			Message msg=new Message();
			msg.obj=itemView;
			msg.what=4;
			uiHandler.sendMessage(msg);
		}
		else{
			showItemDetails(stakeholder, stakeholder.getIndividual());
		}
		
	}
	
	
	public void hasFailedConfirmation(long pendingRequestId){
	}
	
	
	@Override
	protected NotificationCategory getNotificationCategory() {
		return NotificationCategory.Panic;
	}
	
	/**
	 * Runs as the confirmation refreshable registered in onResume and re-enables the protectors
	 * button.
	 */
	@Override
	public void refresh(){
		this.setProtectorsEnabled(true);
	}

	
	@Override
	public void enterFullscreen(){
		// Hides the category button, bottom content, expand button and closed strip, then turns on
		// the map's built-in zoom controls.
		ViewGroup bottomContent = (ViewGroup)findViewById(R.id.agentto_occurrence_activity_bottom_content);	
		categoryButton.setVisibility(View.GONE);
		bottomContent.setVisibility(View.GONE);
		expandMapButton.setVisibility(View.GONE);
		((TextView)findViewById(R.id.occurrence_closed_strip)).setVisibility(View.GONE);
		createMapView().setBuiltInZoomControls(true);
		createMapView().getZoomButtonsController().getZoomControls().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void exitFullscreen() {
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.occurrence_center_layout);
		ViewGroup bottomContent = (ViewGroup)findViewById(R.id.agentto_occurrence_activity_bottom_content);
		categoryButton.setVisibility(View.VISIBLE);
		bottomContent.setVisibility(View.VISIBLE);
		// Restores the stored side and bottom padding with a top padding of 0. The status is
		// reapplied only when an occurrence is loaded.
		relativeLayout.setPadding(paddingLeft,0, paddingRight, paddingBottom);
		if(controller2.occurrence!=null) 
			setOccurrenceStatus(true, controller2.occurrence.getStatus());	
		expandMapButton.setVisibility(View.VISIBLE);
	}
	
}
