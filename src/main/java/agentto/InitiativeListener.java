/*
 * Callback for initiatives being added to or removed from a list, identified by row id.
 */
package agentto;

public interface InitiativeListener {

    public abstract void onInitiativeAdded(long initiativeId, long stakeholderId, MessageType type, String data);

    public abstract void onInitiativeRemoved(long initiativeId);

}
