/*
 * Receives the occurrence row id and person id of one invitation result.
 */
package agentto;

public interface InvitationCallback {
	public void onInvitationResult(long occurrenceRowId,String personId);
}
