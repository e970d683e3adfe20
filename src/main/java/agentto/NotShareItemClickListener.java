/*
 * Passes clicks on cells of the not-share grid unchanged to the presenter's onItemClick, the same
 * target the share grid's listener uses.
 */
package agentto;

import android.view.View;
import android.widget.AdapterView;

class NotShareItemClickListener implements AdapterView.OnItemClickListener {
    final PeopleFragment outer;

    NotShareItemClickListener(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        outer.presenter.onItemClick(parent, view, position, id);
    }
}
