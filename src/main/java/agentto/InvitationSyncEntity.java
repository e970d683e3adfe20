package agentto;

import android.content.Context;

/**
 * Pending invitation operation for a friend email, stored in table InvitationsToSyncEntity.
 */
@AnnotatedEntity(a = "Relationship", b="InvitationsToSyncEntity")
public class InvitationSyncEntity extends DatabaseHelper {
    @AnnotatedField(a = "Operation")
    public DataOperation Operation;

    @AnnotatedField(a = "FriendEmail")
    public String friendEmail;

    public InvitationSyncEntity(Context c) {
        super(c);
    }
}
