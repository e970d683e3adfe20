/*
 * Shows people in two grids, those sharing a position and those not, with separate loading and
 * empty layouts, and hands loading and item actions to a PeoplePanelPresenter. onCreate builds the
 * presenter and two empty adapters, and onCreateView inflates and wires the views. onResume
 * registers with IndividualPositionReceiver, refreshes unless the fragment was just created, and
 * sizes both grids; onPause unregisters. Helper listener, timer and runnable classes in the
 * package reach back into its package-private fields and methods. A long press on a confirmed
 * person swaps the name for chat and where-are-you buttons for five seconds.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.cache.IndividualPositionReceiver;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;

public class PeopleFragment extends Fragment implements IndividualCallback,
        AdapterView.OnItemLongClickListener {

    // Lets onResume skip the refresh that directly follows onCreate
    private static boolean freshlyCreated = false;

    /**
     * Built in onCreate and used by the fragment and its helper listeners for data and item
     * actions.
     */
    protected PeoplePanelPresenter presenter;

    Context context;

    /**
     * Inflated anew in each onCreateView. updateEmptyState, showLoading and hideLoading look up
     * views in it, so onCreateView must run first.
     */
    View rootView;

    LinearLayout shareLayout;
    View updatePositionButton;
    ImageView shareArrow;
    LinearLayout notShareLayout;
    RelativeLayout expandNotShareLayout;
    ImageView notShareArrow;
    GridView shareGrid;
    GridView notShareGrid;

    View collapseClickDummy;
    private View refreshClickDummy;

    private LinearLayout emptyPanelLayout;
    private View addImageFrame;

    private PersonListAdapter shareAdapter;
    private PersonListAdapter notShareAdapter;

    /**
     * Both height formulas divide the person count and the screen width by this.
     */
    public static final int COLUMN_COUNT = 2;

    public static final String ADD_FRIEND_TAG = "addFriend";

    public HashMap sharePositions;
    public HashMap notSharePositions;

    public static PeopleFragment newInstance(int pos) {
        PeopleFragment frag = new PeopleFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Created with the fragment object itself, before any view exists; collapseClickListener
     * serves both grid headers.
     */
    View.OnClickListener addImageClickListener = new AddByEmailClickListener2(this);
    View.OnClickListener refreshClickListener = new RefreshClickListener(this);
    View.OnClickListener collapseClickListener = new ArrowClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.error("PeopleFragment", "onCreate");
        // The presenter and adapters are made here so onCreateView can hand the adapters to the
        // grids; both adapters start with empty lists.
        presenter = new PeoplePanelPresenter(this);
        context = getActivity();
        shareAdapter = new PersonListAdapter(this, context, new LinkedList());
        notShareAdapter = new PersonListAdapter(this, context, new LinkedList());
        sharePositions = new HashMap(12);
        notSharePositions = new HashMap(12);
        // Makes the next onResume skip a second refreshPeople, since onCreateView already calls
        // it. The flag is static, so all instances share one value.
        freshlyCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Logger.error("PeopleFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_people_fragment, container, false);

        shareLayout = (LinearLayout) rootView.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_share_position);
        notShareLayout = (LinearLayout) rootView.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_not_share_position);

        // Called after the two section layouts are found, but before the grids, arrows and headers
        // are looked up.
        presenter.refreshPeople();

        shareArrow = (ImageView) rootView.findViewById(R.id.expand_share_position_grid);
        notShareArrow = (ImageView) rootView.findViewById(R.id.expand_not_share_position_grid);

        shareGrid = (GridView) rootView.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid);
        shareGrid.setOnItemClickListener(new ShareItemClickListener(this));
        // Only the share grid gets a long-press handler.
        shareGrid.setOnItemLongClickListener(this);
        shareGrid.setAdapter(shareAdapter);
        shareAdapter.notifyDataSetChanged();

        notShareGrid = (GridView) rootView.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_grid_not_share_position);
        notShareGrid.setOnItemClickListener(new NotShareItemClickListener(this));
        notShareGrid.setAdapter(notShareAdapter);
        notShareAdapter.notifyDataSetChanged();

        collapseClickDummy = rootView.findViewById(R.id.collapse_click_dummy);
        collapseClickDummy.setOnClickListener(collapseClickListener);

        updatePositionButton = rootView.findViewById(R.id.button_update_position);

        refreshClickDummy = rootView.findViewById(R.id.refresh_click_dummy);
        refreshClickDummy.setOnClickListener(refreshClickListener);

        expandNotShareLayout = (RelativeLayout) rootView.findViewById(R.id.expand_not_share_position_grid_layout);
        // This is the same listener as the collapse header; ArrowClickListener tells the two apart
        // by the clicked view.
        expandNotShareLayout.setOnClickListener(collapseClickListener);

        return rootView;
    }

    /**
     * Shows the empty layout only when both counts are below 1, and otherwise shows both sections.
     * The empty layout and its click listener are looked up and set again on each call.
     */
    protected void updateEmptyState() {
        emptyPanelLayout = (LinearLayout) rootView.findViewById(R.id.empty_people_panel_layout);

        addImageFrame = emptyPanelLayout.findViewById(R.id.add_image_frame);
        addImageFrame.setOnClickListener(addImageClickListener);

        if (presenter.getInnerCircleCount() < 1 && presenter.getTrustyCount() < 1) {

            shareLayout.setVisibility(View.GONE);
            notShareLayout.setVisibility(View.GONE);
            emptyPanelLayout.setVisibility(View.VISIBLE);
        } else {
            emptyPanelLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            notShareLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void showLoading() {
        emptyPanelLayout = (LinearLayout) rootView.findViewById(R.id.empty_people_panel_layout);
        View loadingPanelLayout = rootView.findViewById(R.id.loading_people_panel_layout);

        loadingPanelLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.GONE);
        notShareLayout.setVisibility(View.GONE);
        emptyPanelLayout.setVisibility(View.GONE);
    }

    /**
     * Hides only the loading layout; the sections stay as showLoading left them until another
     * call, such as updateEmptyState, sets them.
     */
    protected void hideLoading() {
        View loadingPanelLayout = rootView.findViewById(R.id.loading_people_panel_layout);
        loadingPanelLayout.setVisibility(View.GONE);
    }

    /**
     * Sets a fixed height from the person count. The grid's layout params must be
     * LinearLayout.LayoutParams, or the cast fails.
     */
    protected void resizeShareGrid() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareGrid
                .getLayoutParams();
        layoutParams.height = computeShareGridHeight();
        shareGrid.setLayoutParams(layoutParams);
    }

    protected void resizeNotShareGrid() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) notShareGrid
                .getLayoutParams();
        layoutParams.height = computeNotShareGridHeight();
        notShareGrid.setLayoutParams(layoutParams);
    }

    /**
     * Each row is one column's width plus 50 dp, and rows are the count divided by COLUMN_COUNT,
     * rounded up. The host must be a PeoplePanelActivity. Example: 3 people, density 2, width 1080
     * gives a row of 100 + 540 = 640 and 2 rows, so 1280. Since 3 - 1 = 2 is even and below 12, 90
     * is taken off, giving 1190.
     */
    protected int computeShareGridHeight() {
        float numCount = presenter.getInnerCircleCount();

        float px = getResources().getDisplayMetrics().density;
        // The width is an int, so dividing by COLUMN_COUNT truncates: a width of 1081 also gives
        // 540.
        float rowHeight = px * 50 + (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / COLUMN_COUNT);
        float totalHeight = (int) Math.ceil(numCount / COLUMN_COUNT) * rowHeight;
        // Shrinks the grid in panel mode 12, or when fewer than 13 people leave a single one in the last row
        if (((PeoplePanelActivity) getActivity()).getTabIndex() == 12
                || (((numCount - 1) % COLUMN_COUNT) == 0 && (numCount - 1) < 12)) {
            totalHeight -= 45 * px;
        }

        // With 0 people, rows are 0 and (0 - 1) % 2 is -1.0 rather than 0, so outside tab index 12
        // the result is 0.
        return (int) Math.ceil(totalHeight);
    }

    /**
     * Uses the same row scheme with only 3 dp added per row and no shrink. Example: 5 people,
     * density 2, width 1080 gives a row of 6 + 540 = 546 and ceil(2.5) = 3 rows, so 1638.
     */
    protected int computeNotShareGridHeight() {
        float numCount = presenter.getTrustyCount();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        float px = getResources().getDisplayMetrics().density;

        float rowHeight = px * 3 + (display.getWidth() / COLUMN_COUNT);
        float totalHeight = (int) Math.ceil(numCount / COLUMN_COUNT) * rowHeight;

        return (int) Math.ceil(totalHeight);
    }

    public static final int FADE_DURATION = 200;

    /**
     * Rotates about the image centre. fillAfter keeps the end angle after the animation, so a
     * collapsed arrow stays at -90 degrees until the next toggle.
     */
    void animateArrow(ImageView imageView, int fromDegrees, int toDegrees) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(FADE_DURATION);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    @Override
    public void onResume() {
        // Cleared again in onPause, so the fragment is the receiver's listener only between
        // onResume and onPause.
        IndividualPositionReceiver.setListener(this);
        Logger.error("PeopleFragment", "onResume");
        super.onResume();
        Logger.info("PeopleFragment", "fromOnCreate: " + String.valueOf(freshlyCreated));

        // Skips the refresh only on the first resume after onCreate. The flag is cleared either
        // way, so later resumes refresh.
        if (!freshlyCreated) {
            presenter.refreshPeople();
        }
        freshlyCreated = false;
        resizeShareGrid();
        resizeNotShareGrid();
    }

    @Override
    public void onPause() {
        IndividualPositionReceiver.setListener(null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 101 and 721 send message 0 to the presenter's handler; the request
        // code is not checked.
        if (resultCode == 101 || resultCode == 721) {
            presenter.handler.sendEmptyMessage(0);
        }
    }

    public void showNoInternetDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);

        builder.setTitle(getResources().getString(R.string.shell_control_explorer_authenticator_attention));
        builder.setContent(getResources().getString(R.string.agentto_bodyguard_no_internet_connection));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.agenttoServices_bodyguard_service_incident_exitConfirmation), new DismissClickListener2(this));
        builder.create().show();
    }

    /**
     * Rebinds only the first on-screen cell whose getIndividualId match; people not
     * currently laid out are not touched. Every child must be a LinearLayout whose tag is an
     * Individual or null.
     */
    public void updateShareItem(Individual individual, boolean refreshGrids) {
        if (shareGrid != null) {
            int count = shareGrid.getChildCount();

            for (int i = 0; i < count; i++) {
                LinearLayout layout = (LinearLayout) shareGrid.getChildAt(i);
                Individual contact = ((Individual) layout.getTag());
                // getIndividualId of the tagged contact is called with equals, so it must be
                // non-null, and individual must be non-null too.
                if (contact != null && contact.getIndividualId().equals(individual.getIndividualId())) {
                    shareAdapter.bindItemView(layout, individual, true);
                    return;
                }
            }
        }
    }

    /**
     * Does nothing before onCreate, while the adapter is still null.
     */
    public void setShareList(LinkedList linkedList) {
        if (shareAdapter != null) {
            shareAdapter.setPeople(linkedList, true);
        }
    }

    public PersonListAdapter getShareAdapter() {
        return shareAdapter;
    }

    /**
     * Only the field changes; a grid given the old adapter in onCreateView keeps that old adapter.
     */
    public void setShareAdapter(PersonListAdapter adapter) {
        this.shareAdapter = adapter;
    }

    public void setNotShareList(LinkedList linkedList) {
        if (notShareAdapter != null) {
            notShareAdapter.setPeople(linkedList, true);
        }
    }

    public PersonListAdapter getNotShareAdapter() {
        return notShareAdapter;
    }

    public void setNotShareAdapter(PersonListAdapter adapter) {
        this.notShareAdapter = adapter;
    }

    public void refreshPeople() {
        presenter.requestRefresh();
    }

    public void onResult(String userId) {
        presenter.onPersonRemoved(userId);
    }

    @Override
    public void onIndividual(Individual individual) {
        presenter.updatePerson(individual);
    }

    public void onMessage(String contactId) {
        presenter.sendMessage(0);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Every cell must carry an Individual tag. The add-friend cell is recognized by
        // ADD_FRIEND_TAG as its getIndividualId.
        Individual individual = (Individual) view.getTag();
        boolean isAddFriendButton = ADD_FRIEND_TAG.equals(individual.getIndividualId());
        // Only non-add-friend cells of confirmed people get buttons. Both branches return true, so
        // every long press is consumed.
        if (!isAddFriendButton && individual.getStatus() == IndividualStatus.Confirmed) {
            // One fader serves twice: showChatButtons sets it on the name with 250 ms, then
            // hideChatButtons reruns it on the buttons container over 350 ms.
            AlphaAnimation fader = new AlphaAnimation(1.0f, 0.0f);
            LinearLayout buttonsContainer = (LinearLayout) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_chat_buttons_container);
            TextView textView = (TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name);
            showChatButtons(buttonsContainer, textView, fader);
            // Duration and interval are both 5000 ms, so the buttons hide after five seconds
            // unless a button click cancels the timer first.
            CountDownTimer timer = new FadeCountDownTimer(this, 5000, 5000, buttonsContainer, fader, textView);
            timer.start();
            RelativeLayout chatButton = (RelativeLayout) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_chat_button);
            // Tagging the buttons lets ChatButtonClickListener read the person back from the
            // clicked view. The timer and both listeners share one container, fader and text view.
            chatButton.setTag(individual);
            chatButton.setOnClickListener(new ChatButtonClickListener(this, timer, buttonsContainer, fader, textView));
            RelativeLayout whereAreYouButton = (RelativeLayout) view.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_where_are_you_button);
            whereAreYouButton.setTag(individual);
            whereAreYouButton.setOnClickListener(new WhereAreYouClickListener(this, timer, buttonsContainer, fader, textView, individual));
            return true;
        }
        return true;
    }

    /**
     * clearAnimation stops any running appear animation before the fade. After 300 ms, 50 ms
     * before the 350 ms fade ends, RevealTextRunnable hides the container and fades the name back
     * in over FADE_DURATION.
     */
    void hideChatButtons(LinearLayout buttonsContainer, AlphaAnimation fader, TextView textView) {
        AlphaAnimation appearer = new AlphaAnimation(0.0f, 1.0f);
        appearer.setDuration(FADE_DURATION);
        buttonsContainer.clearAnimation();
        fader.setDuration(350);
        buttonsContainer.startAnimation(fader);
        buttonsContainer.postDelayed(new RevealTextRunnable(this, buttonsContainer, textView, appearer), 300);
    }

    /**
     * The name is set GONE at once and the buttons container is shown with the appear_overshoot
     * animation; the fader attached to the name gets 250 ms.
     */
    private void showChatButtons(LinearLayout buttonsContainer, TextView textView, AlphaAnimation fader) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.appear_overshoot);
        fader.setDuration(250);
        textView.setAnimation(fader);
        textView.setVisibility(View.GONE);
        buttonsContainer.setVisibility(View.VISIBLE);
        buttonsContainer.startAnimation(animation);
    }

    void sendWhereAreYou(Individual individual) {
        // The toast shows at once, before the where-are-you chat is handed to ChatSender.
        Toast toast = Toast.makeText(getActivity(), getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you_sending_toast), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        ChatSender.sendChatWhenPositioned(getActivity(), getString(R.string.agenttoServices_bodyguard_service_relationship_panel_individual_where_are_you), new ContactItem(ContactItemType.Individual, individual), ChatType.WHERE_ARE_YOU, false);
    }

    public View getRootView() {
        return rootView;
    }

    public GridView getShareGrid() {
        return shareGrid;
    }
}
