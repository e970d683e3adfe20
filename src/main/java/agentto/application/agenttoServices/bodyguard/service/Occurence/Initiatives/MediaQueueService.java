/*
 * An IntentService that drains the enqueued MediaContent rows one at a time on its worker thread
 * until findEnqueued returns null. For each row whose initiative and occurrence both exist, it
 * builds the media URL from a string resource plus both ids. It downloads when the row has no
 * path, saving the file and recording its path, and otherwise uploads the file at that path.
 * Progress and completion go through MediaUploadListener, while failures reach markFailed, which
 * acts on the row held in queueItem and initiative. Static upload target fields are set by
 * setUploadTarget and cleared by reset.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives;

import agentto.Initiative;
import agentto.Logger;
import agentto.MediaContent;
import agentto.MediaFileUtils;
import agentto.MediaType;
import agentto.MediaUploadListener;
import agentto.MessageStatus;
import agentto.Occurrence;
import agentto.TransferStatus;
import agentto.UploadListener;
import agentto.WebServiceHelper;
import agentto.application.R;

import android.app.IntentService;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.MalformedInputException;

public class MediaQueueService extends IntentService {

	/**
	 * The row being processed and its initiative, kept in fields so markFailed, also reachable
	 * from outside through failService, knows what to mark.
	 */
	private MediaContent queueItem;
	private Initiative initiative;

	/**
	 * Static upload target shared by all instances; reset puts the ids back to -1 and the listener
	 * to null.
	 */
	private static long occurrenceId;
	private static long initiativeId;
	private static UploadListener listener;
	
	public static MediaContent getQueueItem(MediaQueueService mqs) {
		return mqs.queueItem;
	}
	
	public static Initiative getInitiative(MediaQueueService mqs) {
		return mqs.initiative;
	}

	public static UploadListener getListener() {
		return listener;
	}

	public static long getOccurrenceId() {
		return occurrenceId;
	}

	public static long getInitiativeId() {
		return initiativeId;
	}

	public MediaQueueService() {
		super("MediaQueueService");
	}

	public MediaQueueService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		MediaContent next;
		// Rows whose initiative or occurrence no longer exists are passed over without any change.
		while ((next = MediaContent.findEnqueued(this)) != null) {
			Initiative dbInitiative = Initiative.findById(this, Initiative.class, next.getInitiativeRowId());
			Occurrence dbOccurrence = Occurrence.findById(this, Occurrence.class, next.getOccurrenceRowId());
			if (dbInitiative != null && dbOccurrence != null) {
				try{
					this.queueItem = next;
					this.initiative = dbInitiative;

					String dbInitiativeId = dbInitiative.getInitiativeId();
					String dbOccurrenceId = dbOccurrence.getOccurrenceId();	

					// The URL is the resource prefix followed by
					// "<occurrenceId>/initiatives/<initiativeId>", using the server-side ids, not
					// the row ids.
					String mediaUrl = getString(R.string.agenttoServices_bodyguard_service_occurrence_Initiative_media)
							+ dbOccurrenceId + "/initiatives/" + dbInitiativeId;

					String filePath = next.getPath();



					// A row with no path is remote media: it is downloaded into memory, written
					// through Initiative.saveMedia with the returned MIME type, and the resulting
					// path is stored on both the queue row and the initiative's data.
					if(next.hasNoPath()) {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

						String mimeType = WebServiceHelper.download(
								this, 
								mediaUrl,
								outputStream,
								new MediaUploadListener(this, dbInitiative.getId(), dbOccurrence.getId()),
								null);

						String path = Initiative.saveMedia(this, outputStream.toByteArray(), dbOccurrence.getId(), 
								dbInitiative.getId(), mimeType);

						next.setPath(path);
						next.save();

						dbInitiative.setData(path);
						dbInitiative.save();
					} else {
						// Uploads stream the local file with its length cast to int and a MIME
						// type taken from the path; the finally block closes the stream even if
						// the upload throws.
						File mediaFile = new File(filePath);
						FileInputStream stream = new FileInputStream(mediaFile);

						try {
							WebServiceHelper.upload(
									this, 
									mediaUrl,
									stream,
									(int)mediaFile.length(),
									MediaFileUtils.getMimeTypeFromPath(filePath),
									new MediaUploadListener(this, dbInitiative.getId(), dbOccurrence.getId()), null);
						} finally {
							stream.close();
						}
					}

				} catch(Exception exception) {
					Logger.error("MediaQueueService", "Error consuming queue", exception);
					// Exceptions other than MalformedInputException mark the item failed. A
					// MalformedInputException only resets the sent offset to 0 and keeps the row's status.
					if (!(exception instanceof MalformedInputException)) {
						markFailed();
					} else {
						next.setSentOffset(0);
						next.save();
					}
				}
			}
		}
	}

	public static void failService(MediaQueueService service) {
		service.markFailed();
	}

	private void markFailed() {
		// Does nothing until onHandleIntent has set both fields. The status is UPLOAD_FAIL when
		// the row has a path and DOWNLOAD_FAIL otherwise; only upload failures replace the
		// initiative's title with an error text. The initiative becomes FAILED, the listener gets
		// onComplete and InitiativeQueueService is notified for the occurrence.
		if (queueItem != null && initiative != null) {
			queueItem.setMediaStatus(queueItem.hasPath() ? TransferStatus.UPLOAD_FAIL : TransferStatus.DOWNLOAD_FAIL);
			queueItem.save();
			initiative.setStatus(MessageStatus.FAILED);  
			if (queueItem.hasPath()) {
				initiative.setTitle(getErrorText(queueItem.getMediaType()));
			}
			initiative.save();
			
			if (listener != null) {
				listener.onComplete(queueItem.getId());
			}
			InitiativeQueueService.notifySelected(queueItem.getOccurrenceRowId());
		}
	}

	/**
	 * Registers which occurrence, initiative and listener the current upload reports to, replacing
	 * any earlier target.
	 */
	public static void setUploadTarget(UploadListener newListener, long newOccurrenceId, long newInitiativeId) {
		occurrenceId = newOccurrenceId;
		initiativeId = newInitiativeId;
		listener = newListener;
	}

	public static void reset() {
		occurrenceId = -1;
		initiativeId = -1;
		listener = null;
	}
	
	public final String getSendingPercentText(MediaType mediaType) {
		String resourceName;
		
		// Audio gets its own text; every other media type falls through to the video text, as in
		// the two methods below.
		switch(mediaType){
			case AUDIO:
				resourceName = getApplicationContext().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_audio_percent);
				break;
			default:
				resourceName = getApplicationContext().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_video_percent);
				break;
		}
		
		return resourceName;
	}
	
	public final String getSentText(MediaType mediaType) {
		String resourceName;
		
		switch(mediaType){
			case AUDIO:
				resourceName = getApplicationContext().getString(R.string.occurrence_media_content_audio_sent);
				break;
			default:
				resourceName = getApplicationContext().getString(R.string.occurrence_media_content_video_sent);
				break;
		}
		
		return resourceName;
	}
	
	final String getErrorText(MediaType mediaType) {
		String resourceName;
		
		switch(mediaType){
			case AUDIO:
				resourceName = getApplicationContext().getString(R.string.occurrence_media_content_error_audio);
				break;
			default:
				resourceName = getApplicationContext().getString(R.string.occurrence_media_content_error_video);
				break;
		}
		
		return resourceName;
	}
}
