/*
 * Entity row in the PersonToSyncEntity table of the Relationship database, pairing a sync
 * operation with a person id through @Label-named columns.
 */
package agentto;

import android.content.Context;

@Table(getDatabaseName = "Relationship", getTableName = "PersonToSyncEntity")
public class PersonSyncEntity extends DatabaseHelper {
    @Label(text = "Operation")
    public SyncOperation Operation;

    @Label(text = "PersonId")
    public String personId;

    public PersonSyncEntity(Context c) {
        super(c);
    }
}
