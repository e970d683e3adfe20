/*
 * Builds a JSON report of the calling app's CPU, foreground CPU, GPS, sensor and network use by
 * reaching the platform's internal battery statistics entirely through reflection.
 * getBatteryAnalysis calls initBatteryStats first, which fills the shared static fields
 * batteryStatsService, powerProfile and batteryStats, and only then collectAppStats, which reads
 * them; in the other order the first call would read null fields. collectAppStats walks the uids,
 * uses filterProcessStats to keep the processes named after the package, and sums their timers.
 * Exceptions are swallowed at each level, so a failure shows up as a missing report rather than a
 * thrown error.
 */
package agentto;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.SparseArray;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationAnalyzer extends BaseAnalyzer {

    /**
     * Used only as the key under which getBatteryAnalysis stores the report; the log calls pass
     * their own literal tag.
     */
    private final static String TAG = "ApplicationAnalyzer";

    /**
     * Binary names of internal platform classes, resolved with Class.forName at every use rather
     * than cached; the $ separates a nested class from its outer class, as Class.forName requires.
     */
    private static final String batteryStatsClass = "android.os.BatteryStats";
    private static final String iBatteryStatsClass = "com.android.internal.app.IBatteryStats";
    private static final String batteryStatsImplClass = "com.android.internal.os.BatteryStatsImpl";
    private static final String powerProfileClass = "com.android.internal.os.PowerProfile";
    private static final String batteryStatsUidClass = "android.os.BatteryStats$Uid";
    private static final String batteryStatsProcClass = "android.os.BatteryStats$Uid$Proc";
    private static final String batteryStatsSensorClass = "android.os.BatteryStats$Uid$Sensor";
    private static final String batteryStatsTimerClass = "android.os.BatteryStats$Timer";
    /**
     * Passed unchanged as the int argument of computeBatteryRealtime and of every time and byte
     * getter below, so all figures in one report are read with the same setting.
     */
    private static int statsType = 3;
    /**
     * Static state written by initBatteryStats and read by collectAppStats; each call overwrites
     * it, and if init fails partway the fields not yet reached keep the values of an earlier call.
     */
    private static Object batteryStatsService;
    private static Object batteryStats;
    private static Object powerProfile;

    /**
     * Filter procsStats by process name
     *
     * @param uid
     * @param packageName
     *
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static List filterProcessStats(Object uid, String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Matches the exact name or the name followed by ':', so a process named packageName plus
        // a suffix such as ":remote" is included. Both branches return the same list, which is
        // empty when nothing matches.
        List<Map.Entry> procs = new ArrayList<Map.Entry>();
        Map procStats = (Map) Class.forName(batteryStatsUidClass).getMethod("getProcessStats").invoke(uid);
        if (procStats.size() > 0) {
            for (Object ent : procStats.entrySet()) {
                Map.Entry ent2 = (Map.Entry) ent;
                String procName = (String) ent2.getKey();
                // For packageName app.demo, the names app.demo and app.demo:remote match while
                // app.demo2 does not, because anything after the package name must start with a
                // colon.
                if (procName.equals(packageName) || procName.startsWith(packageName + ":")) {
                    procs.add((Map.Entry) ent2);
                }
            }
            return procs;
        } else {
            return procs;
        }
    }

    /**
     * Init battery stats
     *
     * @param context
     */
    private static void initBatteryStats(Context context) {
        try {
            // Gets the binder registered as batteryinfo through the hidden
            // ServiceManager.getService and turns it into a callable proxy with the stub's
            // asInterface; both are static methods, hence the null receivers.
            batteryStatsService = Class.forName(iBatteryStatsClass + "$Stub").getDeclaredMethod("asInterface", IBinder.class).invoke(null, Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "batteryinfo"));
            powerProfile = Class.forName(powerProfileClass).getConstructor(Context.class).newInstance(context);
            byte[] data = (byte[]) Class.forName(iBatteryStatsClass).getMethod("getStatistics").invoke(batteryStatsService);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so without rewinding to
            // 0 createFromParcel would start reading past the snapshot.
            parcel.setDataPosition(0);
            // Reads the static CREATOR field and calls createFromParcel through the field's
            // declared type, giving the object that collectAppStats queries.
            batteryStats = Class.forName(batteryStatsImplClass).getField("CREATOR").getType().getMethod("createFromParcel", Parcel.class).invoke(Class.forName(batteryStatsImplClass).getField("CREATOR").get(null), parcel);
        } catch (Exception e) {
            //Do nothing here
        }
    }

    /**
     * Calculate cpu, sensor, cpu, power, network
     *
     * @param packageName
     *
     * @return JSONObject
     */
    private static JSONObject collectAppStats(String packageName) {
        // Stays null unless some uid owns a matching process, so null is the result both for an
        // app with no recorded processes and for a failure before the first match.
        JSONObject array = null;
        long cpuTime = 0;
        long cpuForegroundTime = 0;
        double gpsAvgPower = 0;
        long gpsTime = 0;
        long sensorTime = 0;
        long tcpSent = 0;
        long tcpReceived = 0;
        long totalTime = 0;
        long total;
        int i2;
        int k;

        try {

            k = statsType;
            // elapsedRealtime is in milliseconds and is multiplied into microseconds, so 5,000 ms
            // becomes 5,000,000; the result is later handed to every sensor timer as its reference
            // time.
            totalTime = (Long) Class.forName(batteryStatsImplClass).getMethod("computeBatteryRealtime", new Class[]{Long.TYPE, Integer.TYPE}).invoke(batteryStats, new Object[]{Long.valueOf(SystemClock.elapsedRealtime() * 1000), Integer.valueOf(k)});

            SparseArray<Object> app = (SparseArray<Object>) Class.forName(batteryStatsImplClass).getMethod("getUidStats").invoke(batteryStats);
            total = app.size();
            i2 = 0;
            loop1:
            while (true) {
                if (i2 >= total) {
                    break loop1;
                }

                Object uid = app.valueAt(i2);
                // Per-uid sums are reset here so one uid's figures never carry into the next uid's
                // report.
                cpuTime = 0;
                cpuForegroundTime = 0;
                gpsTime = 0;
                sensorTime = 0;
                gpsAvgPower = 0;

                // A uid with no matching process is skipped without touching array.
                List filterProcessStatsList = filterProcessStats(uid, packageName);
                if (filterProcessStatsList.size() > 0) {
                    Iterator it = filterProcessStatsList.iterator();
                    while (it.hasNext()) {
                        Object value = ((Map.Entry) it.next()).getValue();
                        long userTime = ((Long) Class.forName(batteryStatsProcClass).getMethod("getUserTime", Integer.TYPE).invoke(value, k)).longValue();
                        long systemTime = ((Long) Class.forName(batteryStatsProcClass).getMethod("getSystemTime", Integer.TYPE).invoke(value, k)).longValue();
                        cpuForegroundTime += ((Long) Class.forName(batteryStatsProcClass).getMethod("getForegroundTime", Integer.TYPE).invoke(value, k)).longValue() * 10;
                        // Times from every matching process are added, each scaled by 10; for user
                        // 40 and system 12 cpuTime grows by 520, and a foreground value of 30 adds
                        // 300.
                        cpuTime += (userTime + systemTime) * 10;
                    }
                    Logger.verbose("ApplicationAnalyzer", "CPU stats calculated");

                    // Byte counts are read from the uid, not from the matching processes, so they
                    // cover every process running under it.
                    tcpReceived = ((Long) Class.forName(batteryStatsUidClass).getMethod("getTcpBytesReceived", Integer.TYPE).invoke(uid, statsType)).longValue();
                    tcpSent = ((Long) Class.forName(batteryStatsUidClass).getMethod("getTcpBytesSent", Integer.TYPE).invoke(uid, statsType)).longValue();
                    Logger.verbose("ApplicationAnalyzer", "Network stats calculated");

                    Map uidSensorStats = (Map) Class.forName(batteryStatsUidClass).getMethod("getSensorStats", new Class[0]).invoke(uid);

                    for (Object ent : uidSensorStats.entrySet()) {
                        Map.Entry sensor = (Map.Entry) ent;
                        Object real = sensor.getValue();
                        int handle = ((Integer) Class.forName(batteryStatsSensorClass).getMethod("getHandle", new Class[0]).invoke(real)).intValue();
                        Object invoke = Class.forName(batteryStatsSensorClass).getMethod("getSensorTime", new Class[0]).invoke(real);
                        long sensorTimeTmp = ((Long) Class.forName(batteryStatsTimerClass).getMethod("getTotalTimeLocked", Long.TYPE, Integer.TYPE).invoke(invoke, Long.valueOf(totalTime), Integer.valueOf(k))).longValue();
                        // Handle -10000 is the case this code treats as GPS: its time is assigned
                        // rather than added and its average power is read from the power profile,
                        // while every other handle adds to sensorTime. Both divide by 1000, so
                        // 2,500,000 becomes 2500.
                        switch (handle) {
                            case -10000:
                                gpsAvgPower = ((Double) Class.forName(powerProfileClass).getMethod("getAveragePower", String.class).invoke(powerProfile, "gps.on")).doubleValue();
                                gpsTime = sensorTimeTmp / 1000;

                                Logger.verbose("ApplicationAnalyzer", "GPS stats calculated");
                                break;
                            default:
                                sensorTime += sensorTimeTmp / 1000;
                                Logger.verbose("ApplicationAnalyzer", "Sensor stats calculated");
                                break;
                        }
                    }

                    // A fresh object is built for each matching uid and replaces the previous one,
                    // so when several uids match the result describes the last one in index order.
                    array = new JSONObject();
                    // Readers must use these exact key names, including gpgAvgPower and the
                    // capitalised SensorTime.
                    array.put("cpuTime", cpuTime);
                    array.put("cpuForegroundTime", cpuForegroundTime);
                    array.put("gpsTime", gpsTime);
                    array.put("gpgAvgPower", gpsAvgPower);
                    array.put("SensorTime", sensorTime);
                    array.put("tcpReceived", tcpReceived);
                    array.put("tcpSent", tcpSent);
                }
                i2++;
            }
        } catch (Exception e2) {
            // After a failure the method still returns array, which is null or the object of the
            // last uid finished before the error.
            Logger.verbose("ApplicationAnalyzer", "Exception " + e2);
        }
        return array;
    }

    /**
     * Get battery analyze
     *
     * @param context
     * @return JSONObject package battery stats
     */
    public static JSONObject getBatteryAnalysis(Context context) {
        // The package name comes from the context's own application info, so the report always
        // concerns the calling app.
        String packageName = context.getApplicationInfo().packageName;
        JSONObject array = new JSONObject();

        try {
            // Must precede collectAppStats because it fills the static fields that method reads.
            initBatteryStats(context);
            // A null from collectAppStats makes JSONObject.put remove the key instead of storing
            // null, leaving an empty result object.
            array.put(TAG, collectAppStats(packageName));
        } catch (JSONException e) {
            //Do nothing here
        }

        return array;
    }
}
