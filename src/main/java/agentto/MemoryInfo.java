package agentto;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * Memory analysis of the device and of this process.
 */
public class MemoryInfo extends BaseAnalyzer {

    /**
     * @param context
     * @return JSONObject {"MemoryAnalyzer":{...}} in bytes; empty if anything throws, never null
     */
    public static JSONObject toJson(Context context) {
        JSONObject obj = new JSONObject();

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            Runtime runtime = Runtime.getRuntime();
            obj.put("MemoryAnalyzer", new JSONObject()
                    .put("AvailMem", info.availMem)
                    .put("TotalMem", info.totalMem)
                    .put("Threshold", info.threshold)
                    .put("LowMemory", info.lowMemory)
                    .put("MemoryClass", activityManager.getMemoryClass())
                    .put("HeapMax", runtime.maxMemory())
                    .put("HeapUsed", runtime.totalMemory() - runtime.freeMemory()));
        } catch (Exception e) {
            //Do nothing here
        }

        return obj;
    }
}
