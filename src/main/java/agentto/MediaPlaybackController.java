/*
 * Plays chat audio for an IndividualInformation screen through a PlayListController and acts as
 * that controller's listener. playTrack and queueRequest create a loader on demand and start it.
 * onTrackReady executes the loader again, replacing it with a fresh copy of the playlist when it
 * was cancelled or when execution fails. onTrackStatus writes playback state back to the stored
 * chat entity. cancelLoader drops the loader, so the next call builds a new one.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;

public class MediaPlaybackController implements PlayListListener
{

    private MediaPlaybackController(IndividualInformation panel1) {
        panel = panel1;
    }

    /**
     * The second argument is ignored; this constructor forwards to the private one.
     */
    public MediaPlaybackController(IndividualInformation panel1, MediaPlaybackController ignored) {
        this(panel1);
    }

    public void playTrack(GeolocatedChatEntity track) {
        Logger.warn("IndividualInformation", "playTrack Beging");
        if (track == null)
            return;

        String mediaId = String.valueOf(track.getId());
        String mediaFileName = track.getMediaFileName();

        String mediaPath = AudioFiles.buildFilePath(panel.getApplicationContext(), mediaFileName, IndividualInformation.getIndividualData(panel).getPersonId());
        // A running loader is cancelled and its playlist cleared before a new loader replaces it.
        if (this.loader != null) {
            this.loader.cancel(true);
            this.loader.clearPlayList();
        }

        createLoader();
        this.loader.setInRealTime(false);
        this.loader.execute(new String[] {
            mediaId, mediaPath
        });
    }

    final IndividualInformation panel;

    @Override
    public void onQueueChanged() {
        IndividualInformation.refreshChat(panel, Boolean.valueOf(false));
    }

    @Override
    public void onTrackReady(String mediaId, String path) {
        try {
            // A cancelled loader is not reused: a new one is built around the same playlist and
            // real-time flag and given this listener.
            if (this.loader.isCancelled()) {
                this.loader = new PlayListController(panel.getApplicationContext(), this.loader.getPlayList(), this.loader.getInRealTime());
                this.loader.setListener(this);
            }

            this.loader.execute(new String[] {
                mediaId, path
            });
        } catch (Exception e) {
            PlayListController retriever = this.loader;
            this.loader = new PlayListController(panel.getApplicationContext(), this.loader.getPlayList(), this.loader.getInRealTime());
            retriever.cancel(true);
            this.loader.setListener(this);
            this.loader.execute(new String[] {
                mediaId, path
            });
        }
    }

    @Override
    public boolean onTrackStatus(String mediaId, PlaybackStatus status, Boolean sendFeedback) {
        // Returns true only when the id names a stored chat entity, which is then updated; a
        // non-numeric id makes parseLong throw.
        if (mediaId ==null)
            return false;

        long id = Long.parseLong(mediaId);
        this.track = GeolocatedChatEntity.findById(this.panel.getApplicationContext(), GeolocatedChatEntity.class, id);

        if (this.track != null) {
            if (status == PlaybackStatus.Error) {
                this.track.setMessageStatus(MessageStatus2.Error);
                this.track.setMediaStatus(PlayState.Stopped);
                this.track.save();
            } else {
                Logger.warn("IndividualInformation", "notifyMediaStatusChanged called " + status);
                this.track.setMediaStatus(PlayState.fromValue(status.getCode()));
                // When playback starts on a message marked as failed, its status is restored: file
                // names containing a hyphen become Received, all others Sent.
                if ((status == PlaybackStatus.Playing) && (this.track.getMessageStatus() == MessageStatus2.Error)) {
                    MessageStatus2 messageStatus = this.track.getMediaFileName().contains("-") ? MessageStatus2.Received : MessageStatus2.Sent;
                    this.track.setMessageStatus(messageStatus);
                }
                // Read is only ever set here, never cleared, so once it is true, sendFeedback no
                // longer matters.
                if (!this.track.getRead()) {
                    this.track.setRead(sendFeedback);
                }

                this.track.save();
            }
            return true;
        }

        return false;
    }

    public void queueRequest(String mediaId, String url) {
        if (this.loader == null) {
            createLoader();
        }

        this.loader.getPlayList().put(mediaId, url);
        // Playback starts only for the first queued item while nothing is playing; later items are
        // only stored in the playlist.
        if ((this.loader.getPlayList().size() == 1) && (!this.loader.isPlaying()) ) {
            onTrackReady(mediaId, url);
        }
    }

    public void setRetrieving(boolean isRetrieving) {
        if (this.loader == null) {
            createLoader();
        }
        this.loader.setInRealTime(isRetrieving);
    }

    /**
     * After cancelling and clearing, the loader is set to null, so setRetrieving or queueRequest
     * will build a new one.
     */
    public void cancelLoader() {
        if (this.loader !=null) {
            this.loader.cancelPlayList();
            this.loader.clearPlayList();
            this.loader = null;
        }
    }

    public PlayListController loader;

    private GeolocatedChatEntity track;

    private void createLoader() {
        this.loader = new PlayListController(panel.getApplicationContext());
        this.loader.setListener(this);
    }

}
