/*
 * Callback interface that receives a geolocated chat once it is ready.
 */
package agentto;

public interface ChatMessageListener {

	public void onChatReady(GeolocatedChatEntity chat);
}
