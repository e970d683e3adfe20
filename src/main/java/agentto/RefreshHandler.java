package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;

/**
 * Rebuilds both sections on the UI thread. Does nothing once the fragment or its activity is gone.
 */
class RefreshHandler extends Handler {

	// =============================================================================
	// Fields
	// =============================================================================
	final PeoplePanelPresenter controller;

	// =============================================================================
	// Constructors
	// =============================================================================
	RefreshHandler(final PeoplePanelPresenter controller) {
		this.controller = controller;
	}

	// =============================================================================
	// Overridden Methods
	// =============================================================================
	@Override
	public void handleMessage(Message msg) {

		if(controller.fragment != null && controller.fragment.getActivity() !=null){
			
			// Reloaded fresh, which drops placeholders added by LoadInitialDataTask; they are
			// added back here exactly once.
			controller.innerCircle = Individual
					.getInnerCircle(controller.fragment.getActivity());
			controller.trusty = Individual.getTrusty(controller.fragment.getActivity());

			// Counts real people only, before placeholders. Add boxes appear for 1 to 11 people;
			// an empty or full panel gets none.
			int tabIndex = controller.trusty.size()
					+ controller.innerCircle.size();

			((PeoplePanelActivity) controller.fragment.getActivity()).setTabIndex(tabIndex);

			// Add fake friend boxes
			if (tabIndex > 0 && tabIndex < 12) {
				controller.innerCircle
						.add(controller.createAddFriendEntry(RelationshipLevel.InnerCircle));
				controller.trusty
						.add(controller.createAddFriendEntry(RelationshipLevel.Trusty));
			}

			// Display Share Position People (innerCircle)
			controller.fragment.setShareList(controller.innerCircle);

			// Adjust Heights of Grid View
			controller.fragment.resizeShareGrid();

			// Update positions of all people in the panel
			new UpdatePersonTask(controller, null).execute();

			// Display Not Share Position People (Trusty)
			controller.fragment.setNotShareList(controller.trusty);

			controller.fragment.resizeNotShareGrid();

			controller.fragment.updateEmptyState();

			controller.fragment.hideLoading();

			// If no longClick hint has been triggered before we trigger it!
			if (msg.what == 2) {
				// Code 2 comes from LoadInitialDataTask when the hint flag was still set. Runs
				// after setShareList so grid item 0 is a real person.
				controller.showHint(controller.fragment.getActivity());
			}
			
		}
		
		
	}
}
