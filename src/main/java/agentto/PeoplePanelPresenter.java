/*
 * Drives the people panel. refreshPeople starts LoadInitialDataTask, which posts its result to
 * RefreshHandler; the handler reloads the lists, appends add-friend placeholders, fills both grids
 * and may show the one-time long-click hint. UpdatePersonTask refreshes positions, either for the
 * whole inner circle or for the one person given to updatePerson. Grid taps are routed here to
 * open person screens, the add screen or the last-trusted dialog. The lists and the fragment are
 * shared with those tasks and the handler, while the update listener and the report timestamp are
 * static.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.ManagingPeople;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.LinkedList;

/**
 * Controller for the people panel
 */
public class PeoplePanelPresenter implements View.OnTouchListener,
		AdapterView.OnItemClickListener {

	// =============================================================================
	// Constants
	// =============================================================================
	private final int stateDefault = 0;
	private final int stateOne = 1;
	private final int stateTwo = 2;
	private final String longClickHintKey = "showPeoplePanelLongClickHint";
	private final int noActivityCode = -74;

	// =============================================================================
	// Fields
	// =============================================================================
	private Boolean networkAvailable = true;
	private Individual selectedPerson = null;
	/**
	 * Messages sent through sendMessage reach RefreshHandler, and a what value of 2 also triggers
	 * the hint.
	 */
	Handler handler = new RefreshHandler(this);
	/**
	 * Raw lists of Individual, replaced by LoadInitialDataTask and RefreshHandler. They are null
	 * until the first load, which the count getters treat as 0.
	 */
	LinkedList innerCircle;
	LinkedList trusty;

	PeopleFragment fragment;

	/**
	 * Static, so one listener serves every presenter, and the adapter reads it on each bind.
	 */
	private static PersonUpdateListener personUpdateListener;

	/**
	 * Static epoch-millisecond time of the last status report. It starts at 0, so the first
	 * refresh always reports.
	 */
	private static long lastStatusReportTime = 0;

	public static int statusIntervalMs = 60000;

	// =============================================================================
	// Public Methods
	// =============================================================================
	public PeoplePanelPresenter(final PeopleFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Refresh list of people
	 */
	public void refreshPeople() {

		new LoadInitialDataTask(this).execute();

		// Refreshed here so that the branch below and the adapter's spinner logic see the current
		// state.
		updateNetworkState();

		// When offline, only the dialog is shown. When online, an UpdatePersonTask with no list
		// walks the whole inner circle.
		if (!networkAvailable) {
			fragment.showNoInternetDialog();
		} else {
			// Update positions of all people in the panel
			new UpdatePersonTask(this, null).execute();

		}

		// Report our device status if the interval has passed since the last
		// report
		long now = (new Date()).getTime();
		// With a report at time T, a refresh at T+30000 sends nothing, while one at T+61000 sends
		// a report and moves the timestamp.
		if (now - lastStatusReportTime > statusIntervalMs) {

			StatusReportSender statusReportSender = new StatusReportSender();

			DeviceStatus deviceStatus = new DeviceStatus(fragment.getActivity());
			statusReportSender.reportDeviceState(fragment.getActivity(), deviceStatus, null);

			lastStatusReportTime = now;
		}

	}

	/**
	 * Builds a placeholder add box with id -1 and individual id "addFriend", which the adapter and
	 * onItemClick test for. Its level picks the grid and the add screen.
	 */
	Individual createAddFriendEntry(final RelationshipLevel relationshipLevel) {
		Individual addFriend = new Individual(fragment.getActivity());
		addFriend.setId(-1);
		addFriend.setIndividualId("addFriend");
		addFriend.setRelationshipLevel(relationshipLevel);
		return addFriend;
	}

	public int getInnerCircleCount() {

		return innerCircle == null ? 0 : innerCircle.size();
	}

	public int getTrustyCount() {

		return trusty == null ? 0 : trusty.size();
	}

	/**
	 * @return Network availability
	 */
	public Boolean isNetworkAvailable() {
		return networkAvailable;
	}

	/**
	 * Check whether internet connection is available
	 */
	private void updateNetworkState() {

		ConnectivityManager connMgr = (ConnectivityManager) fragment.getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// Only a fully connected active network counts as available.
		networkAvailable = networkInfo != null && networkInfo.isConnected();
	}

	public static void setPersonUpdateListener(
			final PersonUpdateListener listener) {
		personUpdateListener = listener;
	}

	public PersonUpdateListener getPersonUpdateListener() {
		return personUpdateListener;
	}

	/**
	 * Request refresh of displayed people
	 */
	public void requestRefresh() {
		// Message 1 rebuilds the grids through RefreshHandler without the hint.
		this.sendMessage(1);
	}

	public void onPersonRemoved(String uid) {
		// The lookup only serves to learn which photo cache holds the entry. The refresh below
		// runs even if it returns null.
		selectedPerson = Individual.getByIndividualId(fragment.getActivity(), uid);
		if (selectedPerson != null) {
			// Inner-circle photos are cached in sharePositions and all others in
			// notSharePositions, matching the adapter's two layouts.
			if (selectedPerson.getRelationshipLevel() == RelationshipLevel.InnerCircle) {
				if(fragment.sharePositions.containsKey(uid)){
					fragment.sharePositions.remove(uid);
				}				
			} else {
				if(fragment.notSharePositions.containsKey(uid)){
					fragment.notSharePositions.remove(uid);
				}
			}
		}
		this.requestRefresh();
	}

	public void updatePerson(Individual person) {
		// The previous value decides the path, and the flag is then forced true until
		// updateNetworkState runs again.
		boolean networkWasAvailable = networkAvailable;
		networkAvailable = true;

		// If the network was available we update just this person
		if (networkWasAvailable) {

			// Create LinkedList for just the new person
			LinkedList tempListOfPeople = new LinkedList();
			tempListOfPeople.add(person);

			// The constructor swaps the person into the adapter's list at once on this thread. The
			// background step then promotes only that person's pending position.
			new UpdatePersonTask(this, person).execute(tempListOfPeople);

		}
		// Otherwise we should reload all
		else {

			// Update positions of all people in the panel
			new UpdatePersonTask(this, null).execute();
		}
	}

	public void sendMessage(int newType) {
		// Posts an empty message whose what value is newType: 0 or 2 from LoadInitialDataTask, 1
		// from requestRefresh.
		this.handler.sendEmptyMessage(newType);
	}

	// =============================================================================
	// EventListeners
	// =============================================================================
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// The tag is set by PersonListAdapter.bindItemView, and a view without one is ignored.
		Individual individual = (Individual) v.getTag();
		if (individual != null) {

			// The tab index holds the people count. At 11, the last count that still gets
			// placeholders, the add box opens the last-trusted-friend dialog instead of the add
			// screen.
			if (((PeoplePanelActivity) fragment.getActivity()).getTabIndex() == 11
					&& individual.getIndividualId().equals(
							"addFriend")) {
				showLastTrustedDialog(individual.getRelationshipLevel());
			} else {

				// Decide action depending on whether individual is add friend,
				// application friend or individual
				if (individual.getIndividualId().equals(
						"addFriend")) {

					openAddToTrusted(individual.getRelationshipLevel());
				}

				else if (individual.getIndividualId().contains("@")) {

					// Open people management activity
					Intent intent = new Intent(this.fragment.getActivity(),
							ManagingPeople.class);
					// Ids containing "@" go to the management screen keyed by "extra_pid", started
					// through the fragment with request code 0.
					intent.putExtra("extra_pid",
							individual.getIndividualId());
					this.fragment.startActivityForResult(intent, 0);

				}

				else {
					// Open individual details activity
					openIndividualInfo(individual.getIndividualId(),
							false);
				}
			}

		}
	}

	/**
	 * Opens the details screen, passing showChat through unchanged as an extra. Unlike the other
	 * screens here, it is started from the activity and not for a result.
	 */
	public void openIndividualInfo(String id, final boolean showChat) {
		// Open individual details activity
		Intent startIndividualActivity = new Intent(fragment.getActivity(),
				IndividualInformation.class);
		startIndividualActivity.putExtra("individualId", id);
		startIndividualActivity.putExtra("personType",
				ContactItemType.Individual.toString());
		startIndividualActivity.putExtra("showChat", showChat);

		fragment.getActivity().startActivity(startIndividualActivity);
	}

	private void showLastTrustedDialog(
			final RelationshipLevel relationshipLevel) {
		LayoutInflater inflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.last_trusted_friend_dialog,
				null);

		AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getActivity());
		builder.setCustomView(layout);

		// The dialog is shown before its buttons are wired, which is possible because the
		// listeners are attached to views inside the same inflated layout.
		final WarningDialog dialog = builder.create();
		dialog.show();

		// Setup cancel button
		final Button cancel_button = (Button) layout
				.findViewById(R.id.shell_cancel_button);
		cancel_button.setOnClickListener(new DismissDialogListener5(this,
				dialog));

		// Setup ok button
		final Button ok_button = (Button) layout
				.findViewById(R.id.shell_ok_button);
		ok_button
				.setOnClickListener(new AddTrustedClickListener(this,
						relationshipLevel, dialog));
	}

	final void openAddToTrusted(final RelationshipLevel relationshipLevel) {
		// Open addToTrusted activity
		Intent startUbiActivity = new Intent(fragment.getActivity(),
				AddToTrustedNetworkByEmail.class);
		startUbiActivity.putExtra(
				"extra_relationship_type",
				relationshipLevel.toString());

		this.fragment.startActivityForResult(startUbiActivity, 0);

	}

	/**
	 * Builds the one-time long-click hint. A fresh copy of the first grid item, stripped down to
	 * its chat buttons, is laid over a darkened background beside a hand image and a message.
	 */
	public void showHint(final Context context) {
		View v = this.fragment.getView();
		View root = v;
		GridView gv = this.fragment.getShareGrid();
		// The current scroll offset, which is subtracted later so the copy lines up with the
		// scrolled grid.
		int y = root.findViewById(R.id.people_fragment_scroll).getScrollY();

		RelativeLayout hintFrame = (RelativeLayout) v
				.findViewById(R.id.hint_frame);

		LinearLayout hintIndividualContainer = (LinearLayout) v
				.findViewById(R.id.hint_individual_container);

		// Position 0 is the top-left slot. A null convertView makes the adapter inflate a new view
		// instead of reusing the one on screen.
		LinearLayout hintLayout = ((LinearLayout) gv.getAdapter().getView(0,
				null, null));

		if (hintLayout != null) {

			configureHintItem(hintLayout, hintFrame, v);

			float offset = computeHintOffset(context);

			// Create layout params for top individual and add
			hintIndividualContainer.addView(hintLayout, (int) offset,
					(int) offset);

			// position the hand image and the text
			positionHintHand(context, v, hintIndividualContainer, y,
					(int) offset);
		}
	}

	/**
	 * Shows the dim background and the hint frame, then hides everything on the copied item except
	 * the chat buttons. The frame uses this presenter as its touch listener, so any touch closes
	 * it.
	 */
	private void configureHintItem(final LinearLayout hintLayout,
			RelativeLayout hintFrame, final View v) {
		// show darkened background
		((PeoplePanelActivity) fragment.getActivity()).showDarkBackground();
		View hintFrameView = v.findViewById(R.id.hint_frame);
		hintFrameView.setVisibility(View.VISIBLE);
		hintFrameView.setOnTouchListener(this);

		// hide pin and spinner container
		View hintTopNav = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_pin_spiner_container);
		hintTopNav.setVisibility(View.GONE);

		// hide last updated text
		View hintFriendStatius = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_lastUpdated);
		hintFriendStatius.setVisibility(View.GONE);

		// hide low battery icon
		View hintLowBatt = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_low_batt);
		hintLowBatt.setVisibility(View.GONE);

		// hide name
		View hintName = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name);
		hintName.setVisibility(View.GONE);

		// hide invited status
		View hintStatus = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_waiting);
		hintStatus.setVisibility(View.GONE);

		// hide location bar
		View infoBottom = hintLayout.findViewById(R.id.info_bottom);
		infoBottom.setVisibility(View.GONE);

		// show chat buttons
		View chatButtons = hintLayout
				.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_chat_buttons_container);
		chatButtons.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns half the screen width minus 6 dp, in pixels. For example, width 1080 and density 3
	 * give 540 - 18 = 522. The width is halved as an int first, so 1081 also gives 540.
	 */
	private float computeHintOffset(Context context) {
		Resources r = context.getResources();
		float px = r.getDisplayMetrics().density;
		int width = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();

		// half the screen width minus 6dp
		float offset = ((width / 2) - (px * 6));
		return offset;
	}

	/**
	 * Places the copy 2 dp from the left and 63 dp from the top, less the scroll, then offsets the
	 * hand from it.
	 */
	private void positionHintHand(Context context, final View v,
			LinearLayout hintIndividualContainer, int y, int offset) {
		Resources r = context.getResources();
		float px = r.getDisplayMetrics().density;

		// Position the individual container
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintIndividualContainer
				.getLayoutParams();

		lp.leftMargin = (int) (2 * (px));

		lp.topMargin = (int) (63 * (px)) - y;

		View ivHintHand = v.findViewById(R.id.hint_hand_image);
		// Setting id 1 on the hand gives the BELOW rule for the message a view id to refer to.
		ivHintHand.setId(1);
		RelativeLayout.LayoutParams lpHintHand = (RelativeLayout.LayoutParams) ivHintHand
				.getLayoutParams();

		// With density 3, scroll 0 and offset 522, the item margins are 6 and 189, the hand's left
		// margin is 6 + 522 - 120 = 408, and its top margin is 189 + 522 - 360 = 351.
		lpHintHand.leftMargin = (int) (lp.leftMargin
				+ offset - (40 * px));
		lpHintHand.topMargin = (int) (lp.topMargin
				+ offset - (120 * px));

		// position hint text
		View tvHintMessage = v.findViewById(R.id.hint_message);
		RelativeLayout.LayoutParams lpHintMessage = (RelativeLayout.LayoutParams) tvHintMessage
				.getLayoutParams();
		lpHintMessage.addRule(RelativeLayout.BELOW, ivHintHand.getId());
	}

	// =============================================================================
	// Methods from Interfaces
	// =============================================================================
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		((PeoplePanelActivity) fragment.getActivity()).hideDarkBackground();
		// Hides the touched view. configureHintItem registers this listener on the hint frame.
		v.setVisibility(View.GONE);

		// Returning true consumes the touch, so it does not reach the grid beneath.
		return true;
	}

}
