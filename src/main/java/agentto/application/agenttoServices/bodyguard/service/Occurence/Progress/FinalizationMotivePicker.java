/*
 * Shows a two-row picker that reuses the category picker layout, with the title, subtitle and both
 * row labels taken from intent extras. Picking the first row returns the ordinal of
 * OccurrenceStatus.SOLVED, and any other row returns the ordinal of CANCELED, in
 * EXTRA_SELECTED_MOTIVE.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.FeatureCategory;
import agentto.OccurrenceStatus;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FinalizationMotivePicker extends AgenttoActivity implements AdapterView.OnItemClickListener {

    public static final int RESULT_MOTIVE_SELECTED = 171;
    public static final String EXTRA_ACTIVITY_TITLE = "extra_activity_title";
    public static final String EXTRA_ACTIVITY_SUB_TITLE = "extra_activity_sub_title";
    public static final String EXTRA_SOLVE = "extra_solve";
    public static final String EXTRA_CANCEL = "extra_cancel";
    public static final String EXTRA_SELECTED_MOTIVE = "extra_selected_motive";

    TextView subtitleView;
    View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.agenttoservices_bodyguard_service_occurrence_type_picker);
        line = findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_line);
        subtitleView = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_header_subtitle);
        // The subtitle text and list are set after the base onCreate has run.
        super.onCreate(savedInstanceState);

        subtitleView.setText(getIntent().getStringExtra(EXTRA_ACTIVITY_SUB_TITLE));
        // The shut-down button from the shared layout has no use here, so it is hidden.
        findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down).setVisibility(View.GONE);

        ListView list = (ListView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
        ArrayList<String> listItemsStrings = new ArrayList<String>();
        // The order of these two adds fixes the mapping in onItemClick: position 0 is the solve
        // label and position 1 is the cancel label.
        listItemsStrings.add(getIntent().getStringExtra(EXTRA_SOLVE));
        listItemsStrings.add(getIntent().getStringExtra(EXTRA_CANCEL));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.agenttoservices_bodyguard_service_occurrence_type_picker_list_item, listItemsStrings);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerBar.setSubtitleVisible(false);
        // The header bar's subtitle and button 0 are hidden each time the screen returns.
        headerBar.setButtonVisibility(0, View.GONE);
    }


    @Override
    public String getScreenTitle() {
        // The title is read from the intent on every call and is null if the extra is missing.
        return getIntent().getStringExtra(EXTRA_ACTIVITY_TITLE);
    }


    @Override
    public FeatureCategory getFeatureCategory() {
        return FeatureCategory.Other;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long idLong) {
        Intent i = new Intent();
        // An ordinal int is returned, so the receiver maps it back through
        // OccurrenceStatus.values(); for example position 1 gives CANCELED.ordinal().
        i.putExtra(EXTRA_SELECTED_MOTIVE, position == 0 ? OccurrenceStatus.SOLVED.ordinal() : OccurrenceStatus.CANCELED.ordinal());
        // The result code is RESULT_MOTIVE_SELECTED (171), not RESULT_OK. Callers must test
        // resultCode against it.
        setResult(RESULT_MOTIVE_SELECTED, i);
        finish();
    }

    @Override
    public ArrayList getItems() {
        // The subtitle paired with 15 and the divider line paired with 25 go to the base class.
        ArrayList<Pair<View, Integer>> result = new ArrayList<Pair<View, Integer>>();
        result.add(new Pair<View, Integer>(subtitleView, 15));
        result.add(new Pair<View, Integer>(line, 25));
        return result;
    }
}
