/*
 * Callback interface that receives one string result from an operation.
 */
package agentto;

public interface StringCallback {
    void onResult(String result);
}
