/*
 * Restarts a PlaybackPlayer after its delay, ignoring an IllegalStateException when it can no
 * longer start.
 */
package agentto;

class PlayerRestarter implements Runnable{
    final PlaybackPlayer mp;
    PlayerRestarter(PlaybackPlayer mp)
    {
        this.mp = mp;
    }
    public void run()
    {
		try {
			mp.start();
		} catch (IllegalStateException e) {
		}
    }
}
