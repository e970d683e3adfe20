/*
 * Callback that receives a selected value as a long.
 */
package agentto;

public interface SelectionListener {
    
    public void onSelected(long value);

}
