/*
 * Callback for upload progress and completion, reported per queue item.
 */
package agentto;

public interface UploadListener {

    public void onProgress(float percent, long queueItemId);

    public void onComplete(long queueItemId);

}
