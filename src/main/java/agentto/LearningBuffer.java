/*
 * Lazily created single LearningBuffer on top of BaseBuffer that also holds a last-update
 * timestamp set by callers. Building it registers "SBI" as a pending file with the LearningControl
 * instance.
 */
package agentto;

import agentto.application.shell.central.sensors.host.learning.LearningControl;

import android.content.Context;

public class LearningBuffer extends BaseBuffer {

    private static LearningBuffer instance = null;
    private long lastUpdate;

    @Override
    public Object createDefault(Context context) {
        return loadRange(context);
    }

    private LearningBuffer() {
        super(300);
        // This runs once per instance, and getInstance makes only one, so the file name is
        // registered a single time.
        LearningControl.addPendingFiles(LearningControl.getInstance(), new String[] { "SBI" });
    }

    /**
     * Synchronized so that concurrent first calls cannot build two buffers and register the file
     * twice.
     */
    public static synchronized LearningBuffer getInstance() {
        if (instance == null) {
            instance = new LearningBuffer();
        }
        return instance;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public TimeRange loadRange(Context context) {
        return null;
    }


}
