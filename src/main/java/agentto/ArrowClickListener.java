/*
 * Toggles both grids of PeopleFragment from one listener shared by two header views. Each arrow
 * rotates between 0 and -90 degrees as its grid hides or shows.
 */
package agentto;

import android.view.View;

class ArrowClickListener implements View.OnClickListener {
    final PeopleFragment outer;

    ArrowClickListener(PeopleFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View view) {
        // The two headers are told apart by the clicked view; a click from any other view does
        // nothing.
        if (view.equals(outer.collapseClickDummy)) {
            if (outer.shareGrid.getVisibility() == View.VISIBLE) {
                outer.animateArrow(outer.shareArrow, 0, -90);
                outer.shareGrid.setVisibility(View.GONE);
            } else {
                outer.animateArrow(outer.shareArrow, -90, 0);
                outer.shareGrid.setVisibility(View.VISIBLE);
            }
        } else if (view.equals(outer.expandNotShareLayout)) {
            if (outer.notShareGrid.getVisibility() == View.VISIBLE) {
                outer.animateArrow(outer.notShareArrow, 0, -90);
                outer.notShareGrid.setVisibility(View.GONE);
            } else {
                outer.animateArrow(outer.notShareArrow, -90, 0);
                outer.notShareGrid.setVisibility(View.VISIBLE);
                // When both grids end up open, the scroll is posted to run later on the UI thread
                // rather than during this click.
                if (outer.shareGrid.getVisibility() == View.VISIBLE) {
                    outer.rootView.post(new ScrollToListRunnable(this));
                }
            }
        }
    }
}
