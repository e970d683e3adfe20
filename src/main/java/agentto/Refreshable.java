/*
 * Implemented by objects that can be asked to refresh.
 */
package agentto;

public interface Refreshable {
	 void refresh();	 
}
