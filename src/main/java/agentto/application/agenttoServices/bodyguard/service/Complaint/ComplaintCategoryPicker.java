/*
 * Lets the user pick a survey or complaint category, built on the shared CategoryPicker. onCreate
 * reads four intent options: the organization unit id, whether to warn about the occurrence type,
 * whether the user is changing a category, and anonymity. These options decide which warning
 * appears first and which picks are refused. An accepted pick is either forwarded to
 * ComplaintCreation with the organization extras or returned to the caller as the result. A SURVEY
 * pick with unit id -1 is refused unless its category id is 84, both on click and in
 * isBackAllowed.
 */
package agentto.application.agenttoServices.bodyguard.service.Complaint;

import agentto.WarningDialog;
import agentto.AlertDialogBuilder;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CategoryPicker;
import agentto.WarningDialogClickListener;
import agentto.OccurrenceCategoryType;
import agentto.FeatureCategory;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ComplaintCategoryPicker extends CategoryPicker {
    public static final String EXTRA_OCCURRENCE_TYPE = "occurrenceType";
    public static final String EXTRA_SHOW_DIALOG_OCCURRENCE_TYPE = "showDialogOccurrenceType";
    public static final String EXTRA_FROM_CHANGE_CATEGORY = "fromComplaintChangeCategory";
    public static final String EXTRA_IS_ANONYMOUS = "isComplaintAnonymous";
    private int organizationUnitId;
    private boolean showDialogOccurrenceType;
    private boolean fromChangeCategory;
    private boolean isAnonymous;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra becomes -2, so only an explicit -1 triggers the unit checks here and in
        // onItemClick.
        organizationUnitId = intent.getIntExtra("organizationUnitId", -2);
        showDialogOccurrenceType = intent.getBooleanExtra(EXTRA_SHOW_DIALOG_OCCURRENCE_TYPE, false);
        fromChangeCategory = intent.getBooleanExtra(EXTRA_FROM_CHANGE_CATEGORY, false);
        isAnonymous = intent.getBooleanExtra(EXTRA_IS_ANONYMOUS, false);
        // At most one warning is shown, and the unit warning takes precedence over the anonymity
        // warning.
        if (showDialogOccurrenceType && organizationUnitId == -1)
            showWarning(getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_choose_another_problem));
        else if (fromChangeCategory && isAnonymous)
            showWarning(getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_some_categories_unavailable));

        super.onCreate(savedInstanceState);
    }

    @Override
    public Intent createForwardIntent() {
        Intent intent = new Intent(this, ComplaintCreation.class);
        // Copies the unit id and name from the incoming intent; here a missing unit id becomes -1
        // rather than -2.
        intent.putExtra("organizationUnitId", getIntent().getIntExtra("organizationUnitId", -1));
        intent.putExtra("organizationName", getIntent().getStringExtra("organizationName"));
        return intent;
    }

    @Override
    public void confirmSelection(){
    	// Finishes with the literal result code 500.
    	setResult(500);
    	finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the base class's back handling.
        finish();
    }

	@Override
	public String getTitleBase() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title);
	}

	@Override
	public String getSubtitleText() {
		return getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_subTitle);
	}

	@Override
	public ArrayList getOccurrenceTypes() {
		// Both entries are the enum names as strings, in the order SURVEY then COMPLAINT.
		ArrayList occurrenceTypes = new ArrayList();
		occurrenceTypes.add(OccurrenceCategoryType.SURVEY.toString());
		occurrenceTypes.add(OccurrenceCategoryType.COMPLAINT.toString());
		return occurrenceTypes;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Complaint;
	}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id){
        Cursor cursor = (Cursor) adapter.getItem(position);

        if(cursor != null){
            // The column name must match the database spelling; valueOf throws if the stored type
            // is not an OccurrenceCategoryType name.
            String occurrenceType = cursor.getString(cursor.getColumnIndex("OccourenceType"));
            int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
            // For example, SURVEY with unit -1 and category 12 shows the warning and nothing is
            // forwarded; the same pick with category 84 proceeds.
            if((OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.SURVEY) && (organizationUnitId == -1) && (categoryId != 84)){
                showWarning(getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_category_picker_warning_choose_another_problem));
            }else{
                // Either forwards the selection to the next screen (request 555) or returns it to
                // the caller with RESULT_SELECTED.
                if(forwardResult){
                    // forwardResult and forwardIntent are inherited; request code 555 is used for
                    // the forwarded screen.
                    forwardIntent.putExtra("bodyguard_occurrence_extra_selected_key", id);
                    // Assumes the row view is a TextView and passes its label along with the row
                    // id.
                    forwardIntent.putExtra("bodyguard_occurrence_extra_selected_value", ((TextView) view).getText());
                    forwardIntent.putExtra(EXTRA_OCCURRENCE_TYPE, occurrenceType);
                    startActivityForResult(forwardIntent, 555);
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("bodyguard_occurrence_extra_selected_key", id);
                    intent.putExtra("bodyguard_occurrence_extra_selected_value", ((TextView) view).getText());
                    intent.putExtra(EXTRA_OCCURRENCE_TYPE, occurrenceType);
                    setResult(RESULT_SELECTED, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Shows a dialog with a warning message
     */
    private void showWarning(String message) {
        // Any failure while building the dialog is printed and swallowed, so the picker keeps
        // running without the warning.
        try {
            LayoutInflater inflater;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.agenttoservices_bodyguard_service_complaint_generic_warning, null);
            TextView titleTextView = (TextView) layout.findViewById(R.id.warning_title);
            TextView messageTextView = (TextView) layout.findViewById(R.id.warning_message);
            titleTextView.setText(getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_title_generic_warning_notice));
            messageTextView.setText(message);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setCustomView(layout);
            WarningDialog dialog = builder.create();
            dialog.show();
            Button button = (Button) layout.findViewById(R.id.button_ok);
            // The OK listener is attached after show, using the button from the inflated layout.
            button.setOnClickListener(new WarningDialogClickListener(this,dialog));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Surveys are not allowed for unpublished units (except category 84) nor for anonymous complaints
     */
    @Override
    public boolean isBackAllowed(int position){
        Cursor cursor = (Cursor) adapter.getItem(position);

        if(cursor != null){
            String occurrenceType = cursor.getString(cursor.getColumnIndex("OccourenceType"));
            int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryId"));
            // Unlike onItemClick, this check also refuses surveys for anonymous complaints; for
            // example, an anonymous SURVEY with category 84 returns false.
            if(((OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.SURVEY) && (organizationUnitId == -1) && (categoryId != 84)) ||
                    ((OccurrenceCategoryType.valueOf(occurrenceType) == OccurrenceCategoryType.SURVEY) && isAnonymous)){
                return false;
            }else{
                return true;
            }
        }

        // A position with no cursor does not block going back.
        return true;
    }

}
