/*
 * Opens the add-by-email screen when the empty panel's add image is clicked. It starts that screen
 * through the host activity with request code 0.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.content.Intent;
import android.view.View;

class AddByEmailClickListener2 implements View.OnClickListener {
    final PeopleFragment outer;

    AddByEmailClickListener2(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(outer.getActivity(), AddToTrustedNetworkByEmail.class);
        outer.getActivity().startActivityForResult(intent, 0);
    }
}
