/*
 * Lets the user choose the organization a complaint is about. onCreate reads the current choice
 * and a location from the intent, registers itself as the static lookup listener and starts a
 * fetch for that location; onResult then fills the list, opens the manual-entry screen
 * TypeOrganization when nothing comes back, or shows retry and cancel choices on a web-service
 * error. Item clicks and dialog buttons are handled by separate listener classes that reach this
 * activity through the public static accessors. Results from the manual-entry screen are turned
 * into either a category-picker step or a returned selection through the controller, and the
 * static listener is cleared in onDestroy.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.AlertDialogBuilder;
import agentto.DialogFinishListener;
import agentto.DismissAndFinishListener;
import agentto.DismissListener;
import agentto.FeatureCategory;
import agentto.Logger;
import agentto.OccurrenceCategory;
import agentto.OccurrenceCategoryType;
import agentto.OrganizationAdapter2;
import agentto.OrganizationItemClickListener;
import agentto.OrganizationLookupCallback;
import agentto.OrganizationLookupResult;
import agentto.OrganizationPickerController;
import agentto.PickerCancelListener;
import agentto.RetryLookupListener;
import agentto.WarningDialog;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

public class ComplaintOrganizationPicker
    extends AgenttoActivity
    implements OrganizationLookupCallback
{
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String EXTRA_CHANGE_ORGANIZATION = "changeOrganization";
    public static final String EXTRA_ORGANIZATION_UNIT_ID = "organizationUnitId";
    public static final String EXTRA_ORGANIZATION_TYPE = "organizationType";
    public static final String EXTRA_ORGANIZATION_NAME = "organizationName";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final int SELECT_ORGANIZATION_CODE = 700;

    private ListView organizationsList;
    private ImageButton shutDownButton;

    private OrganizationPickerController organizationProvider;
    private OrganizationAdapter2 adapter;

    /**
     * Set when launched to change an existing choice; it decides whether TypeOrganization is given
     * the current name and unit id, and gates the survey warning in onResult.
     */
    private boolean changeOrganization;

    /**
     * Starts as an empty string but is overwritten in onCreate, where a missing extra gives null.
     */
    private String organizationName = "";
    /**
     * -2 when the intent has no id; -1 is the id this class pairs with a typed name in
     * onActivityResult, and TypeOrganization prefills its field only for -1.
     */
    private int organizationUnitId;
    /**
     * Passed on to TypeOrganization and, in change mode, turned into an OccurrenceCategoryType by
     * valueOf in onResult.
     */
    private String organizationType;
    /**
     * -1.0 when absent; both coordinates are handed to startFetch.
     */
    public double latitude;
    public double longitude;

    /**
     * Both listeners are created with this activity and reach its private state through the static
     * accessors below.
     */
    View.OnClickListener shutDownClickListener = new PickerCancelListener(this);

    AdapterView.OnItemClickListener organizationClickListener = new OrganizationItemClickListener(this);

    /**
     * These static accessors give the list's adapter and listener access to the private state.
     */
    public static OrganizationAdapter2 getAdapter(ComplaintOrganizationPicker picker) {
        return picker.adapter;
    }

    public static OrganizationPickerController getOrganizationProvider(ComplaintOrganizationPicker picker) {
        return picker.organizationProvider;
    }

    public static boolean isChangeOrganization(ComplaintOrganizationPicker picker) {
        return picker.changeOrganization;
    }

    public static String getOrganizationName(ComplaintOrganizationPicker picker) {
        return picker.organizationName;
    }

    public static int getOrganizationUnitId(ComplaintOrganizationPicker picker) {
        return picker.organizationUnitId;
    }

    public static String getOrganizationType(ComplaintOrganizationPicker picker) {
        return picker.organizationType;
    }

    /**
     * Lets outside code run the private lookup of the unit id for the selected category.
     */
    public static int resolveSelectedUnitId(ComplaintOrganizationPicker picker) {
        return picker.findSelectedUnitId();
    }

    /**
     * Lets outside code open the manual-entry screen with a given message and flags.
     */
    public static void openTypeOrganization(ComplaintOrganizationPicker picker, String message, boolean complaintChangeOrganization, boolean noOrganizationsReturned) {
        picker.startTypeOrganization(message, complaintChangeOrganization, noOrganizationsReturned);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set first so that the findViewById calls below find their views.
        setContentView(R.layout.agenttoservices_bodyguard_service_complaint_select_organization);

        // Starts with an empty list; onResult fills it once the lookup succeeds.
        this.adapter = new OrganizationAdapter2(this, getApplicationContext(), new LinkedList());

        Intent intent = getIntent();

        this.changeOrganization = intent.getBooleanExtra(EXTRA_CHANGE_ORGANIZATION, false);
        this.organizationName = intent.getStringExtra(EXTRA_ORGANIZATION_NAME);
        this.organizationUnitId = intent.getIntExtra(EXTRA_ORGANIZATION_UNIT_ID, -2);
        this.organizationType = intent.getStringExtra(EXTRA_ORGANIZATION_TYPE);
        this.latitude = intent.getDoubleExtra(EXTRA_LATITUDE, -1.0D);
        this.longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, -1.0D);

        // Registered as the static lookup listener before the fetch starts, and cleared again in
        // onDestroy.
        OrganizationPickerController.setListener(this);
        this.organizationProvider = new OrganizationPickerController(this);
        // Fetches for the location from the intent; with no extras both coordinates are -1.0.
        this.organizationProvider.startFetch(this.latitude, this.longitude);

        this.organizationsList = ((ListView) findViewById(R.id.organizations_list));
        this.organizationsList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        this.organizationsList.setOnItemClickListener(this.organizationClickListener);

        this.shutDownButton = ((ImageButton) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down));
        this.shutDownButton.setOnClickListener(this.shutDownClickListener);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Clears the static listener so it no longer points at this destroyed activity.
        OrganizationPickerController.setListener(null);
        super.onDestroy();
    }

    /**
     * Reads the category record id from the intent (0 if absent), loads that OccurrenceCategory
     * and returns its category id, or -1 when no record is found.
     */
    private int findSelectedUnitId()
    {
    	long categorySelectedId = getIntent().getLongExtra( "bodyguard_occurrence_extra_selected_key", 0 );
    	
    	OccurrenceCategory category = OccurrenceCategory.findById( this, OccurrenceCategory.class, categorySelectedId );
    	
    	if( category != null )
    	{
    		return category.getCategoryId();
    	}
    	else
    	{
    		return -1;
    	}
    }

    /**
     * Opens the manual-entry screen with request code 1, which onActivityResult checks.
     */
    private void startTypeOrganization( String message, boolean complaintChangeOrganization, boolean noOrganizationsReturned)
    {
        Intent intent = new Intent( this, TypeOrganization.class );

        intent.putExtra( TypeOrganization.EXTRA_MESSAGE, message );
        intent.putExtra( TypeOrganization.EXTRA_COMPLAINT_CHANGE_ORGANIZATION, complaintChangeOrganization );
        intent.putExtra( TypeOrganization.EXTRA_COMPLAINT_OCCURRENCE_TYPE, this.organizationType );
        intent.putExtra( TypeOrganization.EXTRA_NO_ORGANIZATIONS_RETURNED, noOrganizationsReturned );

        // Only in change mode do the current name and unit id travel along, which TypeOrganization
        // uses to prefill its field.
        if ( complaintChangeOrganization )
        {
        	intent.putExtra( TypeOrganization.EXTRA_ORGANIZATION_NAME, this.organizationName );
            intent.putExtra( TypeOrganization.EXTRA_ORGANIZATION_UNIT_ID, this.organizationUnitId );
        }

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent )
    {
        // Manual-entry result: 201 (TypeOrganization.RESULT_FINISH) closes this picker too;
        // otherwise a returned name is passed to the controller.
        if ( requestCode == 1 )
        {
            if ( resultCode == 201 )
            {
                finish();
            }
            else if ( intent != null )
            {
                String organizationName = intent.getStringExtra( TypeOrganization.EXTRA_ORGANIZATION_NAME );
                
                // RESULT_OK sends the typed name to the category picker with unit id -1;
                // RESULT_CHANGE_ORGANIZATION (200) returns it as the new selection, also with -1.
                // Any other result, such as a plain back press, leaves the picker open.
                if( resultCode == Activity.RESULT_OK )
                {
                	organizationProvider.openCategoryPicker( organizationName, -1 );
                }
                else if ( resultCode == TypeOrganization.RESULT_CHANGE_ORGANIZATION )
                {
                	organizationProvider.returnSelection( -1, organizationName );
                }
            }
        }
        else if((requestCode == 555) && (resultCode == 500))
        {
            setResult( 500 );
            finish();
        }
    }

    @Override
    public String getScreenTitle()
    {
        return getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_title );
    }

    @Override
    public FeatureCategory getFeatureCategory()
    {
        return FeatureCategory.Complaint;
    }

    /**
     * Handles three lookup outcomes: a filled list, no organizations, or a web-service error; any
     * other value is ignored.
     */
    @Override
    public void onResult( OrganizationLookupResult result )
    {
        if ( result == OrganizationLookupResult.RESULT_OK )
        {
            Logger.info( "OrganizationPick", "Setting list of organizations..." );

            if ( this.adapter != null )
            {
                this.adapter.setItems( this.organizationProvider.getOrganizations() );
            }
        }
        else if ( result == OrganizationLookupResult.RESULT_NO_ORGANIZATIONS )
        {
        	// valueOf runs only in change mode, because && stops at a false first operand; a
        	// change for a survey shows the no-nearby warning, and every other case opens manual
        	// entry with the no-results message.
        	if ( (this.changeOrganization == true) && ( OccurrenceCategoryType.valueOf( this.organizationType ) == OccurrenceCategoryType.SURVEY ) )
        	{
        		showNoNearbyWarning();
        	}
        	else
        	{
	            Logger.info( "OrganizationPick", "Web service call did not return any organization" );
	            // The last argument marks that no organizations came back; TypeOrganization reads
	            // it when back is pressed.
	            startTypeOrganization( getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_select_organization_subTitle_no_organizations_returned ), this.changeOrganization, true );
        	}
        }
        else if ( result == OrganizationLookupResult.RESULT_WEBSERVICE_ERROR )
        {
            Logger.info( "OrganizationPick", "Error during webservice call" );
            // Shows retry and cancel choices instead of the list.
            showErrorDialog();
        }
    }
    
    /**
     * Same warning layout as showUnavailableCategoryWarning with a different title; its OK
     * listener is a DismissAndFinishListener rather than a DismissListener.
     */
    private void showNoNearbyWarning() 
    {
	  try 
	  {
	      LayoutInflater inflater = (LayoutInflater) getSystemService( "layout_inflater" );
	      View layout = inflater.inflate( R.layout.agenttoservices_bodyguard_service_complaint_generic_warning, null );
	      
	      TextView title = (TextView) layout.findViewById( R.id.warning_title );
	      TextView message = (TextView) layout.findViewById( R.id.warning_message );
	      
	      title.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_warning_no_nerby_returned_notice ) );
	      message.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_unavailable_category ) );
	      
	      AlertDialogBuilder builder = new AlertDialogBuilder( this );
	      builder.setCustomView( layout );
	      WarningDialog warning = builder.create();
		
		  warning.show();
		
		  Button okButton = (Button) layout.findViewById( R.id.button_ok );
		  okButton.setOnClickListener( new DismissAndFinishListener( this, warning ) );
	  }
	  catch( Exception e ) 
	  {
		// Any exception is printed to the stack trace and not rethrown.
		e.printStackTrace();
	  }
    }
    
    /**
     * Public entry point to the private unavailable-category warning.
     */
    public void showUnavailableWarning() 
    {
	  this.showUnavailableCategoryWarning();
    }
    
    private void showUnavailableCategoryWarning() 
    {
	  try 
	  {
	      LayoutInflater inflater = (LayoutInflater) getSystemService( "layout_inflater" );
	      View layout = inflater.inflate( R.layout.agenttoservices_bodyguard_service_complaint_generic_warning, null );
	      
	      TextView title = (TextView) layout.findViewById( R.id.warning_title );
	      TextView message = (TextView) layout.findViewById( R.id.warning_message );
	      
	      title.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_generic_warning_notice ) );
	      message.setText( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_unavailable_category ) );
	      
	      AlertDialogBuilder builder = new AlertDialogBuilder( this );
	      builder.setCustomView( layout );
	      WarningDialog warning = builder.create();
		
		  warning.show();
		
		  Button okButton = (Button) layout.findViewById( R.id.button_ok );
		  okButton.setOnClickListener( new DismissListener( this, warning ) );
	  }
	  catch( Exception e ) 
	  {
		e.printStackTrace();
	  }
    }
    
    /**
     * Non-cancelable dialog whose positive button gets a RetryLookupListener and whose negative
     * button gets a DialogFinishListener, both built with this activity.
     */
    private void showErrorDialog() 
    {
	  try 
	  {
	      AlertDialogBuilder builder = new AlertDialogBuilder( this );
	      builder.setTitle( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error_title ) );
	      builder.setContent( this.getResources().getString( R.string.agenttoServices_bodyguard_service_occurrence_complaint_organization_picker_error ) );
	      builder.setCancelable( false );
	      
	      builder.setPositiveButton( this.getResources().getString( R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing_try_again_button ), new RetryLookupListener( this ) );
	      builder.setNegativeButton( this.getResources().getString( R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_cancel ), new DialogFinishListener( this ) );
	      
	      WarningDialog dialog = builder.create();
	      dialog.show();
	  }
	  catch( Exception e ) 
	  {
		e.printStackTrace();
	  }
    }
}
