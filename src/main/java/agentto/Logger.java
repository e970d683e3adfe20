package agentto;

import android.util.Log;

/**
 * logger utility for development or production
 */
public class Logger {
	/**
	 * Off by default: until setEnabled(true), every method writes nothing and returns 0. This
	 * silences all DatabaseHelper error reports.
	 */
	private static boolean enabled = false;
	
	/**
	 * enables the logger
	 * @param enabled	true or false
	 */
	public static void setEnabled(boolean enabled) {
		Logger.enabled = enabled;
	}
	
	/**
	 * 
	 * @return 	true if the logger is current enabled
	 */
	public static boolean isEnabled() {
		return Logger.enabled;
	}
	
	/**
	 * writes a verbose log entry
	 * @param tag	log key
	 * @param msg	message to be written
	 * @return 		number of bytes added to the log
	 */
    public static int verbose(String tag, String msg) {
    	// A null tag or message skips the entry and returns 0 rather than passing null to Log.
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null ? Log.v(tag, msg) : 0);
    }
    
    /**
	 * writes a verbose exception log entry
	 * @param tag	log key
	 * @param msg	message to be written
	 * @param throwable a throwable instance
	 * @return 		number of bytes added to the log
	 */
    public static int verbose(String tag, String msg, Throwable throwable) {
    	// In the throwable overloads, a null throwable also suppresses the whole entry instead of
    	// logging the message alone.
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null &&
    			throwable != null ? Log.v(tag, msg, throwable) : 0);
    }
    
    /**
	 * writes a message to the debug log
	 * @param tag	log key
	 * @param msg	message to be written
	 * @return 		number of bytes added to the log
	 */
    public static int debug(String tag, String msg) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null ? Log.d(tag, msg) : 0);
    }
    
    /**
     * writes an exception log entry to the debug log
     * 
     * @param tag
     * @param msg
     * @param throwable
     * @return the number of bytes written to the log
     */
    public static int debug(String tag, String msg, Throwable throwable) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null &&
    			throwable != null ? Log.d(tag, msg, throwable) : 0);
    }
    
    /**
     * writes an informational message to the log
     * 
     * @param tag
     * @param msg
     * @return the number of bytes written
     */
    public static int info(String tag, String msg) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null ? Log.i(tag, msg) : 0);
    }
    
    /**
     * writes a info exception log entry
     * @param tag
     * @param msg
     * @param throwable
     * @return number of bytes written
     */
    public static int info(String tag, String msg, Throwable throwable) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null &&
    			throwable != null ? Log.i(tag, msg, throwable) : 0);
    }
    
    /**
     * writes a warning log entry
     * 
     * @param tag
     * @param msg
     * @return the number of bytes written
     */
    public static int warn(String tag, String msg) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null ? Log.w(tag, msg) : 0);
    }
    
    /**
     * writes a warning exception log entry
     * @param tag
     * @param msg
     * @param throwable
     * @return number of bytes written
     */
    public static int warn(String tag, String msg, Throwable throwable) {
    	return (Logger.enabled &&
    			tag != null &&
    			msg != null &&
    			throwable != null ? Log.w(tag, msg, throwable) : 0);
    }
    
    /**
     * writes a warning exception log entry
     * @param tag
     * @param throwable
     * @return number of bytes written
     */
    public static int warn(String tag, Throwable throwable) {
    	// This overload has no message; only the tag and the throwable's stack trace are logged.
    	return (Logger.enabled &&
    			tag != null &&
    			throwable != null ? Log.w(tag, throwable) : 0);
    }
	
	/**
	 * Error log entry
	 * @param tag	the logger key
	 * @param msg	message to be written
	 * @return		number of bytes logged
	 */
	public static int error(String tag, String msg) {
		return (Logger.enabled &&
    			tag != null &&
    			msg != null ? Log.e(tag, msg) : 0);
    }
	
	/**
	 * writes an error log entry including a throwable instance 
	 * @param tag	the log key
	 * @param msg	the message to be written
	 * @param throwable a throwable instance
	 * @return			number of bytes written to the log
	 */
	public static int error(String tag, String msg, Throwable throwable) {
		// Callers in DatabaseHelper pass "_" + message, so msg is never null: an exception without
		// a message logs "_null".
		return (Logger.enabled &&
    			tag != null &&
    			msg != null &&
    			throwable != null ? Log.e(tag, msg, throwable) : 0);
    }
}
