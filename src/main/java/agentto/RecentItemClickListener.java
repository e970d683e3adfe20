/*
 * Forwards taps on recents grid cells to the owning fragment's loader, which the fragment's
 * onCreate has to have created first.
 */
package agentto;

import android.view.View;
import android.widget.AdapterView;

class RecentItemClickListener implements AdapterView.OnItemClickListener {

    final RecentsFragment fragment;
    
    RecentItemClickListener(RecentsFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View v, int position, long id) {
        fragment.loader.onRecentClicked(parent, v, position, id);
    }
}
