/*
 * Progress hooks for stream uploads and downloads passed through WebServiceHelper.
 */
package agentto;

public interface TransferCallback {

	public void onStart();
	
	public void onProgress(long transfered, long totalBytes);
	
	public void onFinish();
}
