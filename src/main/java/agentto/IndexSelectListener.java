/*
 * Callback interface receiving the index of a selected entry.
 */
package agentto;

public interface IndexSelectListener {
	void onSelected(int index);
}
