/*
 * Supplies the people-panel pages and records each newly created fragment on the activity, where
 * the handlers and listeners reach it. Page 0 is the list fragment, page 1 is contactSync and page
 * 2 is the panel listener.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PeoplePagerAdapter extends FragmentPagerAdapter implements
        TitleProvider {

	final PeoplePanelActivity activity;

	public PeoplePagerAdapter(PeoplePanelActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
    @Override
    public int getCount() {
    	return PeoplePanelActivity.PAGE_COUNT;
    }

    @Override
	public Fragment getItem(int index) {
    	switch (index) {
        case 0:
        	Logger.info("PROFILING_PeoplePanel","newInstance of PeopleFragment");
            PeoplePanelActivity.setListFragment(activity, PeopleFragment.newInstance(index));
            return PeoplePanelActivity.getListFragment(activity);

        case 1:
        	Logger.info("PROFILING_PeoplePanel","newInstance of ContactFragment");
            activity.contactSync = ContactListFragment.newInstance(index);
            return activity.contactSync;

        case 2:
        	Logger.info("PROFILING_PeoplePanel","newInstance of RecentFragment");
            PeoplePanelActivity.setPanelListener(activity, RecentsFragment.newInstance(index));
            return PeoplePanelActivity.getPanelListener(activity);
        }
        // Any index above 2 returns null, so only the first three pages get a fragment.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page counts as
        // changed and is rebuilt.
        return -2;
    }

    @Override
    public String getPageTitle(int position) {
    	// Titles are indexed by page position, so stripeTitles needs at least getCount() entries.
    	return activity.stripeTitles[position];
    }
}
