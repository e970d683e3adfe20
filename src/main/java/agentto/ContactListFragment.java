/*
 * Lists the stored contacts that have a PersonId and drives the contact-sync UI around that list.
 * The cursor comes from the Contact table in the Relationship database. It is wrapped in a
 * ContactCursorAdapter in onActivityCreated and requeried by refreshContacts, and the fragment
 * closes both the cursor and the database in onDestroy. The sync state lives in the static
 * isSyncing and errorSyncing flags, so it outlives any single fragment instance. showLoading sets
 * the flag and starts a spinner, onSyncContactsFinished clears it and shows an error or empty-list
 * dialog, and onResume restores whichever state still applies.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.contact.ContactsSyncService;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.support.v4.app.Fragment;

public class ContactListFragment extends Fragment
{
    /**
     * Both flags are static, so every instance shares them, and onResume reads them to restore the
     * loading view or the error dialog.
     */
    public static boolean isSyncing = false;
    public static boolean errorSyncing = false;

    /**
     * The dialog listeners notify it with true when a sync starts and with false when one is
     * declined or abandoned.
     */
    static BooleanListener syncListener;

    protected ContactCursorAdapter adapter;
    protected Context context;
    protected ListView contactsList;

    private View rootView;
    private RelativeLayout emptyLayout;
    private SQLiteDatabase database;
    private Button searchButton;
    private Cursor cursor;

    private RelativeLayout syncMessageLayout;
    private ImageView syncingSpinner;

    /**
     * Used by the sync warning and retry dialogs to start a contact sync.
     */
    ContactActionHandler syncer;
    /**
     * Holds the current last-trusted-friend dialog so its button listeners can dismiss it.
     */
    Dialog dialog;

    View.OnClickListener searchClickListener = new SyncWarningClickListener(this);
    View.OnClickListener syncClickListener = new AddToTrustedClickListener(this);

    /**
     * The position is stored in the arguments under pos, and nothing in this class reads it back.
     */
    public static ContactListFragment newInstance(int position)
    {
        Logger.info("ContactFragment", "Contact Fragment - newInstance");

        ContactListFragment f = new ContactListFragment();

        Bundle args = new Bundle();
        args.putInt("pos", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.info("ContactFragment", "Contact Fragment - onCreate");

        // This is taken before super.onCreate and relies on getActivity() already being set, which
        // holds once the fragment is attached.
        context = getActivity();
        syncer = new ContactActionHandler(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_contacts_fragment, container, false);

        contactsList = (ListView) rootView.findViewById(R.id.contacts_list);

        // Lets focusable views inside the rows take focus and receive clicks.
        contactsList.setItemsCanFocus(true);

        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_contact_layout);

        searchButton = (Button) emptyLayout.findViewById(R.id.search_btn_empty_view);

        searchButton.setOnClickListener(searchClickListener);

        syncMessageLayout = (RelativeLayout) rootView.findViewById(R.id.sync_message_layout);
        syncingSpinner = (ImageView) rootView.findViewById(R.id.syncing_spinner);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        String[] from = new String[0];
        int[] to = new int[0];

        // If the query fails, cursor stays null and no adapter is created, so the list stays empty
        // and refreshContacts does nothing.
        queryContacts();

        if (cursor != null)
        {
            // Once managed, the cursor must be released with stopManagingCursor before it is
            // closed, as onDestroy and queryContacts both do.
            getActivity().startManagingCursor(cursor);

            adapter = new ContactCursorAdapter(this, context, R.layout.agenttoservices_bodyguard_service_relationship_contact_item, cursor, from, to);
            contactsList.setAdapter(adapter);
            contactsList.setEmptyView(emptyLayout);
        }
    }

    @Override
    public void onResume()
    {
        Logger.info("ContactFragment", "Contact Fragment - onResume");

        // The data is requeried on every resume, so contacts changed in the meantime appear.
        refreshContacts();

        super.onResume();

        Logger.info("ContactFragment", "onResume isSyncing: "+isSyncing);
        
        // A running sync takes priority: the error dialog shows only when no sync is in progress.
        if(isSyncing) {
            Logger.info("ContactFragment", "isSyncing");
            showLoading();
        } else if(errorSyncing) {
            Logger.info("ContactFragment", "errorSyncing");
            showSyncErrorMessage();
        }
    }

    @Override
    public void onPause()
    {
        Logger.info("ContactFragment", "onPause");

        super.onPause();

        ContactsSyncService.setSyncListener(null);

        Logger.info("ContactFragment", "syncMessageLayout is Visible: "+syncMessageLayout.getVisibility());

        // During a sync, only the spinner animation stops and isSyncing stays true, so onResume
        // shows the loading view again.
        if(isSyncing)
            syncingSpinner.clearAnimation();
        else
            isSyncing = false;

        Logger.info("ContactFragment", "onPause isSyncing: "+isSyncing);
    }

    @Override
    public void onDestroy()
    {
        if (cursor != null)
        {
            getActivity().stopManagingCursor(cursor);
            cursor.close();
        }

        if (database != null)
        {
            database.close();
        }

        super.onDestroy();
    }

    /**
     * Replaces any existing cursor and database with fresh ones. Rows with a null or empty
     * PersonId are skipped, and the rest are sorted by Name using the localized collation.
     * Exceptions are only printed, which leaves cursor null if the query did not run.
     */
    private void queryContacts()
    {
        try
        {
            String[] projection = {
                "_id",
                "Name",
                "LastName",
                "PersonId",
                "Photo"
            };

            if (cursor != null)
            {
                getActivity().stopManagingCursor(cursor);
                cursor.close();
                cursor = null;
            }

            if (database != null)
            {
                database.close();
            }

            database = DatabaseHelper.openDatabase(context, "Relationship", Context.MODE_PRIVATE, null);
            cursor = database.query("Contact", projection,
                    "PersonId IS NOT NULL AND PersonId <> ''",
                    null, null, null, "Name COLLATE LOCALIZED ASC");
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * OK starts a sync and shows the loading view. Cancel reports false to syncListener and clears
     * isSyncing.
     */
    protected void showSyncWarning()
    {
        try
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setContent(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_message));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_ok), new SyncWarningOkListener(this));
            builder.setNegativeButton(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_cancel), new SyncWarningCancelListener(this));

            builder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the loading state and requeries. It then shows the error dialog if errorSyncing is
     * set, or otherwise the no-contacts dialog if the adapter has no rows. Because the error is
     * checked first, a failed sync never also shows the empty message.
     */
    public void onSyncContactsFinished()
    {
        isSyncing = false;
        syncingSpinner.clearAnimation();
        syncMessageLayout.setVisibility(View.GONE);

        refreshContacts();

        Logger.info("ContactFragment", "onSyncContactsFinished - errorSync : "+errorSyncing);

        if(errorSyncing)
        {
            Logger.info("ContactFragment", "Error during sync contacts");

            showSyncErrorMessage();
        }
        else if(adapter != null && adapter.getCount() == 0)
        {
            Logger.info("ContactFragment", "No Contacts returned!");
            showNoContactsMessage();
        }

        Logger.info("ContactFragment", "onSyncContactsFinished - isSyncing : "+isSyncing);
    }

    /**
     * The OK button only dismisses this dialog.
     */
    private void showNoContactsMessage()
    {
        try
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setContent(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_empty_message_no_contacts));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.shell_ok), new NoContactsDismissListener(this));

            builder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void showSyncErrorMessage()
    {
        // The flag is cleared before the dialog is built, so a later onResume will not show the
        // same error again.
        errorSyncing = false;
        try
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setContent(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing));
            builder.setCancelable(false);
            builder.setPositiveButton(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_error_syncing_try_again_button), new SyncErrorRetryListener(this));
            builder.setNegativeButton(context.getResources().getString(R.string.agenttoServices_bodyguard_service_relationship_contact_sync_warning_button_cancel), new SyncErrorCancelListener(this));

            builder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides whichever of the empty view and the list is visible, at most one of them. It then
     * shows the sync message with a continuously rotating spinner.
     */
    public void showLoading()
    {
        isSyncing = true;
        if(emptyLayout.getVisibility() == View.VISIBLE)
            emptyLayout.setVisibility(View.GONE);
        else if(contactsList.getVisibility() == View.VISIBLE)
            contactsList.setVisibility(View.GONE);
        
        syncMessageLayout.setVisibility(View.VISIBLE);

        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_infinte);

        syncingSpinner.startAnimation(operatingAnim);

        Logger.info("ContactFragment", "showLoading - isSyncing = "+isSyncing);
    }

    public void refreshAfterSync()
    {
        refreshContacts();
    }

    /**
     * Does nothing until onActivityCreated has built the adapter. After that, it reloads rows
     * through the open cursor and runs initSections on them before notifying the list.
     */
    public void refreshContacts()
    {
        if (adapter == null)
        {
            return;
        }

        adapter.getCursor().requery();
        adapter.initSections();
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener set last is the one the dialog listeners notify, and setting null stops
     * notifications, because each caller checks for null.
     */
    public static void setSyncListener(BooleanListener booleanListener)
    {
        syncListener = booleanListener;
    }
}
