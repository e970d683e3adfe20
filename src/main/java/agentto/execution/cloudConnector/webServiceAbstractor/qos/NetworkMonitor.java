package agentto.execution.cloudConnector.webServiceAbstractor.qos;

import agentto.Logger;
import agentto.ActivityHelper;
import agentto.StringIds3;
import agentto.SignalQuality;
import agentto.NetworkMeasurement;
import agentto.NetworkType;
import agentto.Priority;
import agentto.WebServiceHelper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * Asynchronously manages information about the data network's quality
 *
 * 
 */
public class NetworkMonitor extends IntentService {
    private static final String LOG_TAG = "NetworkMonitor";

    /*
     * Rate thresholds used to grade the send and receive quality.
     * 
     */
    public static final float MEDIUM_SEND_RATE_THRESHOLD = 3000;
    /**
     * Rates are characters per second. Below MEDIUM grades Poor, below GOOD grades Medium, and
     * anything else Good.
     */
    public static final float MEDIUM_RECEIVE_RATE_THRESHOLD = 2000;
    public static final float GOOD_SEND_RATE_THRESHOLD = 8000;
    public static final float GOOD_RECEIVE_RATE_THRESHOLD = 8000;

    private static NetworkMonitor _instance = null;

    /**
     * A 16000-character upload payload. If it takes 2 s the send rate is 8000, which is exactly
     * Good.
     */
    private static String _padding = new String(new char[16000]).replace("\0", "a");
    private NetworkMeasurement _networkQuality;

    public NetworkMonitor(String name) {
        super(name);
    }

    public NetworkMonitor() {
        super(LOG_TAG);
    }

    /**
     * measureNetworkQuality always stores its result on this shared instance, never on the
     * instance the system creates to run the service.
     */
    public static synchronized NetworkMonitor getInstance() {
        if(_instance == null) {
            _instance = new NetworkMonitor();            
        }        
        return _instance;
    }

    /**
     * Measures synchronously, with blocking network calls, only while nothing is cached; later
     * calls return the cached measurement.
     */
    public NetworkMeasurement getNetworkQuality(Context context){
        if(_networkQuality == null)
        {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            this.measureNetworkQuality(context, networkInfo);
        }

        return _networkQuality;
    }

    private float measureReceiveRate(Context context)
    {
        float timespent = 0;
        float networkRate = 0;
        String rawJson;
        try {

            String webServiceUrl = context.getString(StringIds3.cloudConnector_device_webServiceUrl);
            String testRateUrl = webServiceUrl + "/qos/testdownloadrate";

            long startTime = System.currentTimeMillis();
            rawJson = WebServiceHelper.get(context, testRateUrl, null);
            // Elapsed milliseconds are converted to fractional seconds: 1999 ms counts as 1.999 s.
            // A zero reading becomes 0.1 s.
            timespent = (((System.currentTimeMillis() - startTime) / 1000f));
            if(timespent <= 0)
                timespent = (float) 0.1;
            networkRate = rawJson.length() / timespent;

        } catch (Exception ex) {
            // On any failure the rate stays 0, which grades Poor.
            Logger.error(LOG_TAG, "testReceiveRate error: ", ex);
        }
        return networkRate;
    }

    private float measureSendRate(Context context){
        float timespent = 0;
        float networkRate = 0;
        
        try {

            String webServiceUrl = context.getString(StringIds3.cloudConnector_device_webServiceUrl);
            String testRateUrl = webServiceUrl + "/qos/testuploadrate";   
            
            JSONObject params = new JSONObject();
            params.put("package", _padding);

            long startTime = System.currentTimeMillis();
            WebServiceHelper.postJsonObject(context, testRateUrl, params, Priority.High, false);

            // The timing covers the whole post, including waiting for the response.
            timespent = (((System.currentTimeMillis() - startTime) / 1000f));
            if(timespent <= 0)
                timespent = (float) 0.1;
            networkRate = _padding.length() / timespent;
        } catch (Exception ex) {
            Logger.error(LOG_TAG, "testSendRate error: ", ex);
        }
        return networkRate;
    }

