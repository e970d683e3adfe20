package agentto;

import android.content.Context;

/**
 * One organization of the organizations panel, with whether it has active items and whether it
 * has news (new professional notifications or unread professional chats).
 */
public class OrganizationNotificationItem {

	public Organization2 organization;
	public boolean active;
	public boolean newNotifications;

	private final Context context;

	public OrganizationNotificationItem(Context context) {
		this.context = context;
	}
}
