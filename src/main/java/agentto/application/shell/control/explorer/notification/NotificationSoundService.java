/*
 * Plays one notification sound at a time on the ring stream through PlaybackPlayer, with a repeat
 * count and period. Callers start the service with EXTRA_OPERATION "Register" to play, or with any
 * other operation to stop. The player, the id of the group whose sound plays, and its priority are
 * static; 1000 means idle and a lower number wins. Playback end (onFinished), stop requests,
 * failed starts and onDestroy all reset this state and stop the service.
 */
package agentto.application.shell.control.explorer.notification;

import agentto.Logger;
import agentto.PlaybackPlayer;
import agentto.PlaybackListener;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

public class NotificationSoundService extends Service implements PlaybackListener
{
    public static final String EXTRA_NOTIFICATION_ID = "shell.control.notification.notificationsound.extra_notification_id";
    public static final String EXTRA_SOUND = "shell.control.notification.notificationsound.extra_sound";
    public static final String EXTRA_REPEAT = "shell.control.notification.notificationsound.extra_repeat";
    public static final String EXTRA_PERIOD = "shell.control.notification.notificationsound.extra_period";
    public static final String EXTRA_PRIORITY = "shell.control.notification.notificationsound.extra_priority";
    public static final String EXTRA_OPERATION = "shell.control.notification.notificationsound.extra_operation";

    /**
     * Id of the group whose sound is playing. Stop requests that carry another id are ignored.
     */
    private static String currentNotificationId;
    private static PlaybackPlayer player;
    /**
     * 1000 is the idle value. startPlayback plays only when the new priority is strictly below the
     * current one, so equal priorities never interrupt each other.
     */
    private static int currentPriority = 1000;
    
    private static final String TAG = "NotificationSoundService";

	public static boolean isPlaying()
	{
		if (player == null) return false;
		return player.isPlaying();
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
            currentPriority = 1000;
		currentNotificationId = null;
		try
		{
			if (player != null) 
			{
				player.stop();
				player.release();
			}
			player = null;
			stopSelf();
		}
		catch (Exception e)
		{
			Logger.error(TAG, "Error", e);
		}

		super.onDestroy();		
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId)
	{		
		if (intent != null)
		{
			String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
			// A missing priority defaults to -1, which is below any current priority.
			int priority = intent.getIntExtra(EXTRA_PRIORITY, -1);
			int period = intent.getIntExtra(EXTRA_PERIOD, 0);
			int repeat = intent.getIntExtra(EXTRA_REPEAT, 0);
			String sound = intent.getStringExtra(EXTRA_SOUND);

			String operation = intent.getStringExtra(EXTRA_OPERATION);
			// The operation extra must be present. Any value other than "Register" is a stop
			// request.
			if (operation.equals("Register"))
			{
				startPlayback(sound, repeat, period, priority, notificationId);
			}
			else
			{
				stopIfNotificationId(notificationId);
			}
		}

        return super.onStartCommand(intent, flags, startId);
    }


    private void stopIfNotificationId(String notificationId)
    {
    	// A null id stops whatever is playing. A non-null id stops playback only if it matches the
    	// current one.
    	if (notificationId != null && !notificationId.equals(currentNotificationId))
    	{
    		return;
    	}
    	
    	currentPriority = 1000;
        currentNotificationId = null;
        try
        {
            if (player != null)
            {
                player.stop();
                player.release();
            }
            player = null;
            stopSelf();
        }
        catch (Exception e)
        {
        	Logger.error(TAG, "Error", e);
        }
    }

    private void startPlayback(String sound, int repeat, int period, int priority, String notificationId)
    {
        // An empty or missing sound does nothing, which keeps any current sound playing.
        if (sound == null || sound.equals("")) return;
        if (currentPriority <= priority) return;

        try
        {
            if (player != null)
            {
                player.stop();
                player.release();
            }
            player = new PlaybackPlayer();
            player.setFinishedListener(this);
            player.setDataSource(this, buildSoundUri(sound));
            player.setLoop(repeat, period);
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.prepare();
            player.start();

            // Id and priority are recorded only after playback starts. A failure returns the
            // service to idle.
            currentNotificationId = notificationId;
            currentPriority = priority;
        }
        catch (Exception e)
        {
            Logger.error(TAG, "Error", e);
            if (player != null) player.release();
            player = null;
            currentPriority = 1000;
            currentNotificationId = null;
            stopSelf();
        }
    }

    private Uri buildSoundUri(String sound)
    {
    	return Uri.parse("android.resource://agentto.application/raw/" + sound);
    }

	@Override
	public void onFinished() 
	{
        currentPriority = 1000;
        currentNotificationId = null;
        try
        {
            if (player != null)
            {
                player.stop();
                player.release();
            }
            player = null;
            stopSelf();
        }
        catch (Exception e)
        {
        	Logger.error(TAG, "Error", e);
        }
	}
}
