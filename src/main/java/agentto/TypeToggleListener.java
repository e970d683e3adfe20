/*
 * Checkbox listener for a ManagingPeople screen that switches the share-position label between the
 * two texts given at construction and re-evaluates the save button.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;

import android.widget.CompoundButton;

public class TypeToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ManagingPeople panel;

    private final String checkedText;
    private final String uncheckedText;

    public TypeToggleListener(ManagingPeople panel1, String checkedText1, String uncheckedText1) {
        panel = panel1;
        checkedText = checkedText1;
        uncheckedText = uncheckedText1;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked_) {
        // Checked shows checkedText and unchecked shows uncheckedText; both strings are fixed when
        // the listener is built.
        panel.sharePositionIndicator.setText(isChecked_ ? checkedText : uncheckedText);
        ManagingPeople.refreshSaveButton(panel);
    }

}
