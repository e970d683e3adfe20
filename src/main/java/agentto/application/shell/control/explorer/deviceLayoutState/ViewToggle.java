package agentto.application.shell.control.explorer.deviceLayoutState;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The button of a map screen that switches between the map and the AR view. Toggled means the AR
 * view is shown; the state is the button's selected state, so a selector drawable can show it.
 */
public class ViewToggle extends ImageButton {

	public ViewToggle(Context context) {
		super(context);
		setImageResource(agentto.application.R.drawable.view_toggle);
	}

	public boolean isToggled() {
		return isSelected();
	}

	public void setToggled(boolean toggled) {
		setSelected(toggled);
	}
}
