/*
 * Callback contract that receives the new boolean each time a checked state changes.
 */
package agentto;

public interface BooleanListener {
	public void onValueChanged(boolean checked);
}
