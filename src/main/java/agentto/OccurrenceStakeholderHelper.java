/*
 * Serves a meeting details screen with occurrence stakeholder data. It queries the Stakeholder
 * table for one occurrence's rows and turns a typed description into an enqueued Initiative.
 * sendOccurrenceDescription looks up the current user's stakeholder record, fills the initiative
 * and adds the latest buffered position when one exists. It then saves the initiative and starts
 * the initiative queue service.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class OccurrenceStakeholderHelper {
    private MeetingDetailsActivity activity;

    public OccurrenceStakeholderHelper(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the occurrence's stakeholders ordered by PersonName descending, or null if querying
     * throws. The caller owns the cursor and must close it.
     */
    public Cursor queryStakeholders(SQLiteDatabase db, long occurrenceRowId) {
        Cursor c;
        try {
            String fields[] = {"_id", "PersonName", "PersonId", "Status", "ThumbnailPicture"};
            SQLiteDatabase sb = db;
            // The row id is a long concatenated into the filter, so it needs no quoting or
            // escaping.
            c = sb.query("Stakeholder", fields, "OccurrenceRowId = " + occurrenceRowId, null, null, null, "PersonName DESC");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return c;
    }

    public void sendOccurrenceDescription(String description, long occurrenceRowId) {
        // When the current user is no stakeholder of this occurrence, nothing is saved or queued.
        Stakeholder occurrence = Stakeholder.findByOccurrenceForCurrentUser(activity, occurrenceRowId);
        if (occurrence == null) return;
        // The initiative carries the current user's stakeholder name and row id, starts unread and
        // visible, and has status ENQUEUED.
        Initiative submission = new Initiative(activity);
        submission.setData(description);
        submission.setInitiativeKind(MessageType.OCCURRENCE_DESCRIPTION);
        submission.setStakeholderName(occurrence.getPersonName());
        submission.setStakeholderRowId(occurrence.getId());
        submission.setOccurrenceRowId(occurrenceRowId);
        submission.setTitle(activity.getString(R.string.coordination_sending_description));
        submission.setEntryDate(new Date());
        submission.setHidden(false);
        submission.setRead(false);
        submission.setStatus(MessageStatus.ENQUEUED);
        // Reads the newest entry of the stored position buffer; a null entry leaves the initiative
        // without a position.
        Position position = (Position) PositionBuffer.loadFromFile().getLast();
        if (position != null) {
            submission.setPosition(position.toReport());
        }
        // Saving comes first, so the queued row is stored before the queue service is started.
        submission.save();
        Intent submissionQueue = new Intent(activity, InitiativeQueueService.class);
        activity.startService(submissionQueue);
    }
}
