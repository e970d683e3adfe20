/*
 * Entity row in the InvitationsToSyncEntity table of the Relationship database, pairing a sync
 * operation with a friend's email through @Label-named columns.
 */
package agentto;

import android.content.Context;

@Table(getDatabaseName = "Relationship", getTableName = "InvitationsToSyncEntity")
public class InvitationSyncEntity extends DatabaseHelper {
    @Label(text = "Operation")
    public SyncOperation Operation;

    @Label(text = "FriendEmail")
    public String friendEmail;

    public InvitationSyncEntity(Context c) {
        super(c);
    }
}
