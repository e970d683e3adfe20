package agentto.technology.mvc.service;

import agentto.Logger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Service that can put itself in the foreground, using startForeground when
 * available and falling back on setForeground otherwise.
 */
public abstract class ForegroundService extends Service {
    private final String TAG = "ForegroundService";
    private static final Class[] setForegroundSignature = new Class[] {
	  boolean.class};
    private static final Class[] startForegroundSignature = new Class[] {
	  int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {
	  boolean.class};

    private NotificationManager notificationManager;
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    /**
     * Failures are only logged, so callers cannot tell whether the foreground state actually
     * changed.
     */
    private void invokeMethod(Method method, Object[] args) {
	try {
	    method.invoke(this, args);
	} catch (InvocationTargetException e) {
	    Logger.warn(TAG, "Unable to invoke method", e);
	} catch (IllegalAccessException e) {
	    Logger.warn(TAG, "Unable to invoke method", e);
	}
    }

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    protected void startForegroundCompat(int id, Notification notification) {

	// If we have the new startForeground API, then use it.
	if (startForegroundMethod != null) {
	    // Boxed because Method.invoke takes Object arguments.
	    startForegroundArgs[0] = Integer.valueOf(id);
	    startForegroundArgs[1] = notification;
	    invokeMethod(startForegroundMethod, startForegroundArgs);
	    // Fall back on the old API.
	} else {
	    setForegroundArgs[0] = Boolean.TRUE;
	    // onCreate guarantees either startForegroundMethod or setForegroundMethod is set, so
	    // subclasses must call super.onCreate before using these wrappers.
	    invokeMethod(setForegroundMethod, setForegroundArgs);

	    // The old API shows no notification itself, so it is posted here under the same id that
	    // stopForegroundCompat cancels.
	    notificationManager.notify(id, notification);
	}

    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    protected void stopForegroundCompat(int id) {

	// If we have the new stopForeground API, then use it.
	if (stopForegroundMethod != null) {
	    // TRUE also removes the foreground notification.
	    stopForegroundArgs[0] = Boolean.TRUE;
	    try {
		stopForegroundMethod.invoke(this, stopForegroundArgs);
	    } catch (InvocationTargetException e) {
		Logger.warn(TAG, "Unable to invoke stopForeground", e);
	    } catch (IllegalAccessException e) {
		Logger.warn(TAG, "Unable to invoke stopForeground", e);
	    }

	    // Fall back on the old API, cancelling the notification first.
	} else {
	    notificationManager.cancel(id);
	    setForegroundArgs[0] = Boolean.FALSE;
	    invokeMethod(setForegroundMethod, setForegroundArgs);
	}

    }



    @Override
    public void onCreate() {
	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	try {

	    startForegroundMethod = getClass().getMethod("startForeground",
		  startForegroundSignature);
	    stopForegroundMethod = getClass().getMethod("stopForeground",
		  stopForegroundSignature);
	    // With both new methods found, setForegroundMethod is never looked up and stays null.
	    return;

	} catch (NoSuchMethodException e) {

	    // Both are cleared even if only stopForeground was missing, so start and stop always use
	    // the same API.
	    stopForegroundMethod = null;
	    startForegroundMethod = null;

	}

	try {
	    setForegroundMethod = getClass().getMethod("setForeground",
		  setForegroundSignature);
	} catch (NoSuchMethodException e) {
	    // Without either mechanism the service cannot run in the foreground, so creation fails
	    // outright.
	    throw new IllegalStateException(
		  "OS doesn't have Service.startForeground OR Service.setForeground!");
	}
    }

}
