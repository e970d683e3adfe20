package agentto;

import agentto.application.shell.control.explorer.notification.NotificationsActivity;

/**
 * Supplies one NotificationsListFragment per page position.
 */
public class NotificationsPagerAdapter extends alx implements akq {
	final NotificationsActivity activity;

	public NotificationsPagerAdapter(NotificationsActivity activity, alj fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public alc a(int position) {
		return NotificationsListFragment.newInstance(position);
	}

	@Override
	public int a(Object object) {
		return -2;
	}

	/**
	 * The page count comes from pageLimit, so stripeTitles needs at least that many entries.
	 */
	@Override
	public int a() {
		return NotificationsActivity.pageLimit;
	}

	@Override
	public String b(int position) {
		return activity.stripeTitles[position];
	}
}
