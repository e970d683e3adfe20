/*
 * Receives compressed image bytes from both compression tasks, or null on failure.
 */
package agentto;

public interface ImageCallback{
    public void onCompressed(byte[] result);
}
