/*
 * Binds the initiatives of one occurrence to list rows. The static factory queries the local
 * occurrence database for visible, non-pending, titled initiatives, newest first. It builds the
 * adapter with empty column mappings, so bindView sets every field by hand. bindView reads one
 * row, parses its status, type and date, and passes them to helpers that set the status indicator,
 * stakeholder line, date and title. Each helper resets visibility, colour or animation that a
 * recycled view may still carry.
 */
package agentto;

import agentto.application.R;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InitiativeAdapter extends SimpleCursorAdapter {

    public static final String TAG = "InitiativeAdapter";

    private final PersonProfile stateStore;

    private final Context context;

    /**
     * Returns null when opening the database, running the query or building the adapter throws, so
     * callers must check for null.
     */
    public static InitiativeAdapter create(Activity activity, long occurrenceId, int listItemLayout) {
        InitiativeAdapter initiativeAdapter = null;
        try {

            // Rows are limited to the given occurrence and exclude PENDING status, hidden rows and
            // empty titles. Rows with equal EntryDate are ordered by the higher row id first.
            Cursor cursor = DatabaseHelper.openDatabase(activity, "Occurrence", SQLiteDatabase.OPEN_READWRITE, null)
                    .rawQuery("SELECT _id, Data, EntryDate, InitiativeType, OccurrenceRowId, StakeholderName, Read, Status, Title " +
                            "FROM Initiative " +
                            "WHERE OccurrenceRowId = " + occurrenceId + " AND " +
                            "Status != 'PENDING'  AND " +
                            "Hidden != 'true' AND Title != '' " +
                            "ORDER BY EntryDate DESC, _id DESC", null);
            // Lets the activity deactivate and requery the cursor along with its own lifecycle,
            // instead of closing it here.
            activity.startManagingCursor(cursor);
            // With empty mappings, the superclass binds no columns itself.
            String[] fromColumns = new String[]{};
            int[] toViews = new int[]{};
            initiativeAdapter = new InitiativeAdapter(activity, cursor, listItemLayout, fromColumns, toViews);
        } catch (Exception e) {
            Logger.error(TAG, "couldn't build object", e);
        }
        return initiativeAdapter;
    }

    private InitiativeAdapter(Activity context, Cursor c, int layout, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.context = context;

        stateStore = PersonProfile.findFirstAsc(this.context, PersonProfile.class, null, null);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return super.newView(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String statusString                 = cursor.getString(cursor.getColumnIndex("Status"));
        String messageTypeString            = cursor.getString(cursor.getColumnIndex("InitiativeType"));
        // Enum.valueOf throws for a string that matches no constant, so an unexpected status or
        // type in the database fails here.
        MessageStatus status                = MessageStatus.valueOf(statusString);
        MessageType initiativeType          = MessageType.valueOf(messageTypeString);

        String stakeholderName              = cursor.getString(cursor.getColumnIndex("StakeholderName"));
        // Read is stored as text; only the exact string 'true' counts as read.
        boolean read                        = cursor.getString(cursor.getColumnIndex("Read")).equals("true");
        String title                        = cursor.getString(cursor.getColumnIndex("Title"));
        String message                      = cursor.getString(cursor.getColumnIndex("Data"));
        // EntryDate is expected as text in this pattern; any other form leaves date null.
        SimpleDateFormat dateFormatParser   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString                   = cursor.getString(cursor.getColumnIndex("EntryDate"));

        Logger.info(TAG, "Binding view, title:" + title +", status: "+status);

        Date date = null;
        try {

            // A parse failure is ignored: date stays null and bindDate hides the day and hour.
            date = dateFormatParser.parse(dateString);

        } catch (ParseException e) {
            //do nothing
        }
        bindStatusIcon(view, status);
        bindStakeholder(view, stakeholderName, read);

        Logger.debug("MAIZENA_adapter","DATE: " +date + ", DateString: "+dateString +", INITTYPE: "+initiativeType.toString());
        bindDate(view, date, status);
        bindTitle(view, title, status, initiativeType, message,read);

        super.bindView(view, context, cursor);
    }

    private void bindTitle(View view, String title, MessageStatus status, MessageType initiativeType, String message,boolean read) {
        TextView textView = (TextView) view.findViewById(R.id.occurrence_initiative_list_item_info_title);
        textView.setVisibility(View.VISIBLE);
        if(textView!=null) {
            // only delivered user messages and system messages show their data; everything else shows the title
            if ((status==MessageStatus.ENQUEUED||initiativeType != MessageType.MESSAGE)&&initiativeType != MessageType.SYSTEMMESSAGE) {
                // For example, an ENQUEUED MESSAGE shows its title, a delivered MESSAGE shows its
                // data, and a SYSTEMMESSAGE shows its data whatever its status.
                message = title;
            }
            // Read rows use the same muted text colour that bindStakeholder gives read names;
            // unread rows use the same colour as unread names.
            if(read) {
                textView.setTextColor(-8355712);
            } else {
                textView.setTextColor(-16777216);
            }
            // The text is set only when title is non-null, even when the data is what would be
            // shown; otherwise the recycled view keeps its previous text.
            if(title != null) {
                textView.setText(message);
            }
        }
    }

    private void bindStakeholder(View view, String stakeholderName, boolean read) {
        TextView textView = (TextView) view.findViewById(R.id.occurrence_initiative_list_item_info_name);
        textView.setVisibility(View.VISIBLE);
        if(textView != null) {
            textView.setText(stakeholderName);
            textView.setTextColor(-16777216);
            // Read rows get a tinted background and a normal-weight name, and unread rows a plain
            // background and a bold name. Both branches set every style so that a recycled view
            // does not keep the previous row's look.
            if(read) {
                view.setBackgroundColor(-723724);
                textView.setTypeface(null, Typeface.NORMAL);
                textView.setTextColor(-8355712);
            } else {
                view.setBackgroundColor(-1);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(-16777216);
            }
        }
    }

    private void bindStatusIcon(View view, MessageStatus status) {
        ImageView statusIcon = (ImageView) view.findViewById(R.id.occurrence_initiative_list_item_info_status);
        final View statusContainer = view.findViewById(R.id.occurrence_initiative_list_item_info_status_bg);

        // RECEIVED initiatives show no status indicator; every other status shows one of three
        // states.
        if(status != MessageStatus.RECEIVED) {
            statusIcon.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.VISIBLE);

            // The waiting states share one icon, spun by the infinite rotation animation.
            if(status == MessageStatus.ENQUEUED || status == MessageStatus.WAITING_MEDIA_CONTENT || status == MessageStatus.LOCAL) {
                statusContainer.setBackgroundResource(R.drawable.bg_status_waiting);
                statusIcon.setImageResource(R.drawable.ic_status_waiting);

                Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_infinte);
                statusIcon.startAnimation(rotate);

            } else if(status == MessageStatus.FAILED) {
                statusContainer.setBackgroundResource(R.drawable.bg_status_error);
                statusIcon.setImageResource(R.drawable.ic_status_error);
                // Clearing is needed because a recycled row may still carry the rotation started
                // for a waiting row.
                statusIcon.clearAnimation();

            } else {
                // Any other status, such as SENT, shows the success icon.
                statusContainer.setBackgroundResource(R.drawable.bg_status_sucess);
                statusIcon.setImageResource(R.drawable.ic_status_sucess);
                statusIcon.clearAnimation();

            }
        } else {
            statusIcon.clearAnimation();
            statusIcon.setVisibility(View.GONE);
            statusContainer.setVisibility(View.GONE);
        }
    }

    private void bindDate(View view, Date date, MessageStatus status) {
        TextView day = (TextView) view.findViewById(R.id.occurrence_initiative_list_item_day);
        TextView hour = (TextView) view.findViewById(R.id.occurrence_initiative_list_item_hour);

        // INVISIBLE, unlike GONE, keeps the views' space in the row layout while the date is
        // hidden.
        if(status == MessageStatus.ENQUEUED || status == MessageStatus.LOCAL || date == null) {
            day.setVisibility(View.INVISIBLE);
            hour.setVisibility(View.INVISIBLE);

        } else {
            // This also restores the day view after an earlier bind set it GONE.
            day.setVisibility(View.VISIBLE);
            hour.setVisibility(View.VISIBLE);
        }

        if(date != null && day != null && hour != null) {
            // The pair holds the day part first and the time second.
            Pair<String, String> formatedDate = DateFormatter.formatWithTime(date, view.getContext());
            // A null day part removes the day view from the layout, so only the hour shows.
            if(formatedDate.first == null) {
                day.setVisibility(View.GONE);
            } else {
                day.setText(formatedDate.first + " ");
            }
            hour.setText(formatedDate.second);
        }
    }

}
