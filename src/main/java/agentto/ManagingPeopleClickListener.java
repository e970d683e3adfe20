/*
 * Reloads the BaseManagingPeople screen's data, through its loadData method, whenever the view
 * this listener is attached to is clicked.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.BaseManagingPeople;

import android.view.View;

public class ManagingPeopleClickListener implements View.OnClickListener {
    final BaseManagingPeople people;

    public ManagingPeopleClickListener(BaseManagingPeople people) {
        this.people = people;
    }

    @Override
    public void onClick(View view) {
        people.loadData();
    }
}
