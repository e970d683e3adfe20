/*
 * Complaint-creation screen built on the shared occurrence-creation activity: onCreate reads the
 * organization name, unit id and occurrence type from the launching intent, shows the name in a
 * clickable header and relabels the anonymous checkbox and the submit button. Checking the
 * anonymous box leads either to a confirmation dialog, or, for survey-type occurrences, to a
 * warning that anonymity is not offered; the dialog is built once in onCreate and reused. After
 * the activity is recreated, the dialog is shown again if the CreationPresenter made by
 * createController asks for it. The other overrides give base-class hooks the complaint strings,
 * the layout, form validation and the fullscreen map layout.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.AlertDialogBuilder;
import agentto.CreationNegativeClickListener;
import agentto.CreationPositiveClickListener;
import agentto.CreationPresenter;
import agentto.CreationTitleClickListener;
import agentto.OccurrenceCategoryType;
import agentto.OccurrenceController2;
import agentto.UnavailableWarningOkListener;
import agentto.WarningDialog;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ComplaintCreation extends OccurrenceCreation implements View.OnClickListener
{
	/**
	 * Returned by validateForm when the organization header is blank; it is checked before the
	 * subject and description codes.
	 */
	public static final int ERROR_NO_ORGANIZATION = 350;
	/**
	 * Intent extra keys read in onCreate; the launching code must use the same keys.
	 */
	public static final String EXTRA_ORGANIZATION_NAME = "organizationName";
	public static final String EXTRA_ORGANIZATION_UNIT_ID = "organizationUnitId";
	/**
	 * Created in onCreate by buildAnonymousDialog and reused for every toggle rather than rebuilt.
	 */
	public Dialog anonymousDialog;
	/**
	 * Found inside the anonymous dialog's custom view; their click listeners are replaced each
	 * time the box is checked.
	 */
	protected Button negativeButton;
	protected Button positiveButton;
	
	public String organizationName;
	public String occurrenceType;
	/**
	 * Falls back to -1 when the launching intent has no unit id; the string extras read next to it
	 * are null when absent.
	 */
	public int organizationUnitId;
	
	/**
	 * Built when the field is initialized, with this screen, and attached to the organization
	 * header in onCreate.
	 */
	View.OnClickListener organizationNameClickListener = new CreationTitleClickListener( this );

	@Override
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
		
		organizationName = getIntent().getStringExtra( EXTRA_ORGANIZATION_NAME );
		organizationUnitId = getIntent().getIntExtra( EXTRA_ORGANIZATION_UNIT_ID, -1 );
		occurrenceType = getIntent().getStringExtra( "occurrenceType" );
		
		// Must be built before the restore check at the end of onCreate, which may show it.
		buildAnonymousDialog();
		
		organizationNameView.setText( organizationName );
		organizationNameView.setOnClickListener( organizationNameClickListener );
		
		anonymousCheckbox.setText( R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous );
		// Reset to unchecked on each creation, so anonymity starts off every time the screen is
		// built.
		anonymousCheckbox.setChecked( false );
		
		submitButton.setText( R.string.contact_send );
		
		// Only on recreation (a saved state exists) and only when the presenter reports the dialog
		// should show; the cast relies on createController returning a CreationPresenter.
		if( (savedInstanceState != null) && ((CreationPresenter)controller2).shouldShowDialog() )
		{
			if( anonymousDialog != null )
			{
				anonymousDialog.show();
			}
		}
	};
	
	@Override
	public boolean isAnonymousDialogShowing()
	{
		if( anonymousDialog != null )
		{
			return anonymousDialog.isShowing();
		}
		else
		{
			return false;
		}
	}
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.bodyguard_complaint_creation;
	};
	
	@Override
	public void onAnonymousToggled( boolean isChecked )
	{
		// Unchecking does nothing here; only the checked case shows a dialog.
		if( isChecked )
		{
			// The intent extra is compared with the text of OccurrenceCategoryType.SURVEY, so a
			// survey gets the unavailable warning instead of the confirmation dialog.
			if( occurrenceType.equals( OccurrenceCategoryType.SURVEY.toString() ) )
			{
				showUnavailableCategoryWarning();
			}
			else
			{
				TextView textView = (TextView)anonymousDialog.findViewById( R.id.complaint_creation_anonymous_anonymous_dialog_hint );
				
				// The hint text is set on every show, since the same dialog instance is reused.
				textView.setText( R.string.complaint_anonymous_dialog_message_checked );
				
				// New listeners bound to this screen are attached before showing, replacing any
				// left from an earlier toggle.
				negativeButton.setOnClickListener( new CreationNegativeClickListener( this ) );
				positiveButton.setOnClickListener( new CreationPositiveClickListener( this ) );
				
				anonymousDialog.show();
			}
		}
	};
	
	// Code of the first field still missing, or VALIDATION_OK when all are filled in
	@Override
	public int validateForm()
	{
		// Trimming makes whitespace-only input count as missing: with a company set, a title of
		// three spaces trims to an empty string and yields ERROR_NO_SUBJECT.
		boolean hasCompany = ( organizationNameView.getText().toString().trim().equals("") == false );
		boolean hasTitle = ( getTitleText().trim().equals("") == false );
		boolean hasDescription = ( getDescription().trim().equals("") == false );
		
		// The order of checks decides which code wins. With company and title both empty, the
		// result is ERROR_NO_ORGANIZATION, not ERROR_NO_SUBJECT.
		if( hasCompany == false )
		{
			return ComplaintCreation.ERROR_NO_ORGANIZATION;
		}
		else if( hasTitle == false )
		{
			return ERROR_NO_SUBJECT;
		}
		else if( hasDescription == false )
		{
			return ERROR_NO_DESCRIPTION;
		}
		else
		{
			return VALIDATION_OK;
		}
	};
	
	@Override
	protected String getHintDialogTitle()
	{
		return getString( R.string.complaint_will_register );		
	};
	
	@Override
	protected String getHintText( boolean anonymous )
	{
		if ( anonymous == true )
		{
			return getString( R.string.complaint_creation_dialog_anonymous );
		}
		else
		{
			return getString( R.string.complaint_creation_dialog );
		}
		
	};
	
	@Override
	public String getScreenTitle() 
	{
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title);
	};
	
	@Override
	protected String getOccurrenceTitle() 
	{
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_description);
	};
	
	/**
	 * onCreate casts controller2 to CreationPresenter, so this must keep returning that type.
	 */
	@Override
	protected OccurrenceController2 createController()
	{
		return new CreationPresenter( this );
	};
	
	private void buildAnonymousDialog()
	{
		// The custom view is inflated without a parent and handed to AlertDialogBuilder; the
		// buttons are then looked up through the created dialog, so both ids must exist in this
		// layout.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		View customView = layoutInflater.inflate( R.layout.agenttoservices_bodyguard_service_complaint_creation_anonymous_dialog, null, true );
		
		AlertDialogBuilder builder = new AlertDialogBuilder( this );
		
		builder.setTitle( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous_dialog_title ) );
		builder.setCustomView( customView );
		anonymousDialog = builder.create();
		
		negativeButton = (Button)anonymousDialog.findViewById( R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_negative_button );
		positiveButton = (Button)anonymousDialog.findViewById( R.id.agenttoservices_bodyguard_service_complaint_anonymous_dialog_positive_button );
	};
	
	/**
	 * Reports the inherited anonymousChecked field, not the checkbox widget directly.
	 */
	public boolean isAnonymousChecked()
	{
		return anonymousChecked;
	};
	
	private void showUnavailableCategoryWarning()
	{
		// Any exception while building or showing the warning is caught and dropped, so in that
		// case the warning does not appear.
		try
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View layout = inflater.inflate( R.layout.agenttoservices_bodyguard_service_complaint_generic_warning, null );
			TextView title = (TextView) layout.findViewById( R.id.warning_title );
			TextView message = (TextView) layout.findViewById( R.id.warning_message );
	
			title.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_generic_warning_notice ) );
			message.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_anonymous_warning_unavailable_category ) );
			
			AlertDialogBuilder builder = new AlertDialogBuilder( this );
			builder.setCustomView( layout );
			WarningDialog warning = builder.create();
			warning.show();
			
			// The OK button is looked up in the inflated layout after show, and its listener gets
			// both this screen and the warning dialog.
			Button okButton = (Button) layout.findViewById( R.id.button_ok );
			
			okButton.setOnClickListener( new UnavailableWarningOkListener( this, warning ) );
		}
		catch( Exception e )
		{
		}
	}
	
	public void showOrganizationName()
	{
		this.organizationNameView.setText( organizationName );
	};
	
	@Override
	public String getPhotoHintMessage()
	{
		return getString( R.string.agenttoServices_bodyguard_service_occurrence_creation_take_photo_hint_dialog_message_complaint );
	};
	
	@Override
	public void enterFullscreen()
	{
		// Hides the category button, the middle content, the expand button and the closed strip,
		// leaving the map, and turns on its built-in zoom controls.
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
		
		// Top padding is set to 0; left, right and bottom come from inherited padding fields.
		centerLayout.setPadding( paddingLeft, 0, paddingRight, paddingBottom );
		
		// Status is reapplied only when the controller holds an occurrence, since getStatus is
		// read from it.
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
