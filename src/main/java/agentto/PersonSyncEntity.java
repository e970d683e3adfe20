package agentto;

import android.content.Context;

/**
 * Pending person operation by PersonId, stored in table PersonToSyncEntity.
 */
@AnnotatedEntity(a = "Relationship", b="PersonToSyncEntity")
public class PersonSyncEntity extends DatabaseHelper {
    @AnnotatedField(a = "Operation")
    public DataOperation Operation;

    @AnnotatedField(a = "PersonId")
    public String personId;

    public PersonSyncEntity(Context c) {
        super(c);
    }
}
