/*
 * Shows up to sixteen images in a four-by-four grid and lets the user pick one before sending.
 * onCreate wires a presenter as controller and as the send button's click handler, and picks the
 * screen title from intent extras. populateGrid later fills the grid and gives each cell a click
 * listener bound to this activity. selectItem keeps at most one cell selected, enables or disables
 * sending, and scrolls the chosen cell into view; the activity finishes itself whenever it is
 * paused.
 */
package agentto.application.shell.control.explorer.console;

import agentto.AgenttoPresenter;
import agentto.AntiCoactionClickListener;
import agentto.ScrollUpRunnable;
import agentto.ScrollDownRunnable;
import agentto.AntiCoactionItem;
import agentto.FeatureCategory;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.LinkedList;

public class AntiCoaction extends AgenttoActivity {

    private ScrollView scrollView;
    private Button sendButton;

    /**
     * The grid is 4x4; gridColumns also maps a cell id back to its row in selectItem, and the
     * margins are pixels taken off the screen width.
     */
    private final int gridColumns = 4;
    private final int gridRows = 4;
    private final int leftMargin = 7;
    private final int rightMargin = 7;

    /**
     * The cell view that currently shows the border, or null when nothing is selected.
     */
    private View selectedView = null;
    private AntiCoactionItem selectedItem = null;
    private boolean alertToNormal = false;
    private boolean normalToPrivate = false;
    private boolean abortingPanic = false;
    private boolean finalizingPanic = false;
    private String title = "";

