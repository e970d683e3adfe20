/*
 * A grid version of the category picker that reads the same extras and runs the same Category
 * query, here limited to the _id and Name columns, and binds the result to a CategoryGridAdapter.
 * It differs from the list picker in three ways. The forward intent is started with startActivity,
 * not for a result. The screen finishes after every cell click on both paths. The label is read
 * from a child TextView of the tapped cell. There is no onActivityResult, so no 500 relay happens
 * here.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.CategoryGridAdapter;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class GridCategoryPicker extends AgenttoActivity implements View.OnClickListener,
                                                                            AdapterView.OnItemClickListener {

    public static final String EXTRA_IGNORE_BACK_BUTTON = "bodyguard_occurrence_extra_ignore_back_button";
    public static final String EXTRA_SELECTED_KEY = "bodyguard_occurrence_extra_selected_key";
    public static final String EXTRA_SELECTED_VALUE = "bodyguard_occurrence_extra_selected_value";
    public static final String EXTRA_FORWARD_RESULT = "bodyguard_occurrence_extra_forward_result";
    public static final String EXTRA_FORWARD_BUNDLE = "bodyguard_occurrence_extra_forward_bundle";
    /**
     * Not read in this class.
     */
    public static final String EXTRA_OCCURRENCE_TYPE = "bodyguard_occurrence_extra_occurrence_type";
    public static final int RESULT_BACK = 100;
    public static final int RESULT_CANCEL = 101;
    public static final int RESULT_SELECTED = 102;

    private boolean ignoreBackButton;
    private TextView subtitleView;
    private View line;
    private ImageButton shutDownButton;
    private GridView grid;
    private long selectedId;
    private Intent forwardIntent;
    private boolean forwardResult;
    private String title;
    private ArrayList occurrenceTypes;
    private SQLiteDatabase database = null;

    /**
     * Returns -1 when the starting intent gave no EXTRA_SELECTED_KEY.
     */
    public static long getSelectedId(GridCategoryPicker picker) {
        return picker.selectedId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The log tag still reads "CategoryPicker" for this grid screen.
        Logger.info("STACK DEBUG", "CategoryPicker onCreate " + ((ActivityManager.RecentTaskInfo) ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(1, 0).get(0)).id);
        setContentView(R.layout.agenttoservices_bodyguard_service_occurrence_type_grid_picker);
        subtitleView = (TextView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_header_subtitle);
        line = findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_line);
        shutDownButton = (ImageButton) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_shut_down);
        grid = (GridView) findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_grid);
        // The starting intent must carry extras, because the reads below use this bundle directly.
        Bundle bundle = getIntent().getExtras();
        title = getTitleBase();
        subtitleView.setText(getSubtitleText());
        ignoreBackButton = bundle.getBoolean(EXTRA_IGNORE_BACK_BUTTON);
        shutDownButton.setOnClickListener(this);
        selectedId = bundle.getLong(EXTRA_SELECTED_KEY, -1);
        grid.setOnItemClickListener(this);
        forwardResult = bundle.getBoolean(EXTRA_FORWARD_RESULT, false);

        if (forwardResult) {
            // Made once, and each cell click overwrites its selected key and value before it is
            // started.
            forwardIntent = createForwardIntent();
            Bundle b = getIntent().getBundleExtra(EXTRA_FORWARD_BUNDLE);

            if (b != null) {
                forwardIntent.putExtras(b);
            }
        }

        // Must run before queryCategories, which reads this field.
        occurrenceTypes = getOccurrenceTypes();
        Cursor c = queryCategories();

        // A null cursor, after a failed query, is handed to the adapter as is.
        if (c != null) {
            startManagingCursor(c);
        }
        CategoryGridAdapter adapter = new CategoryGridAdapter(this, getApplicationContext(), R.layout.agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item, c, new String[]{}, new int[]{});
        grid.setAdapter(adapter);
        // The base onCreate runs only after the grid and adapter are ready.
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

        // Null when opening the database threw.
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

        // When back is ignored, the key neither sets a result nor closes the screen.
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
        // Only the shut-down button is registered with this listener.
        confirmSelection();
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long idLong) {

        if (forwardResult) {
            forwardIntent.putExtra(EXTRA_SELECTED_KEY, idLong);
            // The cell is a layout, so the label comes from its child TextView and not from the
            // cell view itself.
            forwardIntent.putExtra(EXTRA_SELECTED_VALUE, ((TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_txt)).getText());
            // Started without a result, so this picker never hears back from the forwarded screen.
            startActivity(forwardIntent);
        } else {
            Intent i = new Intent();
            i.putExtra(EXTRA_SELECTED_KEY, idLong);
            i.putExtra(EXTRA_SELECTED_VALUE, ((TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_txt)).getText());
            setResult(RESULT_SELECTED, i);
        }

        // Runs on both paths, so the picker closes right after any cell is picked.
        finish();
    }

    private Cursor queryCategories() {
        Cursor c = null;
        StringBuilder occurrenceTypesArguments;

        try {
            database = DatabaseHelper.openDatabase(this, "Occurrence", Context.MODE_PRIVATE, null);
            occurrenceTypesArguments = new StringBuilder();
            // The types are built into an OR chain the same way as in CategoryPicker. For types A,
            // B, C there are three "OccourenceType = ?" terms with args A, B, C. An empty list or
            // a non-String element ends in a logged exception and a null cursor.
            String[] selectionArgs = new String[occurrenceTypes.size()];
            // x outlives the loop so the final term takes the last index; a single type skips the
            // loop and uses index 0.
            int x = 0;

            for (; x < occurrenceTypes.size() - 1; x++) {
                occurrenceTypesArguments.append("OccourenceType = ? OR ");
                selectionArgs[x] = (String) occurrenceTypes.get(x);
            }

            occurrenceTypesArguments.append("OccourenceType = ?");
            selectionArgs[x] = (String) occurrenceTypes.get(x);
            // Only these two columns reach the grid adapter.
            String[] projection = {"_id", "Name"};
            // The parentheses keep the Visible test applied to every OR term.
            String selection = "Visible = 'true' AND (" + occurrenceTypesArguments.toString() + ")";
            c = database.query("Category", projection, selection, selectionArgs, null, null, "CategoryOrder, Name");
        } catch (Exception ex) {
            // Logged as an error with the exception, and c stays null.
            Logger.error("CategoryPicker", "Category query failed", ex);
        }

        return c;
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
