package agentto;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when the state of a Slider
 * has been updated.
 */
public interface OnSlideListener {
  /**
   * Called when a state has been confirmed.
   *
   * @param v The Slider.
   * @param whichHandle The state which was confirmed.
   */
  public void onStateConfirmed(View v, int whichHandle);
  
  /**
   * Called when the state has been updated.
   *
   * @param v The Slider.
   * @param whichHandle The state which was updated.
   */
  public void onStateChanged(View v, int whichHandle);

  /* States reported by the Listener*/
  public static int STATE_IDLE = 0;
  /**
   * Interface fields are implicitly final, so these states are constants and are copied into the
   * code that uses them at compile time.
   */
  public static int STATE_ACTIVE = 1;
  public static int STATE_RELEASED = 2;
}