    /**
     * Static accessor that gives other classes the scroll view.
     */
    public static ScrollView getScrollView(AntiCoaction activity) {
        return activity.scrollView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view and controller are set up before super.onCreate, which runs last, after
        // the title is known.
        setContentView(R.layout.agenttoservices_bodyguard_service_incident_disarmincident);

        AgenttoPresenter presenter = new AgenttoPresenter(this);
        setController(presenter);

        sendButton = (Button) findViewById(R.id.agenttoServices_bodyguard_service_incident_sendCancellation_button);
        // Sending stays disabled until a cell is selected.
        sendButton.setEnabled(false);
        sendButton.setTag("sendCancellationButton");
        sendButton.setOnClickListener(presenter);

        scrollView = (ScrollView) findViewById(R.id.agentto_acitivity_default_scroll);

        // Extras are checked in order: alert-to-normal, normal-to-private, aborting panic,
        // finalizing panic. The first true one sets the title and the later ones are not read;
        // with no extras, or none true, the title stays empty.
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            this.alertToNormal = extrasBundle.getBoolean("EXTRA_ALERT_TO_NORMAL",
                    false);
            if (this.alertToNormal) {
                title = getString(
                        R.string.shell_control_explorer_console_antiCoaction_extra_alert_to_normal_title);
            } else {
                this.normalToPrivate = extrasBundle.getBoolean(
                        "EXTRA_NORMAL_TO_PRIVATE", false);
                if (this.normalToPrivate) {
                    title = getString(
                            R.string.shell_control_explorer_console_antiCoaction_extra_normal_to_private_title);
                } else {

                    this.abortingPanic = extrasBundle
                            .getBoolean(
                                    "SCREEN_EXTRA_ABORTING_PANIC",
                                    false);
                    if (this.abortingPanic) {
                        title = getString(
                                R.string.shell_control_explorer_console_antiCoaction_extra_aborting_emergency_title);

                    } else {
                        this.finalizingPanic = extrasBundle
                                .getBoolean(
                                        "SCREEN_EXTRA_FINALIZING_PANIC",
                                        false);
                        if (this.finalizingPanic) {
                            title = getString(
                                    R.string.shell_control_explorer_console_antiCoaction_extra_finalizing_panic_title);
                        }
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public FeatureCategory getFeatureCategory() {
        return FeatureCategory.Other;
    }

    public AntiCoactionItem getSelectedItem() {
        return this.selectedItem;
    }

    public void setSelectedItem(AntiCoactionItem antiCoaction) {
        this.selectedItem = antiCoaction;
    }

    public void populateGrid(LinkedList list) {

        TableLayout tableLayout = (TableLayout) findViewById(R.id.agenttoServices_bodyguard_service_incident_table_layout);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Cell side is the screen width minus 14 px of margin, split four ways; e.g. 480 px gives
        // 116 px.
        int imgSize = (width - leftMargin - rightMargin) / gridColumns;

        int index = 0;
        for (int i = 0; i < gridRows; i++) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));

            for (int j = 1; j <= gridColumns; j++) {
                // Reads list positions 0 to 15, so the list needs at least 16 entries; a null
                // entry leaves a gap, but index still advances, so each id equals its grid
                // position.
                AntiCoactionItem item = (AntiCoactionItem) list.get(index);
                if (item != null) {
                    ImageView imageView = new ImageView(this);
                    Bitmap bmp = BitmapFactory.decodeByteArray(item.getImage(), 0,
                            item.getImage().length);
                    // Image data that cannot be decoded leaves the cell blank, but it is still
                    // tagged and clickable.
                    if (bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                    imageView.setTag(item);
                    imageView.setId(index);
                    // The border is set and then removed, so cells start without a border.
                    imageView
                            .setBackgroundResource(R.drawable.bodyguard_green_imgview_border);
                    imageView.setBackgroundDrawable(null);
                    imageView.setOnClickListener(new AntiCoactionClickListener(this));
                    row.addView(imageView, imgSize, imgSize);
                }
                index++;
            }
            tableLayout.addView(row);
        }
    }

    public void setSendButtonEnabled(boolean value) {
        if (sendButton != null) {
            sendButton.setEnabled(value);
        }
    }

    public void selectItem(View view) {

        setSelectedItem(null);

        // Tapping the selected cell again clears the selection and disables sending; tapping
        // another cell moves the border to it and enables sending.
        if (selectedView == view) {
            selectedView = null;
            view.setBackgroundDrawable(null);
            sendButton.setEnabled(false);
        } else {
            setSelectedItem((AntiCoactionItem) view.getTag());
            this.sendButton.setEnabled(true);
            if (selectedView != null) {
                selectedView.setBackgroundDrawable(null);
            }
            sendButton.setEnabled(true);
            selectedView = view;
            selectedView.setBackgroundResource(R.drawable.bodyguard_green_imgview_border);

            int questionHeight = 0;
            View question = findViewById(R.id.agenttoServices_bodyguard_service_incident_question);
            if (question != null) {
                questionHeight = question.getHeight();
            }

            int scrollViewHeight = scrollView.getHeight();
            int scrollYPos = scrollView.getScrollY();
            // Row from id, times cell height, gives the cell's top within the grid; e.g. id 9 with
            // 116 px cells is row 2 at 232 px.
            int itemPos = (int) (selectedView.getId() / gridColumns);
            itemPos = (int) Math.floor(itemPos) * selectedView.getHeight();
            int itemHeight = selectedView.getHeight();

            // Scroll so that the selected item is fully visible
            if (itemPos + questionHeight - scrollYPos < 0) {
                // Scrolls by one cell height after 100 ms: up when the cell's top, offset by the
                // question's height, is above the visible area, and down when its bottom is below
                // it.
                new Handler().postDelayed(new ScrollUpRunnable(this, itemHeight), 100);
            } else if (itemPos + itemHeight + questionHeight - scrollYPos > scrollViewHeight) {
                new Handler().postDelayed(new ScrollDownRunnable(this, itemHeight), 100);
            }
        }
    }

    public void setQuestion(String question) {
        TextView text = (TextView) findViewById(R.id.agenttoServices_bodyguard_service_incident_question);

        // GONE rather than INVISIBLE, so a missing question takes no space.
        if (question == null || question.equals("")) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(question);
            text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity, so a return needs a new launch and starts with no
        // selection.
        finish();
    }

    public String getSelectedTagText() {
        // Requires a selection; selectedView is null otherwise.
        return selectedView.getTag().toString();
    }

    protected String getSelectedItemName() {
        AntiCoactionItem item = (AntiCoactionItem) selectedView.getTag();

        // Returns an empty string when the cell has no item or its name is empty.
        if (item == null || item.getItemName().equals("")) {
            return "";
        } else {
            return item.getItemName();
        }
    }

    @Override
    public String getScreenTitle() {
        return title;
    }

    public void setContentPadding(int padding) {

        LinearLayout layout = (LinearLayout) findViewById(R.id.agenttoServices_bodyguard_service_incident_scroll_content);
        // Sets only the top padding; the other three sides become zero.
        layout.setPadding(0, padding, 0, 0);
    }
}
