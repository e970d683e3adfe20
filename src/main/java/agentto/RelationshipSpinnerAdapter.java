/*
 * An array adapter for the AddToTrustedNetworkByEmail panel whose rows are TextViews, coloured to
 * match whether their parent view is enabled.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class RelationshipSpinnerAdapter extends ArrayAdapter {
    final AddToTrustedNetworkByEmail panel;

    public RelationshipSpinnerAdapter(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail,
                                     Context ctx, int txtViewResourceId, String[] objects) {
        super(ctx, txtViewResourceId, objects);
        this.panel = addToTrustedNetworkByEmail;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // The cast requires the item layout to be a single TextView.
        TextView v = (TextView) super.getView(pos, cnvtView, prnt);
        // The text is black while the parent is enabled and the opaque grey 0xFFB8B8B8 when it is
        // disabled, matching ManagingPeopleAdapter.
        v.setTextColor(prnt.isEnabled() ? Color.BLACK : 0xFFB8B8B8);
        return v;
    }
}
