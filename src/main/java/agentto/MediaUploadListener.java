/*
 * Reacts to transfer events for one media upload run by MediaQueueService, working on the queue
 * item and initiative the service exposes through static accessors. Progress events save the sent
 * offset, rewrite the initiative's title with a percentage, and notify the UI listener and
 * InitiativeQueueService. onStart finalises the item: g711 audio is moved into media storage,
 * statuses become sent or received, and the listener is told of completion. onFinish marks the
 * service as failed.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.MediaQueueService;

import java.io.File;

public class MediaUploadListener implements TransferCallback {

    final MediaQueueService service;
    private long initiativeId;
    private long occurrenceId;

    public MediaUploadListener(MediaQueueService service, long initiativeId, long occurrenceId) {
        this.service = service;
        this.initiativeId = initiativeId;
        this.occurrenceId = occurrenceId;
    }

    @Override
    public void onProgress(long transfered, long total) {
        Logger.info("MediaQueueService", "Occ: " + occurrenceId + ", Ini: " + initiativeId + ", bytes: " + transfered / 1024 + "/" + total / 1024);
        // The total > 0 check prevents division by zero and skips events that arrive before the
        // size is known.
        if(MediaQueueService.getQueueItem(service) != null && total > 0) {
            // Uses float division; with long operands, 512/1024 would give 0.
            float percent = (float)transfered / (float)total;

            // Saving the offset on every event keeps the transferred byte count stored on the
            // queue item.
            MediaQueueService.getQueueItem(service).setSentOffset(transfered);
            MediaQueueService.getQueueItem(service).save();

            // One is subtracted, so 512 of 1024 bytes gives '49%' and a complete transfer gives
            // '99%'.
            String percentText = (int)((100 * percent)-1) + "%";
            // The '#' in the sending text for the item's media type is replaced with the
            // percentage.
            MediaQueueService.getInitiative(service).setTitle(service.getSendingPercentText(MediaQueueService.getQueueItem(service).getMediaType()).replace("#", percentText));
            MediaQueueService.getInitiative(service).save();

            if(MediaQueueService.getListener() != null && (MediaQueueService.getOccurrenceId() == initiativeId) && (MediaQueueService.getInitiativeId() == occurrenceId)) {
                MediaQueueService.getListener().onProgress(percent, MediaQueueService.getQueueItem(service).getId());
            }

            InitiativeQueueService.notifySelected(MediaQueueService.getQueueItem(service).getOccurrenceRowId());
        }
    }


    @Override
    public void onStart() {
        Logger.info("MediaQueueService", "Occ: " + occurrenceId + ", Ini: " + initiativeId + ", FINISHED!");
        // Both objects are used below, so nothing is finalised when either is missing.
        if(MediaQueueService.getQueueItem(service) != null && MediaQueueService.getInitiative(service) != null) {

            String filePath = MediaQueueService.getQueueItem(service).getPath();

            if(MediaQueueService.getQueueItem(service).hasPath() && MediaQueueService.getQueueItem(service).getMediaType() == MediaType.AUDIO) {

                String mime = MediaFileUtils.getMimeTypeFromPath(filePath);

                // Only audio/g711 files are copied into media storage, keyed by the initiative's
                // occurrence and id.
                if(mime.equals("audio/g711")) {
                    String newPath = Initiative.saveFileToMedia(service.getApplicationContext(), filePath, MediaQueueService.getInitiative(service).getOccurrenceRowId(), MediaQueueService.getInitiative(service).getId(), mime);

                    // The queue item and the initiative both point at the new path before the old
                    // file is deleted.
                    MediaQueueService.getQueueItem(service).setPath(newPath);

                    MediaQueueService.getInitiative(service).setData(newPath);

                    //remove old file
                    File f = new File(filePath);
                    if(f.exists()) {
                        f.delete();
                    }
                }
            }

            // An item with a path is marked SENT and one without is marked RECEIVED; the
            // initiative gets the matching message status.
            MediaQueueService.getQueueItem(service).setMediaStatus(MediaQueueService.getQueueItem(service).hasPath() ? TransferStatus.SENT : TransferStatus.RECEIVED);
            MediaQueueService.getQueueItem(service).save();

            MediaQueueService.getInitiative(service).setStatus(MediaQueueService.getQueueItem(service).hasPath() ? MessageStatus.SENT : MessageStatus.RECEIVED);
            // Only sent items get the final sent text as title, replacing the percentage title.
            if(MediaQueueService.getQueueItem(service).hasPath()) {
                MediaQueueService.getInitiative(service).setTitle(service.getSentText(MediaQueueService.getQueueItem(service).getMediaType()));
            }
            MediaQueueService.getInitiative(service).save();

            if(MediaQueueService.getListener() != null) {
                MediaQueueService.getListener().onComplete(MediaQueueService.getQueueItem(service).getId());
            }

            InitiativeQueueService.notifySelected(MediaQueueService.getQueueItem(service).getOccurrenceRowId());
        }

    }


    @Override
    public void onFinish() {
        MediaQueueService.failService(service);
    }

}