    // This method should not be called by onReceive(), since it will block
    // the main thread, producing an ANR. Calling from the handler prevents
    // this problem.
    private void measureNetworkQuality(Context context, NetworkInfo networkInfo) {
        Logger.error(LOG_TAG, "measureNetworkQuality. Running activitys = " + ActivityHelper.getRunningCount());
        NetworkMeasurement networkInfoTmp = new NetworkMeasurement();

        // With no active or connected network, no requests are made and both directions are
        // Offline.
        if (networkInfo == null || networkInfo.isConnected() == false) {
            networkInfoTmp.setNetworkType(NetworkType.NONE);
            networkInfoTmp.setReceiveQuality(SignalQuality.Offline);
            networkInfoTmp.setSendQuality(SignalQuality.Offline);
        }
        else {    
            // First gather information about the kind of connection we have
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                // WiMAX is classified as WIFI as well.
                networkInfoTmp.setNetworkType(NetworkType.WIFI);
            } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                networkInfoTmp.setNetworkType(NetworkType.EDGE);
            } else if (isHsdpaSubtype(networkInfo) ) {
                networkInfoTmp.setNetworkType(NetworkType.HSDPA);                
            } else {
                Logger.error(LOG_TAG, "network unknow subtype = " + networkInfo.getSubtype());
                networkInfoTmp.setNetworkType(NetworkType.UNKNOWN);                
            }

            // Rates are measured only while an activity is running; otherwise both qualities
            // become Poor without any traffic.
            if(ActivityHelper.getRunningCount() > 0 )
            {
                networkInfoTmp = evaluateQuality(context, networkInfoTmp);
                // A WIFI result below Medium in either direction is measured once more after 2 s.
                // This assumes SignalQuality constants run from worse to better.
                if (networkInfoTmp.getNetworkType() == NetworkType.WIFI
                        && (networkInfoTmp.getReceiveQuality().ordinal() < SignalQuality.Medium.ordinal() 
                        || networkInfoTmp.getSendQuality().ordinal() < SignalQuality.Medium.ordinal()))
                {
                    try 
                    {
                        // Wifi quality below medium: wait and measure again
                        Thread.sleep(2000);
                        
                        // Run the evaluation again
                        networkInfoTmp = evaluateQuality(context, networkInfoTmp);
                        
                    } catch (Exception ex) {
                        // If the sleep is interrupted, the second evaluation still runs, without
                        // the delay.
                        networkInfoTmp = evaluateQuality(context, networkInfoTmp);
                    } 
                }
            }
            else
            {
                networkInfoTmp.setReceiveQuality(SignalQuality.Poor);
                networkInfoTmp.setSendQuality(SignalQuality.Poor);
            }
        }

        // Stamped on every outcome, including Offline.
        networkInfoTmp.setMeasureDate(new Date());
        NetworkMonitor.getInstance().setNetworkQuality(networkInfoTmp);

        Logger.info(LOG_TAG, "network info = " + networkInfoTmp.toString());
    }
    /**
     * Updates and returns the same object. EDGE skips both tests, so its rates are 0 and both
     * qualities are Poor.
     */
    private NetworkMeasurement evaluateQuality(Context context, NetworkMeasurement networkInfo) {
    	float receiveRate = 0;
    	float sendRate = 0;
        
		if(networkInfo.getNetworkType() != NetworkType.EDGE)
		{
        	receiveRate = measureReceiveRate(context);
			sendRate = measureSendRate(context);
        	
        	networkInfo.setReceiveRate(receiveRate);
        	networkInfo.setSendRate(sendRate);
        	
        	Logger.warn(LOG_TAG, "NetworkType = " + networkInfo.getNetworkType() + " ReceiveRate= " + receiveRate + " SendRate= " + sendRate);
        }
        else
        {
        	networkInfo.setReceiveRate(0);
        	networkInfo.setSendRate(0);
        }

        // Boundaries are inclusive upward: send 2999 is Poor, 3000 is Medium and 8000 is Good;
        // receive 1999 is Poor and 2000 is Medium.
        if(networkInfo.getSendRate() < MEDIUM_SEND_RATE_THRESHOLD) {
            networkInfo.setSendQuality(SignalQuality.Poor);
        } else if (networkInfo.getSendRate() < GOOD_SEND_RATE_THRESHOLD) {
            networkInfo.setSendQuality(SignalQuality.Medium);
        } else {
            networkInfo.setSendQuality(SignalQuality.Good);
        }

        if (networkInfo.getReceiveRate() < MEDIUM_RECEIVE_RATE_THRESHOLD) {
            networkInfo.setReceiveQuality(SignalQuality.Poor);
        } else if (networkInfo.getReceiveRate() < GOOD_RECEIVE_RATE_THRESHOLD) {
            networkInfo.setReceiveQuality(SignalQuality.Medium);
        } else {
            networkInfo.setReceiveQuality(SignalQuality.Good);
        }
        return networkInfo;
    }

    /**
     * UMTS and EVDO_B are also counted as HSDPA.
     */
    private boolean isHsdpaSubtype(NetworkInfo networkInfo) {
        return networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
                || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                || networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA;
    }

    private void setNetworkQuality(NetworkMeasurement networkQuality) {
        this._networkQuality = networkQuality;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        this.measureNetworkQuality(this.getApplicationContext(), networkInfo);
    }
}
