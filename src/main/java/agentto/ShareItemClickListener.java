/*
 * Passes clicks on cells of the share grid unchanged to the presenter's onItemClick; long presses
 * go to PeopleFragment instead.
 */
package agentto;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final PeopleFragment outer;

    ShareItemClickListener(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        outer.presenter.onItemClick(parent, view, position, id);
    }
}
