package agentto;

import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;

import android.content.Context;

/**
 * A Scheduler parameter.
 */
public class SchedulerParams {
    /**
     * Fields forMode leaves unset stay zero, which switches features off. A zero slope or
     * slopeScale disables the adjusted time, and a zero interceptScale leaves basePeriod unscaled.
     */
    public int startDelay;
    public int sampleCount;
    public int basePeriod;  // Base period in seconds
    public int windowSize;
    public int repeatCount;
    public int initialDelay;
    public int idleDelay;
    public int speedWeight; // Battery weight of the base reschedule time
    public int baseOffset;  // Offset of the base reschedule time
    public int slope;       // The slope of the function to calculate the reschedule time
    public int intercept;   // The intercept of the function to calculate the reschedule time
    public float slopeScale;       // Battery scale of the adjusted time
    public float interceptScale;   // Battery scale of the fallback time
    /**
     * Set only by the Alert Mode snapshot 52 case, to 4, with every other field left at zero.
     */
    public int mode;
    
    /**
     * Returns null for an unmatched mode name or snapshot. mode[0] must be non-null. Only Normal
     * and Private Mode read mode[1], so they need at least two entries.
     */
    public static SchedulerParams forMode(String[] mode, int snapshot) {
        SchedulerParams params = null;
        if(mode[0].equals("Normal Mode")) {
            if(mode[1].equals("Idle")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    params.startDelay  =  100;
                    params.sampleCount =   12;
                    params.basePeriod  =  30 * 30; // 15 mins
                    params.windowSize  =  120;
                    params.repeatCount =    1;
                    params.initialDelay =   500;
                    params.idleDelay    =   250;
                }
            } else if(mode[1].equals("Navigating")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    params.startDelay     =     100;
                    params.sampleCount    =       4;
                    params.basePeriod     =      30; // 30 seconds
                    params.windowSize     =     120;
                    params.initialDelay   =     500;
                    params.repeatCount    =       1; 
                }
            } else if(mode[1].equals("Coordinating")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    params.startDelay     =     100;
                    params.sampleCount    =       1; 
                    params.basePeriod     =      30 * 30;  // 15 mins 
                    params.windowSize     =     120;
                    params.initialDelay   =     500;
                    params.repeatCount    =       1;
                    params.speedWeight    =     120;
                    params.baseOffset     =     120;
                    params.slope          =      60;
                    params.intercept      =       0;
                    params.slopeScale     =     1.4f;
                    params.interceptScale =     1.4f;
                }
            } else if(mode[1].equals("Meeting")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    params.startDelay     =     500;
                    params.sampleCount    =       1; 
                    params.basePeriod     =      30 ; // 30 Seconds 
                    params.windowSize     =     120;
                    params.initialDelay   =     3 * 1000;
                    params.repeatCount    =       1;
                    // Slope stays zero, so the reschedule time always falls back to basePeriod
                    // unscaled: 30, returned as 30000.
                    params.speedWeight    =     30 * 30;
                    params.baseOffset     =     30 * 30;
                }
            }
        } else if(mode[0].equals("Private Mode")) {
            if(mode[1].equals("Idle")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    // Unlike Normal Idle, this case leaves initialDelay and repeatCount at zero.
                    params.startDelay  =  100;
                    params.sampleCount =   12;
                    params.basePeriod  =   30 * 30; // 15 mins
                    params.windowSize  =  120;
                    params.idleDelay    =   250;
                }
            } else if(mode[1].equals("Navigating")) {
                if(snapshot == 42) {
                    params = new SchedulerParams();
                    params.startDelay     =     100;
                    params.sampleCount    =       4; 
                    params.basePeriod     =      30;  //  30 seconds 
                    params.windowSize     =     120;
                }
            }
        } else if(mode[0].equals("Alert Mode")) {
            if(snapshot == 42) {
                params = new SchedulerParams();
                params.startDelay     =     100;
                params.sampleCount    =       1; 
                params.basePeriod     =      30 * 30; // 15 mins 
                params.windowSize     =     120;
                params.initialDelay   =     500;
                params.repeatCount    =       1;
                params.speedWeight    =     120;
                params.baseOffset     =     120;
                params.slope          =      60;
                params.intercept      =       0;
                params.slopeScale     =     1.4f;
                params.interceptScale =     1.4f;
            }
            
            // A separate if rather than else; 42 and 52 are exclusive, so at most one block
            // applies.
            if(snapshot == 52) {
                // Parameters for the slap mode.
                params = new SchedulerParams();
                Logger.warn("NEWSCHEDULER", "Slap parameters sets.");
                params.mode = 4;
            }
        } else if(mode[0].equals("Panic Mode")) {
            if(snapshot == 42) {
                params = new SchedulerParams();
                params.startDelay     =     100;
                params.sampleCount    =       1; 
                params.basePeriod     =      30 * 30; // 15 mins 
                params.windowSize     =     120;
                params.initialDelay   =     500;
                params.repeatCount    =       1;
                params.speedWeight    =     120;
                params.baseOffset     =     120;
                params.slope          =      60;
                params.intercept      =       0;
                params.slopeScale     =     1.4f;
                params.interceptScale =     1.4f;
            }
        }
        return params;
    }
    
    public long getBaseRescheduleTime(Context context) {
        // Example: baseOffset 120, speedWeight 120 and a battery level of 1 give (120 + 120) *
        // 1000 = 240000.
        return (long) ((baseOffset + speedWeight * DeviceStatus.getBatteryLevel(context)) * 1000.0);
    }

    public long getAdjustedTime(Context context, int users) {
        long time;
        if(slope == 0 || slopeScale == 0) {
            // Long.MAX_VALUE always exceeds basePeriod, so getRescheduleTime then uses the
            // fallback.
            time = Long.MAX_VALUE;
        } else {
            // Example: slope 60, intercept 0, 7 users, level 1 and slopeScale 1.4 give 420 / 1.4 =
            // 300. A zero level makes a positive quotient infinite, and the cast turns that into
            // Long.MAX_VALUE.
            time = (long) (
                (slope * users + intercept) / ((double) DeviceStatus.getBatteryLevel(context) * slopeScale)
            );
        }
        return time;
    }
    
    public long getFallbackTime(Context context) {
        long time;
        if(interceptScale == 0) {
            time = basePeriod;
        } else {
            // Example: basePeriod 900, level 1 and interceptScale 1.4 give 900 / 1.4 = 642.86,
            // truncated to 642.
            time = (long) (
                    basePeriod / ((double) DeviceStatus.getBatteryLevel(context) * interceptScale)
                );
        }
        return time;
    }
    
    public long getRescheduleTime(Context context, int users) {
        long time;
        Logger.error("NEWSCHEDULER", "Calculating new reschedule time");
        long candidate = getAdjustedTime(context, users);
        // With the coordinating values, 7 users keep 300, returned as 300000. 30 users give 1800 /
        // 1.4 = 1285, above 900, so the fallback 642 is used instead and returned as 642000.
        if(candidate > basePeriod) {
            Logger.error("NEWSCHEDULER", "third phase");
            candidate = getFallbackTime(context);
        }
        time = candidate * 1000;
        return time;
    }
}
