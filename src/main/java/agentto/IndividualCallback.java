/*
 * Callback interface that hands a single Individual to its listener.
 */
package agentto;

public interface IndividualCallback {
    void onIndividual(Individual individual);
}
