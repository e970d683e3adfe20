/*
 * MediaPlayer that replays its source a set number of times, or endlessly, with an optional pause
 * between plays, and then notifies a listener or stops and releases itself.
 */
package agentto;

import android.media.MediaPlayer;
import android.os.Handler;

public class PlaybackPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener{
    // remaining plays; -1 loops forever
    private int  mLoopMax; 

    private PlaybackListener callBack;
    
	// delay in seconds between two plays
	private int interval;
    public void setLoop(int max, int interval){
    	// Zero or a negative max becomes -1; since onCompletion finishes only at exactly zero, -1
    	// keeps counting down and never stops.
    	this.mLoopMax = (max>0)?max:-1;
    	this.interval = interval;

    	this.setOnCompletionListener(this);
    }

	public void onCompletion(MediaPlayer arg0) {
		// With max 3, completions take the count to 2 and then 1, restarting each time, and then
		// to 0, which ends playback: three plays in total.
		mLoopMax--;
    
    	// last play has finished
    	if(mLoopMax <= 0 && mLoopMax >= 0)
        {
    		// With a listener set, stopping and releasing the player are left to it.
    		if(this.callBack != null){
            	callBack.onFinished();
            }else{
            	try{
            		this.stop();
            		this.release();
            	}catch(Exception e){}
            }
        }else{
        	if (interval == 0){
				try {
					this.start();
				} catch (IllegalStateException e) {
				}
        	}else{
                // The interval is in seconds, so 2 gives a 2000 ms delay; new Handler() binds to
                // the looper of the calling thread.
                new Handler().postDelayed(new PlayerRestarter(this), interval * 1000);
        	}
        }
    }
	
	public void setFinishedListener(PlaybackListener listener){
	    	this.callBack = listener;
	    }
	    
	    @Override
		public boolean isPlaying(){
	    	// Reports playing during the pause between plays for as long as plays remain.
	    	return (super.isPlaying() || mLoopMax != 0);
	    }
}
