/*
 * An array adapter for the BaseManagingPeople screen whose rows are TextViews, coloured by whether
 * their parent view is enabled.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.BaseManagingPeople;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ManagingPeopleAdapter extends ArrayAdapter {
    final BaseManagingPeople people;

    public ManagingPeopleAdapter(BaseManagingPeople people, Context context, int txtViewResourceId, String[] objects) {
        super(context, txtViewResourceId, objects);
        this.people = people;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // The cast requires each row layout to be a single TextView.
        TextView v = (TextView) super.getView(pos, cnvtView, prnt);
        // The text is black when the parent is enabled and the opaque grey 0xFFB8B8B8 otherwise,
        // so disabling the parent greys every row.
        v.setTextColor(prnt.isEnabled() ? Color.BLACK : 0xFFB8B8B8);
        return v;
    }
}
