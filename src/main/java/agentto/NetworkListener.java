package agentto;

import java.util.ArrayList;

/**
 * Interface to handle the exposure of network state to other interfaces
 */
public interface NetworkListener {
	public void onConnected();
	
	public void onDisconnected();
	
	/**
	 * Retrieves the items being listened to
	 * for network changes
	 */
	public ArrayList getItems();
}
