package agentto;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposes getSdkAnalysis as its own static method. It does not replace BaseAnalyzer.analyze.
 */
public class SdkAnalyzer extends BaseAnalyzer {
    /**
     * Get Android SDK Version information
     *
     * @param context
     * @return JSONObject with the Android SDK Version information
     */
    public static JSONObject getSdkAnalysis(Context context) {
        // Returned even if the put fails, so callers get an empty object rather than null.
        JSONObject array = new JSONObject();

        try {
            // Result shape is {"APIAnalyzer":{"SDKVersion":n}}, with n taken from the version
            // BaseAnalyzer cached at class load.
            array.put("APIAnalyzer", new JSONObject().put("SDKVersion", getSdkVersion()));
        } catch (JSONException e) {
            //Do nothing here
        }

        return array;
    }
}
