package agentto;

/**
 * Contract with a single no-argument restoreState() method for implementers to provide.
 */
public interface StateRestorable {

	public void restoreState();

}
