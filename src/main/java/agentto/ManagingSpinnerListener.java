/*
 * Spinner listener that re-evaluates the ManagingPeople save button whenever a relationship choice
 * is selected; clearing the selection changes nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;

import android.view.View;
import android.widget.AdapterView;

public class ManagingSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ManagingPeople panel;

    public ManagingSpinnerListener(ManagingPeople panel1) {
        panel = panel1;
    }

    /**
     * The chosen position and id are not passed on; refreshSaveButton receives only the panel.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        ManagingPeople.refreshSaveButton(panel);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        return;
    }

}
