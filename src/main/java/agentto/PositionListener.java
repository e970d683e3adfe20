/*
 * Callback interface receiving the new position when it changes.
 */
package agentto;

public interface PositionListener {
	 void onPositionChanged(int position);
}
