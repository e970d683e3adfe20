/*
 * Releases each MediaPlayer when its playback completes, freeing its resources.
 */
package agentto;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
