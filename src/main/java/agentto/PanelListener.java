/*
 * Contract for a panel's primary and secondary actions; implementers must supply both.
 */
package agentto;

public interface PanelListener {
	
	public void onPrimaryAction();
	public void onSecondaryAction();

}
