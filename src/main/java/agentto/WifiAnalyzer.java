package agentto;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

public class WifiAnalyzer extends BaseAnalyzer {

    /**
     * Get information about the device WiFi: whether it is on and, when connected, the link
     *
     * @param context
     * @return JSONObject {"WifiAnalyzer":{...}}; empty if anything throws, never null
     */
    public static JSONObject getWifiAnalysis(Context context) {
        JSONObject obj = new JSONObject();

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            JSONObject wifi = new JSONObject();
            wifi.put("Enabled", wifiManager.isWifiEnabled());
            WifiInfo info = wifiManager.getConnectionInfo();
            boolean connected = info != null && info.getNetworkId() != -1;
            wifi.put("Connected", connected);
            if (connected) {
                wifi.put("Rssi", info.getRssi()).put("LinkSpeed", info.getLinkSpeed());
            }
            obj.put("WifiAnalyzer", wifi);
        } catch (Exception e) {
            //Do nothing here
        }

        return obj;
    }
}
