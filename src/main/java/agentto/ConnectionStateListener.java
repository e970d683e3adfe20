package agentto;

/**
 * The listener interface for receiving connection state changes.
 */
public interface ConnectionStateListener
{
	/**
	 * On state changed.
	 * 
	 * @param state Connection state.
	 */
	public void onStateChanged( ConnectionState state );
}
