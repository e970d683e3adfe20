/*
 * Lets the user pick one category from the "Occurrence" database's Category table, limited to the
 * occurrence types a subclass supplies. onCreate reads the starting intent's extras (ignore-back
 * flag, preselected id, forward flag and bundle), then queries the categories and binds them to a
 * CategoryPickerAdapter. On a row click, the id and row text either go into the forward intent,
 * which is started for result, or go back to the caller with RESULT_SELECTED. Back returns
 * RESULT_BACK unless it is ignored, and a result of 500 from the forwarded screen is relayed
 * before this screen closes.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.CategoryAdapter;
import agentto.CategoryPickerAdapter;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lidar com a seleção do tipo de incidente para os dispositivos.
 */
public abstract class CategoryPicker extends AgenttoActivity implements View.OnClickListener,
                                                                        AdapterView.OnItemClickListener {

    public static final String EXTRA_IGNORE_BACK_BUTTON = "bodyguard_occurrence_extra_ignore_back_button";
    public static final String EXTRA_SELECTED_KEY = "bodyguard_occurrence_extra_selected_key";
    public static final String EXTRA_SELECTED_VALUE = "bodyguard_occurrence_extra_selected_value";
    public static final String EXTRA_FORWARD_RESULT = "bodyguard_occurrence_extra_forward_result";
    public static final String EXTRA_FORWARD_BUNDLE = "bodyguard_occurrence_extra_forward_bundle";
    /**
     * This key and CATEGORY_TYPE are not read in this class.
     */
    public static final String EXTRA_ORGANIZATION_UNIT_ID = "bodyguard_occurrence_extra_organization_unit_id";

    public static final String CATEGORY_TYPE = "categoryType";

    /**
     * RESULT_CANCEL is not set anywhere in this class.
     */
    public static final int RESULT_BACK = 100;
    public static final int RESULT_CANCEL = 101;
    public static final int RESULT_SELECTED = 102;

    private TextView subtitleView;
    private View line;
    private ImageButton shutDownButton;
    protected boolean ignoreBackButton;
    protected ListView list;
    protected Intent forwardIntent;
    protected boolean forwardResult;
    private long selectedId;
    private String title;
    protected CategoryAdapter adapter;
    /**
     * Raw list, and each element is cast to String when the query arguments are built.
     */
    private ArrayList occurrenceTypes;
    private SQLiteDatabase database = null;

    /**
     * Returns -1 when the starting intent gave no EXTRA_SELECTED_KEY.
     */
    public static long getSelectedId(CategoryPicker picker) {
        return picker.selectedId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs the id of the first task that getRecentTasks reports, for tracing the back stack.
        Logger.info("STACK DEBUG", "CategoryPicker onCreate " + ((ActivityManager.RecentTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(1, 0).get(0)).id);
        setContentView(R.layout.agenttoservices_bodyguard_service_occurrence_type_picker);
        subtitleView = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_header_subtitle);
        line = findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_line);
        shutDownButton = (ImageButton) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down);
        list = (ListView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list);
        // The starting intent must carry extras, because the reads below use this bundle directly.
        Bundle bundle = getIntent().getExtras();
        title = getTitleBase();
        subtitleView.setText(getSubtitleText());
        ignoreBackButton = bundle.getBoolean(EXTRA_IGNORE_BACK_BUTTON);
        shutDownButton.setOnClickListener(this);
        selectedId = bundle.getLong(EXTRA_SELECTED_KEY, -1);
        list.setOnItemClickListener(this);
        forwardResult = bundle.getBoolean(EXTRA_FORWARD_RESULT, false);

        if (forwardResult) {
            // One forward intent is made and reused, so each row click overwrites its selected key
            // and value.
            forwardIntent = createForwardIntent();
            Bundle b = getIntent().getBundleExtra(EXTRA_FORWARD_BUNDLE);

            if (b != null) {
                forwardIntent.putExtras(b);
            }
        }

        // Must run before queryCategories, which reads this field.
        occurrenceTypes = getOccurrenceTypes();
        Cursor c = queryCategories();
        // The cursor is null when the query failed, and the adapter is then given a null cursor.
        if (c != null) {
            startManagingCursor(c);
        }
        adapter = new CategoryPickerAdapter(this, getApplicationContext(), R.layout.agenttoservices_bodyguard_service_occurrence_type_picker_list_item, c, new String[]{}, new int[]{});
        list.setAdapter(adapter);
        // The base onCreate runs only after the layout, listeners and adapter are in place.
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        Logger.info("STACK DEBUG", "CategoryPicker onResume " + ((ActivityManager.RecentTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(1, 0).get(0)).id);

        super.onResume();
        headerBar.setSubtitleVisible(false);
        headerBar.setButtonVisibility(0, View.GONE);
    }

    protected void onDestroy() {
        Logger.info("STACK DEBUG", "CategoryPicker onDestroy");

        // Null when opening the database threw, so there is nothing to close.
        if (database != null) {
            database.close();
        }

        super.onDestroy();
    }

    public abstract Intent createForwardIntent();

    public abstract void confirmSelection();

    public abstract String getTitleBase();

    public abstract String getSubtitleText();

    public abstract ArrayList getOccurrenceTypes();

    public void onBackPressed() {

        // When back is ignored, the key does nothing: no result is set and the screen stays.
        if (!ignoreBackButton) {
            setResult(RESULT_BACK);
            super.onBackPressed();
        }
    }

    @Override
    public String getScreenTitle() {
        return title;
    }

    public void onClick(View view) {
        // Only the shut-down button is registered, so any click here confirms the selection
        // through the subclass.
        confirmSelection();
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long idLong) {

        if (forwardResult) {
            forwardIntent.putExtra(EXTRA_SELECTED_KEY, idLong);
            // The row view itself must be a TextView, and its shown text becomes the selected
            // value.
            forwardIntent.putExtra(EXTRA_SELECTED_VALUE, ((TextView) view).getText());
            // The forwarded screen's result comes back to onActivityResult, where 500 closes this
            // picker too.
            startActivityForResult(forwardIntent, 555);
        } else {
            Intent i = new Intent();
            i.putExtra(EXTRA_SELECTED_KEY, idLong);
            i.putExtra(EXTRA_SELECTED_VALUE, ((TextView) view).getText());
            setResult(RESULT_SELECTED, i);
            finish();
        }
    }

    private Cursor queryCategories() {
        Cursor c = null;
        StringBuilder occurrenceTypesArguments;

        try {
            // The open database is kept in the field so onDestroy can close it after the managed
            // cursor.
            database = DatabaseHelper.openDatabase(this, "Occurrence", Context.MODE_PRIVATE, null);
            occurrenceTypesArguments = new StringBuilder();
            // One "OccourenceType = ?" is written per type and joined with OR. The last term is
            // added after the loop, so there is no trailing OR. For types A, B, C the text is
            // "OccourenceType = ? OR OccourenceType = ? OR OccourenceType = ?" with args A, B, C.
            // An empty list throws at the last assignment; that is logged and null is returned.
            String[] selectionArgs = new String[occurrenceTypes.size()];
            // x is declared outside the loop so the last term uses the final index; with one type
            // the loop never runs and x stays 0.
            int x = 0;

            for (; x < occurrenceTypes.size() - 1; x++) {
                occurrenceTypesArguments.append("OccourenceType = ? OR ");
                selectionArgs[x] = (String) occurrenceTypes.get(x);
            }

            occurrenceTypesArguments.append("OccourenceType = ?");
            selectionArgs[x] = (String) occurrenceTypes.get(x);
            // The parentheses make Visible = 'true' apply to the whole OR chain, not only to its
            // first term.
            String selection = "Visible = 'true' AND (" + occurrenceTypesArguments.toString() + ")";
            // A null projection returns all columns, sorted by CategoryOrder and then by Name.
            c = database.query("Category", null, selection, selectionArgs, null, null, "CategoryOrder, Name");
        } catch (Exception ex) {
            Logger.info("CategoryPicker", "queryCategories failed: " + ex);
        }

        return c;
    }

    @Override
    public ArrayList getItems() {
        ArrayList<Pair<View, Integer>> result = new ArrayList<Pair<View, Integer>>();
        result.add(new Pair<View, Integer>(subtitleView, 15));
        result.add(new Pair<View, Integer>(line, 25));
        return result;
    }

    public boolean isBackAllowed(int menuIdentifier) {
        // Back is allowed for every menu identifier.
        return true;
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A 500 from a forwarded screen is passed up and this picker finishes with it.
        if (resultCode == 500) {
            setResult(500);
            finish();}
}
}
