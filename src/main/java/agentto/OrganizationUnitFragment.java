package agentto;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The units of an organization whose chats the user can switch to. OrganizationAdapter binds one
 * row per unit, with the unread count of that unit's chat.
 */
public class OrganizationUnitFragment extends Fragment {

	/**
	 * The units listed, in row order.
	 */
	List<OrganizationUnit> units = new ArrayList<OrganizationUnit>();

	/**
	 * The context rows are inflated with; the activity once the fragment is attached.
	 */
	Context context;

	/**
	 * Passed to GeolocatedChatEntity.countUnreadForUnit as the dispatcher organization id.
	 */
	long currentUser;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
}
