/*
 * Manual-entry screen where the user types an organization name, started for a result by
 * ComplaintOrganizationPicker. onCreate reads the prompt, the change flag, the no-results flag and
 * any earlier name from the intent, prefills the field only for a name that was typed before, and
 * hands the OK button to OrganizationNameConfirmListener; static accessors expose the field and
 * the change flag to it.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.Logger;
import agentto.OrganizationNameConfirmListener;
import agentto.application.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class TypeOrganization extends Activity
{
	/**
	 * Result codes ComplaintOrganizationPicker checks: 200 makes it return the typed name as the
	 * selection, 201 makes it finish.
	 */
	public static final int RESULT_CHANGE_ORGANIZATION = 200;
	public static final int RESULT_FINISH = 201;

	/**
	 * Extra keys shared with ComplaintOrganizationPicker, which writes them when it starts this
	 * screen.
	 */
	public static String EXTRA_MESSAGE = "message";
	public static String EXTRA_ORGANIZATION_NAME = "organizationName";
	public static String EXTRA_ORGANIZATION_UNIT_ID = "organizationUnitId";
	public static String EXTRA_COMPLAINT_CHANGE_ORGANIZATION = "complaintChangeOrganization";
	public static String EXTRA_COMPLAINT_OCCURRENCE_TYPE = "complaintOccurrenceType";
	public static String EXTRA_NO_ORGANIZATIONS_RETURNED = "noOrganizationsReturned";

	private TextView organizationNameTitle;
	private EditText organizationNameText;
	
	private Button okButton;
	
	private boolean changeOrganization;
	
	private String organizationName;
	/**
	 * -2 when the intent has no id.
	 */
	private int organizationUnitId;
	
	private boolean noOrganizationsReturned;
	
	/**
	 * Attached to the OK button in onCreate.
	 */
	View.OnClickListener okClickListener = new OrganizationNameConfirmListener( this );

	/**
	 * Static accessors for the confirm listener.
	 */
	public static EditText getOrganizationNameText(TypeOrganization screen) {
		return screen.organizationNameText;
	}

	public static boolean isChangeOrganization(TypeOrganization screen) {
		return screen.changeOrganization;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    setContentView( R.layout.agenttoservices_bodyguard_service_complaint_select_organization_dialog );
	    
	    this.organizationNameTitle = (TextView) findViewById( R.id.organization_name_title );
	    this.organizationNameText = (EditText) findViewById( R.id.organization_name_text );
	    this.okButton = (Button) findViewById( R.id.btn_ok );
	    
	    Intent intent = getIntent();
	    
	    String title = intent.getStringExtra( TypeOrganization.EXTRA_MESSAGE );
	    
	    this.changeOrganization = intent.getBooleanExtra( EXTRA_COMPLAINT_CHANGE_ORGANIZATION, false );
	    
	    this.organizationNameTitle.setText( title );
        
	    this.organizationUnitId = intent.getIntExtra( TypeOrganization.EXTRA_ORGANIZATION_UNIT_ID, -2 );
	    
	    this.organizationName = intent.getStringExtra( TypeOrganization.EXTRA_ORGANIZATION_NAME );
	    
	    this.noOrganizationsReturned = intent.getBooleanExtra( EXTRA_NO_ORGANIZATIONS_RETURNED, false );
	    
	    // Prefills only in change mode with unit id -1, the id the picker pairs with a typed name;
	    // the cursor then goes to the end, e.g. after the fourth character of a four-letter name.
	    if ( (this.changeOrganization == true) && (this.organizationUnitId == -1) )
	    {
	    	Logger.info( "OrganizationPick", "Organization: " + this.organizationName );	
	    	this.organizationNameText.setText( this.organizationName );
	    	this.organizationNameText.setSelection( this.organizationName.length() );
	    }
	    
	    this.okButton.setOnClickListener( this.okClickListener );
	    
	    super.onCreate( savedInstanceState );
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back after an empty lookup outside change mode sets RESULT_FINISH so the picker closes
		// too; otherwise back sets no result code here and the picker stays open.
		if ( (this.noOrganizationsReturned == true) && (this.changeOrganization == false) )
		{
			this.setResult( RESULT_FINISH );
		}
		
		super.onBackPressed();
	}
}
