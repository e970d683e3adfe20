package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.application.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * The header bar of an Agentto screen: the view group agentto_acitivity_default_header with its
 * title, an optional subtitle, its buttons (numbered in layout order) and an optional progress
 * indicator. Views are looked up on each call, so the bar works whether the screen sets its
 * content before or after the base onCreate, and does nothing on screens without a header.
 */
public class HeaderBar {
	private final Activity activity;

	public HeaderBar(Activity activity) {
		this.activity = activity;
	}

	private ViewGroup getHeader() {
		return (ViewGroup) activity.findViewById(R.id.agentto_acitivity_default_header);
	}

	public void setSubtitleVisible(boolean visible) {
		View subtitle = activity.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_header_subtitle);
		if (subtitle != null) {
			subtitle.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the header button at index.
	 */
	public void setButtonVisibility(int index, int visibility) {
		ArrayList<View> buttons = getButtons();
		if (index >= 0 && index < buttons.size()) {
			buttons.get(index).setVisibility(visibility);
		}
	}

	public void setButtonsEnabled(boolean enabled) {
		for (View button : getButtons()) {
			button.setEnabled(enabled);
			button.setClickable(enabled);
		}
	}

	public void setProgressVisible(boolean visible) {
		ViewGroup header = getHeader();
		if (header != null) {
			for (View v : collect(header, ProgressBar.class, new ArrayList<View>())) {
				v.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	private ArrayList<View> getButtons() {
		ViewGroup header = getHeader();
		ArrayList<View> buttons = new ArrayList<View>();
		if (header != null) {
			collect(header, ImageButton.class, buttons);
		}
		return buttons;
	}

	private static ArrayList<View> collect(ViewGroup group, Class type, ArrayList<View> found) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child)) {
				found.add(child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, type, found);
			}
		}
		return found;
	}
}
