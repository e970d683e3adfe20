/*
 * Base for stakeholder map points. Each point owns an AddressView balloon titled with the
 * organization name or the person name. The stakeholder is reloaded from the database each time
 * the location is asked for. The balloon's address lookup starts in the constructor through
 * getLocation, so context must be assigned before that call. Tapping the balloon toggles the
 * detail through StakeholderDetailClickListener.
 */
package agentto;

import android.content.Context;
import android.view.View;

public abstract class StakeholderMapPoint extends MapPointItem {

	public static final int FRAME_DEFAULT = 0;
	public static final int FRAME_HIGHLIGHTED = 1;
	protected Stakeholder stakeholder;
	protected final AddressView balloon;
	protected Context context;

	public StakeholderMapPoint(Stakeholder stakeholder, Context context) {
		this.stakeholder = stakeholder;
		balloon = new AddressView(
				stakeholder.getStakeholderCategory() == StakeholderCategory.ORGANIZATION ? stakeholder
						.getOrganizationName() : stakeholder.getPersonName());
		// Must precede the lookup below, since getLocation reads the database through this
		// context.
		this.context = context;
		balloon.startLookup(this.context, getLocation());
	}

	@Override
	public Position2 getLocation() {
		// Reload the stored stakeholder so its latest position is used
		if (stakeholder.getId() > 0L) {
			// Only ids above 0 are reloaded; an unsaved stakeholder keeps its in-memory position.
			stakeholder = Stakeholder.findById(context,
					Stakeholder.class, stakeholder.getId());
		}
		return stakeholder.getPosition();
	}

	@Override
	public String getTitle() {
		// The title is the row id as text, e.g. "42".
		return String.valueOf(stakeholder.getId());
	}

	@Override
	public View getDetailView() {
		View view = balloon.getView(context);
		// Each call attaches a fresh listener to the balloon's view.
		view.setOnClickListener(new StakeholderDetailClickListener(this));
		return view;
	}

	/**
	 * Does nothing here; the person, contact and organization points replace it to swap their
	 * frame drawable.
	 */
	public void setFrameStyle(int style) {
	}

	/**
	 * Shows or hides the balloon, the same as a tap on a map item.
	 */
	public void onPointClicked() {
		toggleDetail();
	}

	public Stakeholder getStakeholder() {
		return stakeholder;
	}
}
