package agentto;

import agentto.application.shell.central.sensors.host.learning.LearningControl;

import android.content.Context;

import org.json.JSONObject;

/**
 * Analysis reporter for device related information.
 */
public class AnalyzerReporter {

    /**
     * Runs the host analyzers and records their results as a learning event.
     * @param parent The context.
     */
    public static void report(Context parent) {
        // Every result goes under the one key "Analyzer"; accumulate turns the second value into
        // an array, so results keep the call order.
        JSONObject har = new JSONObject();
        // HOSTANALYZER
        try {
            //getting WifiAnalyzer values
            har.accumulate("Analyzer", WifiAnalyzer.getWifiAnalysis(parent));

            //getting MemoryInfo values
            har.accumulate("Analyzer", MemoryInfo.toJson(parent));

            //getting DisplayAnalyzer values
            har.accumulate("Analyzer", DisplayAnalyzer.getDisplayAnalysis(parent));

            //getting SDKAnalyzer values
            har.accumulate("Analyzer", SdkAnalyzer.getSdkAnalysis(parent));
        }
        catch (Exception e) {
            // Errors are ignored.
        }
        // Runs even after a failure and records whichever results were gathered, possibly none.
        LearningControl.getInstance().recordEvent("HA", har);
    }
}
