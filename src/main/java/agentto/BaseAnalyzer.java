/*
 * Reads Build.VERSION.SDK_INT once when the class loads and exposes it to subclasses through
 * getSdkVersion, alongside a default analyze that returns null.
 */
package agentto;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public abstract class BaseAnalyzer {

    private static int sdkVersion;

    static {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    protected static int getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Default analysis
     *
     * @param context
     *
     * @return always null
     */
    public static JSONObject analyze(Context context) {
        return null;
    }
}
