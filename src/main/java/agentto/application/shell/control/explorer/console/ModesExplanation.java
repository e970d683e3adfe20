/*
 * Shows a list that explains the shell modes, first opened with one row expanded according to a
 * handle state passed in the intent. A view switcher slides between that list and a detail panel.
 * Tapping a row expands it, showPage slides in the detail panel with its panic or alert section,
 * and back returns to the list before it leaves the activity.
 */
package agentto.application.shell.control.explorer.console;

import agentto.FeatureCategory;
import agentto.ModesExplanationAdapter;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

/**
 * Activity that explains the different available shell modes.
 */
public class ModesExplanation extends AgenttoActivity implements AdapterView.OnItemClickListener
{
    public static final String INITIAL_EXTRA = "initial";

    private ListView listView;
    private ModesExplanationAdapter adapter;
    private ViewSwitcher switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.shell_mode_explanation);
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.shell_mode_explanation_list);
        adapter = new ModesExplanationAdapter(this, null);
        // the list is opened up on the item of the given mode
        adapter.expandedPosition = mapModeToIndex(getIntent()
                .getIntExtra(INITIAL_EXTRA, 0));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        switcher = (ViewSwitcher) findViewById(R.id.shell_mode_explanation_switcher);
    }

    /**
     * Maps a handle state to a list position: both alert states give 2, panic 1, private 3, and
     * normal or any other value 0. Since STATE_PRIVATE is 0, an intent without the extra (default
     * 0) opens on position 3.
     */
    private int mapModeToIndex(int initial)
    {
        int result = 0;
        switch (initial)
        {
        case agentto.application.shell.control.explorer.console.HandleView.STATE_ALERT:
        case agentto.application.shell.control.explorer.console.HandleView.STATE_ALERT_ALT:
            result = 2;
            break;
        case agentto.application.shell.control.explorer.console.HandleView.STATE_PANIC:
            result = 1;
            break;
        case agentto.application.shell.control.explorer.console.HandleView.STATE_PRIVATE:
            result = 3;
            break;
        }
        return result;
    }

    @Override
    public String getScreenTitle()
    {
        return getString(R.string.shell_agentto);
    }

    @Override
    public FeatureCategory getFeatureCategory()
    {
        return FeatureCategory.Other;
    }

    @Override
    public void onBackPressed()
    {
        // The details view is looked up inside the switcher; if it is the one showing, back slides
        // to the list instead of closing the activity.
        if (switcher.getCurrentView() == switcher
                .findViewById(R.id.shell_mode_explanation_details))
            hideDetailPanel();
        else
            super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        // Replaces the position set in onCreate; notifyDataSetChanged makes the list rebind its
        // rows so the new expansion is drawn.
        adapter.expandedPosition = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs an activity whose onCreate has run, since showDetailPanel uses the switcher assigned
     * there.
     */
    public static void showPage(ModesExplanation activity, int selectedItem)
    {
        activity.showDetailPanel(selectedItem);
    }

    private void showDetailPanel(int selectedItem)
    {
        RelativeLayout panic = (RelativeLayout) switcher
                .findViewById(R.id.shell_mode_explanation_panic);
        RelativeLayout alert = (RelativeLayout) switcher
                .findViewById(R.id.shell_mode_explanation_alert);

        // Positions 1 and 2 match the panic and alert rows from mapModeToIndex; any other value
        // leaves both sections as the last call set them.
        if (selectedItem == 1)
        {
            panic.setVisibility(View.VISIBLE);
            alert.setVisibility(View.GONE);
        } else if (selectedItem == 2)
        {
            panic.setVisibility(View.GONE);
            alert.setVisibility(View.VISIBLE);
        }

        // Slides the list out to the left and the details in from the right; hideDetailPanel uses
        // the opposite directions.
        switcher.setOutAnimation(getApplicationContext(),
                R.anim.slide_out_left);
        switcher.setInAnimation(getApplicationContext(),
                R.anim.slide_in_right);
        switcher.showNext();
    }

    private void hideDetailPanel()
    {
        switcher.setOutAnimation(getApplicationContext(),
                R.anim.slide_out_right);
        switcher.setInAnimation(getApplicationContext(),
                R.anim.slide_in_left);
        switcher.showPrevious();
    }
}
