/*
 * Adapts the shared occurrence monitoring screen for reports. It supplies a FinalizationPresenter
 * controller, its layout, titles, and the closed and link messages. After the base onCreate it
 * sets anonymous to false and hides the anonymous strip found inside detailsView, and
 * getAnonymousStripText returns an empty string. Fullscreen mode hides the category button, middle
 * content, expand-map button and closed strip and shows the map zoom controls. Leaving fullscreen
 * restores the first three, resets the padding and reapplies the occurrence status.
 */
package agentto.application.agenttoServices.bodyguard.service.Reporting;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;
import agentto.OccurrenceController2;
import agentto.FinalizationPresenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReportingMonitoring extends OccurrenceMonitoringActivity {
	
	/**
	 * The field is typed as View even though it is cast to TextView when looked up. Only its
	 * visibility is used here.
	 */
	private View anonymousStrip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// anonymous and detailsView are inherited, and they are used only once super.onCreate has
		// returned.
		anonymous = false;
		anonymousStrip = (TextView) detailsView.findViewById(R.id.complaint_read_details_anonymous_strip);
		// The strip is hidden once here, and nothing in this class shows it again.
		anonymousStrip.setVisibility(View.GONE);
	}

	@Override
	protected String getAnonymousStripText() {
		// Returns an empty string; the strip it would label is hidden in onCreate.
		return "";
	}

	@Override
	protected String getOccurrenceTitle() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_initiatives);
	}

	@Override
	protected OccurrenceController2 createController() {
		return new FinalizationPresenter(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bodyguard_publicproblem_monitoring;
	}

	@Override
	public String getScreenTitle() {
		return getString(R.string.reporting);
	}
	
	@Override
    protected int getClosedMessageId() {
		// Returns a resource id rather than a resolved string, unlike getLinkMessage.
		return R.string.reporting_finalized;
	}	
	
	@Override
	protected String getLinkMessage() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_link_message_communicate);
	}
	
	@Override
	public boolean isPttMode() {
		return false;		
	}
	
	@Override
	public void enterFullscreen() {

		ViewGroup middleContent = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

		categoryButton.setVisibility(View.GONE);
		middleContent.setVisibility(View.GONE);
		expandMapButton.setVisibility(View.GONE);

		((TextView) findViewById(R.id.occurrence_closed_strip))
				.setVisibility(View.GONE);

		createMapView().setBuiltInZoomControls(true);
		// The zoom controls are enabled first, then fetched from the map's zoom controller and
		// made visible.
		View zoomControls = createMapView().getZoomButtonsController()
				.getZoomControls();
		
		zoomControls.setVisibility(View.VISIBLE);
	}

	@Override
	public void exitFullscreen() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.occurrence_center_layout);
		ViewGroup middleContent = (ViewGroup) findViewById(R.id.agentto_occurrence_activity_middle_content);

		categoryButton.setVisibility(View.VISIBLE);
		middleContent.setVisibility(View.VISIBLE);
		// Top padding is forced to 0, and the other sides come from the inherited padding fields.
		layout.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

		// The status is reapplied only when an occurrence is loaded.
		if (controller2.occurrence != null) {
			setOccurrenceStatus(true, controller2.occurrence.getStatus());
		}
		
		expandMapButton.setVisibility(View.VISIBLE);
	}
	
}
