/*
 * Transfer states for uploads and downloads, including failures in either direction.
 */
package agentto;

public enum TransferStatus {
    ENQUEUED,
    SENT,
    UPLOAD_FAIL,
    DOWNLOAD_FAIL,
    RECEIVED,
    UPLOADING,
    DOWNLOADING
}
