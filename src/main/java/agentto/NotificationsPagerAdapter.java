/*
 * Supplies the notification pager with one list fragment per page up to
 * NotificationsActivity.pageLimit, each titled from the activity's stripeTitles array.
 */
package agentto;

import agentto.application.shell.control.explorer.notification.NotificationsActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class NotificationsPagerAdapter extends FragmentPagerAdapter implements TitleProvider {
	final NotificationsActivity activity;

	public NotificationsPagerAdapter(NotificationsActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return NotificationsListFragment.newInstance(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return -2;
	}

	@Override
	public int getCount() {
		return NotificationsActivity.pageLimit;
	}

	@Override
	public String getPageTitle(int position) {
		return activity.stripeTitles[position];
	}
}
