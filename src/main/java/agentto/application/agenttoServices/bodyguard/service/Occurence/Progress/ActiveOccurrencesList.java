/*
 * Shows a list of occurrences read from the "Notification" database, while subclasses supply the
 * base query, texts, row binder and intents. onCreate wires the views, appends a date order to the
 * subclass query and calls loadOccurrences, which opens the database and binds a cursor adapter to
 * the list. onResume requeries that cursor and closes the screen once no rows remain. Row and
 * button clicks start subclass intents with request code 555. A result of 500 from them is passed
 * back up so the whole chain of screens closes.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.DatabaseHelper;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.NotificationCategory;
import agentto.NotificationCursorAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lista todas as ocorrências em aberto.
 */
public abstract class ActiveOccurrencesList extends AgenttoActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView subtitleView;
    private Button newOccurrenceButton;
    private ListView occurrenceList;
    private SQLiteDatabase database = null;
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.active_occurrecences);
        super.onCreate(savedInstanceState);
        subtitleView = (TextView) findViewById(R.id.active_occurrences_subtitle);
        newOccurrenceButton = (Button) findViewById(R.id.active_occurrences_new_occurrence_button);
        newOccurrenceButton.setOnClickListener(this);
        occurrenceList = (ListView) findViewById(R.id.active_occurrences_list);
        occurrenceList.setOnItemClickListener(this);
        subtitleView.setText(getSubtitle());
        newOccurrenceButton.setText(getButtonLabel());
        // getBaseQuery must return a full SELECT with no ORDER BY of its own, because the order
        // clause is joined on as plain text.
        query = getBaseQuery() + " ORDER BY Date DESC";
        loadOccurrences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NotificationCursorAdapter) (occurrenceList.getAdapter())).getCursor().requery();
        ((NotificationCursorAdapter) (occurrenceList.getAdapter())).notifyDataSetChanged();

        // When the child screen has left no rows (for example every occurrence was closed there),
        // the screen finishes instead of showing an empty list.
        if (occurrenceList.getAdapter().getCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database stays open for the life of the managed cursor, so it is closed only here;
        // nulling it stops a second close.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    private void loadOccurrences() {
        try {
            int[] dynamicFragmentIds = new int[]{
                R.id.shell_control_explorer_notification_fragment_list_item_title,
                R.id.shell_control_explorer_notification_fragment_list_item_subtitle
            };
            // The database is kept in a field so onDestroy can close it after the cursor is done.
            database = DatabaseHelper.openDatabase(this, "Notification", Context.MODE_PRIVATE, null);
            Cursor c = database.rawQuery(query, null);
            startManagingCursor(c);
            // The "Title" and "Subtitle" columns map in order onto the two view ids, so the query
            // must return both columns.
            NotificationCursorAdapter notificationListAdapter = new NotificationCursorAdapter(this, R.layout.shell_control_explorer_notification_fragment_list_item, c, new String[]{"Title", "Subtitle"}, dynamicFragmentIds, getRowBinder());
            occurrenceList.setAdapter(notificationListAdapter);
        } catch (Exception ex) {
            //Do Nothing.
        }

    }

    public abstract Intent getOccurrenceIntent(long occurrenceId);

    public abstract String getSubtitle();

    public abstract String getButtonLabel();

    public abstract String getBaseQuery();

    public abstract NotificationCategory getRowBinder();

    public abstract Intent getNewOccurrenceIntent();

    public void onItemClick(AdapterView parent, View view, int position, long occurrenceId) {
        // occurrenceId is the row id the adapter reports for the clicked row.
        startActivityForResult(getOccurrenceIntent(occurrenceId), 555);
    }

    public void onClick(View view) {
        if (view.equals(newOccurrenceButton)) {
            startActivityForResult(getNewOccurrenceIntent(), 555);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 500 is relayed to this screen's caller and this screen finishes, so a closing
        // chain does not stop here.
        if (resultCode == 500) {
            setResult(500);
            finish();
        }
    }
}
