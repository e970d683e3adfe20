package agentto;

/**
 * Called on the UI thread from the adapter, on every bind of a row that has a position.
 */
public interface PersonUpdateListener {
	/**
	 * Notify listener that an individual has been updated with latest position
	 * 
	 * @param individual
	 */
	public void onPersonUpdated(Individual individual);
}
