/*
 * Turns raw device orientation readings into the nearest multiple of 90 degrees and passes that to
 * the camera activity only when it changes.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CameraActivity;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationTracker extends OrientationEventListener {

    final CameraActivity activity;

    /**
     * Starts at 90, so a first reading that rounds to 90 triggers no update.
     */
    public int rotation = 90;
    public OrientationTracker(CameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onOrientationChanged(int orientation) {

        if (orientation == ORIENTATION_UNKNOWN) return;

        int newRotation = roundToRightAngle(orientation);

        if(newRotation != rotation) {
            this.rotation = newRotation;
            activity.setRotation(newRotation);
        }
    }

    private int roundToRightAngle(int orientation) {
        // Rounds to the nearest right angle and wraps 360 to 0: 44 gives 0, 46 gives 90 and 350
        // gives 0.
        return (((orientation + 45) / 90) * 90) % 360;
    }
}
