/*
 * Registration screen in two passes on top of the grid. On the first pass chosenItem is null, so
 * the subtitle is a button showing the category name. Pressing confirm then relaunches the same
 * intent with the picked option's text added. On the second pass chosenItem is set, the subtitle
 * becomes a confirmation line, and confirm goes to the controller's onRegisterClick. Back and the
 * subtitle button both call the controller's openCategories. showErrorDialog builds a custom
 * dialog kept in a field and reachable through getDialog.
 */
package agentto.application.shell.control.explorer.console.anticoaction;

import agentto.AlertDialogBuilder;
import agentto.DismissAndRefreshClickListener;
import agentto.application.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RegisterAntiCoaction extends AbsAntiCoaction {
/**
 * Intent extra key for the first-pass pick; its presence in the launching intent switches the
 * screen to the second pass.
 */
public final String chosenItemExtraKey = "chosenItemExtra";
private String chosenItem;
private Dialog dialog;
public static Dialog getDialog(RegisterAntiCoaction coaction) {
	return coaction.dialog;
}
public String getChosenItem() {
	return this.chosenItem;
}
public void setChosenItem(String chosenItem) {
	this.chosenItem = chosenItem;
}
@Override
protected String getSubtitle() {
	// Null on the first pass, where setupSubtitle uses the subtitle button and never asks for this
	// text.
	return this.chosenItem == null ? null : getString(R.string.shell_control_explorer_console_antiCoaction_confirm_item_selection_subtitle);
}

@Override
protected boolean hasSubtitleButton() {
	return (this.chosenItem == null);
}
@Override
protected String getButtonText() {
	return getString(R.string.shell_control_explorer_console_antiCoaction_define_image_button);
}
@Override
public String getScreenTitle() {
	return getString(R.string.shell_agentto);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Read before super.onCreate because the base onCreate calls hasSubtitleButton and
	// getSubtitle, which both depend on chosenItem.
	Bundle bundle = getIntent().getExtras();
	if(bundle != null)
		this.chosenItem = bundle.getString(chosenItemExtraKey);
	super.onCreate(savedInstanceState);
}
public void onClick(View v) {
	// The subtitle button exists only on the first pass, so this branch cannot fire on the second.
	if(v.getTag().equals(this.SUBTITLE_BUTTON_TAG))
		this.controller.openCategories();
	else if(this.chosenItem == null){
		// First pick: restart with the chosen item so it can be confirmed
		Intent i = getIntent();
		// The reused intent still holds the category extra, so the restarted screen loads the same
		// category, reshuffled. getSelectedItem is non-null here because confirm is enabled only
		// while an image is selected.
		i.putExtra(chosenItemExtraKey, this.getSelectedItem().toString());
		this.finish();
		startActivity(i);
	}
	else
		this.controller.onRegisterClick(v);
}
@Override
public void onBackPressed() {
	this.controller.openCategories();
}
/**
 * Builds the error dialog from a custom layout whose one button gets a
 * DismissAndRefreshClickListener bound to this activity.
 */
public void showErrorDialog() {
	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	View layout = inflater.inflate(R.layout.leading_custom_dialog_neutral_button, null);
	AlertDialogBuilder builder = new AlertDialogBuilder(this);
	builder.setTitleRes(R.string.shell_control_explorer_console_antiCoaction_error_dialog_title);
	TextView message = (TextView) layout.findViewById(R.id.leading_custom_dialog_neutral_button_message);
	message.setText(R.string.shell_control_explorer_console_antiCoaction_error_dialog_message);
	Button button = (Button) layout.findViewById(R.id.leading_custom_dialog_neutral_button_button);
	button.setText(R.string.shell_control_explorer_console_antiCoaction_error_dialog_button);
	button.setOnClickListener(new DismissAndRefreshClickListener(this));
	builder.setCustomView(layout);
	// Stored before showing so getDialog can return it while it is on screen; each call replaces
	// the stored reference.
	this.dialog = builder.create();
	dialog.show();
}

}
