/*
 * Interface for objects that can reload what they display through a single refresh call.
 */
package agentto;

public interface Refreshable2 {
	void refresh();
}
