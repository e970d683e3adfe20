/*
 * Monitors an advice occurrence on the shared occurrence-monitoring screen, using AdvicePresenter
 * as the controller. It tracks whether the advice stakeholder is acknowledged: onCreate reads this
 * from the stakeholder status, and onActivityResult sets it after initiatives are sent. A lazily
 * bound send-initiatives button doubles as the loading indicator, spinning and unclickable while
 * loading is shown. The first drawer opening can show an explanation dialog, which a saved
 * preference suppresses. Fullscreen hides the action widgets and turns on map zoom controls, and
 * exiting restores them.
 */
package agentto.application.agenttoServices.bodyguard.service.Advice;

import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;
import agentto.InitiativesClickListener;
import agentto.ExplainDialogClickListener;
import agentto.AdvicePresenter;
import agentto.OccurrenceController2;
import agentto.Stakeholder;
import agentto.InvitationStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdviceMonitoring extends OccurrenceMonitoringActivity {
	
	/**
	 * Stays null until bindSendInitiativesButton runs; the loading methods treat null as "not
	 * bound yet".
	 */
	private ImageView sendInitiativesButton;
	private boolean acknowledged;
    /**
     * Starts from the saved preference and becomes true once the dialog is shown, so each activity
     * instance shows it at most once.
     */
    private boolean dialogShown;								//nao muda mais apos o primeiro acesso(a nao ser quando o Context for destruido do app)
    /**
     * Preference key read from the default shared preferences in onCreate.
     */
    private final String dontShowKey = "dontShowAdviceDialogAgain";

    /**
     * Static accessor to the inherited controller, which exists only after createController has
     * been used by the base class.
     */
    public static OccurrenceController2 getController(AdviceMonitoring monitoring) {
        return monitoring.controller2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited resumed flag is false from creation and after pause, and true only between
        // onResume and onPause. It is set before each super call, so the base class sees the new
        // value.
        resumed = false;
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate and hides the inherited shutdown action, as hideShutDownButton
        // also does.
        shutDownButton.setVisibility(View.GONE);

        // If the model was ACKNOWLEDGED we override the variable
        Stakeholder advice = ((AdvicePresenter)controller2).getAdviceStakeholder();
        // A missing stakeholder counts as not acknowledged.
        acknowledged = advice != null && advice.getStatus() == InvitationStatus.ACKNOWLEDGED;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // When the key is absent the default is false, so the explanation dialog will be shown.
        dialogShown = settings.getBoolean(dontShowKey,false);
    }

    @Override
    public void onPause(){
        resumed = false;
        super.onPause();
    }


    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * Sets the acknowledged field value
     */
    public void setAcknowledged(boolean ack){
    	this.acknowledged = ack;
    }

    /**
     * Returns whether the advice was acknowledged.
     */
    public boolean isAcknowledged(){
        return acknowledged;
    }
	

	/*
	 * ---------------------------------------------------------------------| 
	 * OccurrenceMonitoringActivity abstract methods 						|
	 * ---------------------------------------------------------------------|
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_advice_monitoring;
	}

	@Override
	public boolean isPttMode() {
		return false;
	}

	@Override
	protected String getLinkMessage() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_link_message_advice);
	}

	@Override
	protected String getAnonymousStripText() {
		return "";
	}
	
	@Override
	protected int getClosedMessageId() {
		return R.string.advice_finalized;
	}

	@Override
	protected String getOccurrenceTitle() {
		return getString(R.string.agenttoservices_bodyguard_service_incident_activity_help_initiatives);
	}

	@Override
	protected OccurrenceController2 createController() {
		//Passing through the AdviceActivity together with the controller
		return new AdvicePresenter(this);
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.advice);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers the update. Initiatives are updated first, then the status is
        // saved as ACKNOWLEDGED when the stakeholder exists; any other result leaves the status untouched.
        if (resultCode == Activity.RESULT_OK) {
			((AdvicePresenter)controller2).updateInitiatives_onClick();
			//after sending the initiatives the advice is marked as ACKNOWLEDGED
			Stakeholder occurrence = ((AdvicePresenter)controller2).getAdviceStakeholder();
			if (occurrence != null) {
				occurrence.setStatus(InvitationStatus.ACKNOWLEDGED);
				occurrence.save();
				acknowledged = true;
			}
        }
	}
	
	/**
	 * Binds the send initiatives button, once
	 */
	public void bindSendInitiativesButton(){
        // The null check makes binding run once; showSendInitiativesLoading relies on it to bind lazily.
        if(sendInitiativesButton == null){

            RelativeLayout sendInitiativesBlock = (RelativeLayout) findViewById(R.id.occurrence_send_initiatives_block);
            float densityDpi = getResources().getDisplayMetrics().density;
            // Converts 42 dp to pixels; for example, density 1.5 gives 63 px of bottom padding.
            int padding = (int) (42*densityDpi);
            sendInitiativesBlock.setPadding(0, 0, 0, padding);
            
            sendInitiativesButton = (ImageView) findViewById(R.id.occurrence_view_send_initiatives_update_initiatives);
            // The button becomes visible only once it is bound.
            sendInitiativesButton.setVisibility(View.VISIBLE);

            //Sets the onClickListener
            InitiativesClickListener sendInitiativesClickListener = new InitiativesClickListener(this);
            sendInitiativesButton.setOnClickListener(sendInitiativesClickListener);
        }
    }
	
	public void resolveTitle(){
	}

	/**
	 * Starts the loading animation on the send initiatives button and disables it
	 */
	public void showSendInitiativesLoading() {
        if (sendInitiativesButton == null)
            bindSendInitiativesButton();

        sendInitiativesButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_infinte));
        // Disabling clicks prevents repeated sends while the spinner runs;
        // hideSendInitiativesLoading reverses both the animation and the click state.
        sendInitiativesButton.setClickable(false);
    }

    public void hideSendInitiativesLoading() {
        // If the button was never bound, there is no animation to stop, so hiding before showing
        // does nothing.
        if (sendInitiativesButton != null) {
            sendInitiativesButton.clearAnimation();
            sendInitiativesButton.setClickable(true);
        }
    }

	@Override
	public void showLoading(){
        // The base class's generic loading indicator is routed to the send-initiatives button.
        showSendInitiativesLoading();
    }

    @Override
    public void hideLoading(){
        hideSendInitiativesLoading();
    }

	@Override
	public void setOccurrenceClosed(boolean showClosedStrip) {
		super.setOccurrenceClosed(showClosedStrip);
	}

    @Override
    public void onDrawerOpened() {
        super.onDrawerOpened();
        // Runs after the base drawer handling; only the first opening per instance can show the
        // dialog.
        showAdviceDialog();
    }


   public void hideShutDownButton() {
       //Hide the action buttons
       shutDownButton.setVisibility(View.GONE);
   }
	
    /**
     * Shows a dialog explaining the initiatives
     */
    private void showAdviceDialog() {
        // The flag is set right after show, not when the dialog button is pressed. The checkbox
        // state is passed to ExplainDialogClickListener together with the dialog.
        if (!dialogShown) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.advice_explain_dialog, null);
            CheckBox dontShowAgain = (CheckBox) layout.findViewById(R.id.advice_explanation_dialog_cb_dont_show_again);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setCustomView(layout);
            WarningDialog dialog = builder.create();
            dialog.show();
            Button dialogButton = (Button) layout.findViewById(R.id.advice_explanation_dialog_button);
            // The listener is attached after show; the button lives in the inflated layout held
            // here, so the lookup works either way.
            dialogButton.setOnClickListener(new ExplainDialogClickListener(AdviceMonitoring.this, dontShowAgain, dialog));
            dialogShown = true;
        }
    }

    @Override
    public void enterFullscreen() {
        // Hides the category button, action area, expand button and closed strip, leaving room for
        // the map with built-in zoom turned on.
        ViewGroup actionLayout = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

        categoryButton.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);

        expandMapButton.setVisibility(View.GONE);

        TextView v = (TextView) findViewById(R.id.occurrence_closed_strip);
        v.setVisibility(View.GONE);
        getMapView(this).setBuiltInZoomControls(true);
        getMapView(this).getZoomButtonsController().getZoomControls().setVisibility(View.VISIBLE);
    }

    @Override
    public void exitFullscreen() {

        RelativeLayout centerLayout = (RelativeLayout) findViewById(R.id.occurrence_center_layout);
        ViewGroup actionLayout = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

        categoryButton.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);

        // Restores the inherited side and bottom padding with a top padding of 0.
        centerLayout.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

        if(controller2.occurrence != null){
            // The closed strip hidden in enterFullscreen is not shown directly;
            // setOccurrenceStatus decides from the occurrence status, and only when an occurrence
            // is loaded.
            setOccurrenceStatus(true, controller2.occurrence.getStatus());
        }

        expandMapButton.setVisibility(View.VISIBLE);
    }
}
