/*
 * Complaint-monitoring screen built on the shared occurrence-monitoring activity, driven by a
 * ComplaintClosingAction controller. loadOrganizationName reads the target organization's name for
 * the controller's occurrence from the local Occurrence database and shows it, and
 * fillReadMoreView copies the same stored name into the read-more view. The other overrides supply
 * complaint strings and the layout, cancel the complaint notification and switch the fullscreen
 * map layout.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.ComplaintClosingAction;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.NotificationItem;
import agentto.OccurrenceController2;
import agentto.StakeholderType;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ComplaintMonitoring extends OccurrenceMonitoringActivity
{
	/**
	 * Null until loadOrganizationName finds a row; a failed or empty lookup keeps the previous
	 * value.
	 */
	protected String organizationName;
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
	};
	
	/**
	 * Looks up the Stakeholder row of type TARGET for the current occurrence and shows its
	 * OrganizationName in the company view.
	 */
	public void loadOrganizationName()
	{
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try
		{
			long occurredId;
			String where;
			
			// With no occurrence loaded, the id -1 goes into the filter instead.
			if( controller2.occurrence != null )
			{
				occurredId = controller2.occurrence.getId();
			}
			else
			{
				occurredId = -1;
			}
			
			database = DatabaseHelper.openDatabase( this, "Occurrence", Context.MODE_PRIVATE, null );
			
			where = "OccurrenceRowId = " + occurredId + " AND StakeholderType = '" + StakeholderType.TARGET + "'";
			
			// The filter is built by string concatenation: for occurrence id 42 it requires
			// OccurrenceRowId = 42 and a StakeholderType equal to the text of
			// StakeholderType.TARGET.
			cursor = database.query( "Stakeholder", null, where, null, null, null, null );
			
			// Only the first matching row is read; if several target stakeholders exist, the first
			// one returned is used.
			if ( cursor.moveToFirst() == true )
			{
				organizationName = cursor.getString( cursor.getColumnIndex( "OrganizationName" ) );
			}
		}
		catch( Exception e )
		{
			// Errors are logged and the method goes on to update the view with whatever name is
			// held.
			Logger.error( "OCCURRENCE", "", e );
		}
		finally
		{
			if( database != null )
			{
				database.close();
			}
			
			if( cursor != null )
			{
				cursor.close();
			}
		}
		
		// Runs after the finally block whether or not the query worked, so the view is made
		// visible even with a null name.
		findViewById( R.id.complaint_read_details_company_name ).setVisibility( View.VISIBLE );
		
		TextView nameText = (TextView)findViewById( R.id.complaint_read_details_company_name);
		
		nameText.setText( organizationName );
	};
	
	@Override
	protected int getClosedMessageId()
	{
		return R.string.agenttoServices_bodyguard_service_occurrence_complaint_finished;
	};
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.bodyguard_complaint_monitoring;
	};
	
	@Override
	public void fillReadMoreView( View view )
	{
		// Uses the last name loaded by loadOrganizationName. It is null if that has not run yet.
		super.fillReadMoreView( view );
		
		// Writes over the view filled by super.fillReadMoreView, so it must come after that call.
		TextView nameText = (TextView)view.findViewById( R.id.complaint_read_details_company_name);
		
		nameText.setText( organizationName );
		nameText.setVisibility( View.VISIBLE );
	};
	
	@Override
	protected String getOccurrenceTitle() 
	{
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_initiatives);
	};
	
	/**
	 * dismissNotification casts controller2 to ComplaintClosingAction, so these two must stay in
	 * step.
	 */
	@Override
	protected OccurrenceController2 createController()
	{
		return new ComplaintClosingAction( this );
	};
	
	@Override
	public String getScreenTitle() 
	{
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title);
	};
	
	@Override
	protected String getAnonymousStripText()
	{
		return getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous );
	};
	
	/**
	 * The controller's notification is cancelled first, then the stored notifications for this
	 * message and this screen's notification category are cleared.
	 */
	@Override
	public void dismissNotification( String notificationMessage )
	{
		((ComplaintClosingAction)controller2).cancelNotification();
		
		NotificationItem.clearCategoryNotifications( this, notificationMessage, getNotificationCategory() );
	};
	
	@Override
	protected String getLinkMessage()
	{
		return getString( R.string.agenttoServices_bodyguard_service_occurrence_link_message_complaint );
	};
	
	@Override
	public void enterFullscreen()
	{
		// Same layout changes as the creation screen: everything but the map is hidden and the
		// zoom controls are shown.
		ViewGroup middleLayout = (ViewGroup)findViewById( R.id.agentto_occurrence_activity_middle_content );
		
		categoryButton.setVisibility( View.GONE );
		middleLayout.setVisibility( View.GONE );
		expandMapButton.setVisibility( View.GONE );
		
		( (TextView)findViewById( R.id.occurrence_closed_strip ) ).setVisibility( View.GONE );
		
		getMapView(this).setBuiltInZoomControls( true );
		getMapView(this).getZoomButtonsController().getZoomControls().setVisibility( View.VISIBLE );
	};
	
	@Override
	public void exitFullscreen()
	{
		RelativeLayout centerLayout = (RelativeLayout)findViewById( R.id.occurrence_center_layout );
		ViewGroup middleLayout = (ViewGroup)findViewById( R.id.agentto_occurrence_activity_middle_content );
		
		categoryButton.setVisibility( View.VISIBLE );
		middleLayout.setVisibility( View.VISIBLE );
		
		centerLayout.setPadding( paddingLeft, 0, paddingRight, paddingBottom );
		
		// Status is reapplied only when an occurrence is loaded.
		if( controller2.occurrence != null )
		{
			this.setOccurrenceStatus( true, controller2.occurrence.getStatus() );
		}
		
		expandMapButton.setVisibility( View.VISIBLE );
	};
	
	@Override
	public boolean isPttMode()
	{
		return false;
	};
}
