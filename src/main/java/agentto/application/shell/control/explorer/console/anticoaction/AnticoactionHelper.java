/*
 * Intro screen showing two HTML-formatted messages from string resources and a choose button whose
 * OpenCategoriesClickListener is given this activity. Back is intercepted: instead of leaving, it
 * shows an incomplete-registration dialog with a single OK button handled by
 * DismissClickListener3.
 */
package agentto.application.shell.control.explorer.console.anticoaction;

import agentto.AlertDialogBuilder;
import agentto.DismissClickListener3;
import agentto.FeatureCategory;
import agentto.OpenCategoriesClickListener;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

public class AnticoactionHelper 
	extends AgenttoActivity{
private TextView correctImageMessage;
private TextView incorrectImageMessage;
private Button chooseButton;
@Override
protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.shell_control_choose_anticoaction_category);
	super.onCreate(savedInstanceState);
	this.correctImageMessage = (TextView) findViewById(R.id.shell_control_choose_anticoaction_category_correct_image_message);
	// Html.fromHtml turns the markup in the string resource into styled spans, and the SPANNABLE
	// buffer type stores the text as a Spannable.
	this.correctImageMessage.setText(
			Html.fromHtml(getString(R.string.shell_control_explorer_console_antiCoaction_correctImage_message)), 
			TextView.BufferType.SPANNABLE);
	this.incorrectImageMessage = (TextView) findViewById(R.id.shell_control_choose_anticoaction_category_incorrect_image_message);
	this.incorrectImageMessage.setText(
			Html.fromHtml(getString(R.string.shell_control_explorer_console_antiCoaction_incorrectImage_message)), 
			TextView.BufferType.SPANNABLE);
	this.chooseButton = (Button) findViewById(R.id.shell_control_choose_anticoaction_category_choose_button);
	this.chooseButton.setOnClickListener(new OpenCategoriesClickListener(this));
}
@Override
public void onBackPressed() {
	// Overrides the default back behaviour, so this activity is not finished here; only the dialog
	// is shown.
	AlertDialogBuilder databuilder = new AlertDialogBuilder(this);
	databuilder.setPositiveButtonRes(R.string.shell_ok, new DismissClickListener3(this));
	databuilder.setTitleRes(R.string.shell_control_explorer_incomplete_register_dialog_title);
	databuilder.setContentRes(R.string.shell_control_explorer_incomplete_register_exit_dialog_message);
	Dialog dataconfirm = databuilder.create();
	dataconfirm.show();
}
@Override
public String getScreenTitle() {
	return getString(R.string.shell_agentto);
}
@Override
public FeatureCategory getFeatureCategory() {
	return FeatureCategory.Other;
}
}
