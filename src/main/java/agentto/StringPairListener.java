/*
 * Callback that receives a selected key and value, plus a flag saying whether this is the initial
 * selection.
 */
package agentto;

public interface StringPairListener {
	void onSelected (String key, String value, boolean initial);
}
