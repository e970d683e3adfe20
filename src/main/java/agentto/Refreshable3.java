package agentto;

/**
 * Something that can be refreshed
 */
public interface Refreshable3 {

	/**
	 * Refreshes it
	 */
	public void refresh();
	
}
