/*
 * Keeps the activity's refresh button in step with the selected pager page. The button shows only
 * on page 1, the contacts page that PeoplePagerAdapter stores as contactSync, and is enabled there
 * only while no contact sync is running. Scroll callbacks are ignored.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

public class PageChangeListener implements OnPageChangeListener {
    final PeoplePanelActivity activity;

    public PageChangeListener(PeoplePanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
            // Page 1 is the page whose fragment is stored in activity.contactSync; every other
            // index hides and disables the button.
            if (index == 1) {
                /*No contacts in the list, hide refresh button*/
                if ((activity.contactSync != null) && (activity.contactSync.contactsList.getAdapter().getCount() == 0)) {
                    PeoplePanelActivity.getRefreshButton(activity).setVisibility(View.INVISIBLE);
                } else {
                    // Check if isSyncing and disable refresh button if so
                    PeoplePanelActivity.getRefreshButton(activity).setVisibility(View.VISIBLE);
                    // When contactSync is still null the else branch runs, so the button becomes
                    // visible before the contacts page exists. Its enabled state then follows the
                    // static isSyncing flag that ContactListFragment shares.
                    if (ContactListFragment.isSyncing) {
                        Logger.info("ContactFragment","PeoplePanelActivity - isSyncing: "+ContactListFragment.isSyncing);
                        PeoplePanelActivity.getRefreshButton(activity).setClickable(false);
                        PeoplePanelActivity.getRefreshButton(activity).setEnabled(false);
                    } else {
                        PeoplePanelActivity.getRefreshButton(activity).setClickable(true);
                        PeoplePanelActivity.getRefreshButton(activity).setEnabled(true);
                    }
                }
            } else {
                PeoplePanelActivity.getRefreshButton(activity).setVisibility(View.INVISIBLE);
                PeoplePanelActivity.getRefreshButton(activity).setClickable(false);
                PeoplePanelActivity.getRefreshButton(activity).setEnabled(false);
            }
    }
}
