package agentto;

/**
 * Returned by loadActiveOccurrences, which always sets one of these values and never returns null.
 */
public enum ActiveOccurrencesResult
{
	/**
	 * The load completed successfully.
	 */
	OK,
	/**
	 * Network error.
	 */
	CONNECTION_ERROR,
	/**
	 * Unknown error.
	 */
	UNKNOW_ERROR
}
