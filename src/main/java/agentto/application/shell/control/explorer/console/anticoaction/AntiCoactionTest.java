/*
 * A grid screen whose title and subtitle come from intent extras, with a plain subtitle text and a
 * confirm button labeled with the cancellation string; pressing confirm calls the controller's
 * finishWithSlideDown.
 */
package agentto.application.shell.control.explorer.console.anticoaction;

import agentto.application.R;

import android.os.Bundle;
import android.view.View;

public class AntiCoactionTest extends AbsAntiCoaction {
private String title;
private String subtitle;
public static final String TITLE_EXTRA_KEY = "ActivityTitle";
public static final String SUBTITLE_EXTRA_KEY = "ActivitySubtitle";
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Extras are read before super.onCreate because the base onCreate calls getSubtitle while
	// building the screen. Without extras, both fields stay null.
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		this.title = extras.getString(TITLE_EXTRA_KEY);
		this.subtitle = extras.getString(SUBTITLE_EXTRA_KEY);
	}
	super.onCreate(savedInstanceState);
}
@Override
protected String getSubtitle() {
	return this.subtitle;
}
@Override
protected boolean hasSubtitleButton() {
	return false;
}
@Override
protected String getButtonText() {
	return getString(R.string.agenttoServices_bodyguard_service_incident_send_cancellation);
}
@Override
public String getScreenTitle() {
	return this.title;
}
public void onClick(View v) {
	// Only the confirm tag triggers an action; hasSubtitleButton is false, so no subtitle button
	// is wired here.
	if(v.getTag().equals(CONFIRM_BUTTON_TAG))
		this.controller.finishWithSlideDown();
}
}
