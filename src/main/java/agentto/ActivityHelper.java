/*
 * Forwards lifecycle, menu, key and result events from a BaseController to optional public methods
 * on that same controller, named after the simple class name of its activity. It also keeps one
 * process-wide count of started activities. Each dispatch method packs its parameter types and
 * values into parallel arrays and hands them to invokeCallback, which finds and calls the method
 * by reflection. dispatchStart and dispatchStop move the shared counter, so each start needs a
 * matching stop for the count to stay meaningful.
 */
package agentto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import java.lang.reflect.Method;

public class ActivityHelper {
	
	  	/**
	  	 * Clamps a negative count to zero before returning it; the private helpers themselves
	  	 * never take it below zero.
	  	 */
	  	public static int getRunningCount() {
			if(runningCount < 0){
				runningCount = 0;
			}
			
			return runningCount;
		}
	
		public static void dispatchCreate(Bundle savedInstanceState, BaseController activity) {
			Class[] args = new Class[]{Bundle.class};
			Object[] params = new Object[]{savedInstanceState};

			invokeCallback("onCreate", args, params, activity);
		
		}
		
		/**
		 * The callback runs only when the menu item carries an Intent, and the result is then true
		 * whatever the callback returns; an item without an Intent yields false and no callback.
		 */
		public static boolean dispatchOptionsItemSelected(MenuItem item, BaseController activity) {
			boolean itemSelected = true;
			Class[] args = new Class[]{MenuItem.class};
			Object[] params = new Object[]{item};
			
    		if (item.getIntent() != null) {
				invokeCallback("onOptionsItemSelected", args, params, activity);
    		}
    		else {
    			itemSelected = false;
    		}
			
			return itemSelected; 
		}
		
		public static boolean dispatchKeyDown(int keyCode, KeyEvent event, BaseController activity) {
			boolean handled = false;

			// Integer.TYPE matches a primitive int parameter, so the callback must be declared as
			// (int, KeyEvent); Integer.class would not match it.
			Class[] args = new Class[]{Integer.TYPE, KeyEvent.class};
			Object[] params = new Object[]{keyCode,event};

			Object result = invokeCallback("onKeyDown", args, params, activity);
			
			// A void or absent callback gives null, which counts as not handled.
			if (result != null) {
				handled = ((Boolean)result);
			}
			
			return handled; 
		}

		public static void dispatchResume(BaseController activity) {
			invokeCallback("onResume", new Class[]{}, new Object[]{}, activity);
		}

		public static void dispatchPause(BaseController activity) {
			invokeCallback("onPause", new Class[]{}, new Object[]{}, activity);
		}

		public static void dispatchStop(BaseController activity) {
			// The callback runs before the counter drops, so it still sees this activity counted
			// as running.
			invokeCallback("onStop", new Class[]{}, new Object[]{}, activity);
			
			decrementRunningCount();
			Logger.debug("ActivityHelper", "current Activities running = " + ActivityHelper.getRunningCount());

		}

		public static void dispatchStart(BaseController activity) {
			// No callback is invoked on start; only the running count changes.
			incrementRunningCount();
			Logger.debug("ActivityHelper", "current Activities running = " + ActivityHelper.getRunningCount());
		}

		public static void dispatchDestroy(BaseController activity) {
			invokeCallback("onDestroy", new Class[]{}, new Object[]{}, activity);
		}

		public static void dispatchActivityResult(int requestCode, int resultCode, Intent data, BaseController activity) {
			Class[] args = new Class[]{Integer.TYPE, Integer.TYPE, Intent.class};
			Object[] params = new Object[]{requestCode, resultCode, data};

			invokeCallback("onActivityResult", args, params, activity);
		}

		// calls "<ActivityName>_<method>" on the controller if it declares it
		private static Object invokeCallback(String method, Class[] eventArgs, Object[] params, BaseController activity) {
			Object result = null;
			
			if (activity != null) {
				String prefix = getActivityName(activity.getActivity());
	
				if (!prefix.equals("")) {
					try {
						// getMethod finds only public methods, inherited ones included; for an
						// activity class a.b.MainActivity and the event onResume it looks up
						// MainActivity_onResume with exactly the given parameter types.
						Method	callback = activity.getClass().getMethod(new StringBuilder(String.valueOf(prefix)).append("_").append(method).toString(), eventArgs);
						
		    			if (callback != null) {
		    				result = callback.invoke(activity, params);
		    			}
					}
					catch (NoSuchMethodException e) {
						// this is expected, no need to do anything.
					}
					catch (Exception e) {
						// Any other failure, including an exception thrown inside the callback, is
						// logged and null is returned.
						Logger.error("AgenttoActivity (" + prefix + "_"+ method + ")", "Exception: " + e.getMessage(), e);
					}
				}
			}

			return result;
		}
		
	   private static void incrementRunningCount() {
		   runningCount++;
	   }

	   private static void decrementRunningCount() {
		   if(runningCount > 0){
			   runningCount--;
		   }
	   }

		private static String getActivityName(Activity activity) {
			String activityName = activity.getClass().getName();
			
			// For "a.b.MainActivity", lastIndexOf gives 3 and dotIndex 4, leaving "MainActivity";
			// a name with no dot gives 0 and is kept whole.
			int dotIndex = activityName.lastIndexOf('.') + 1;
			
			if (dotIndex > 0) {
				activityName = activityName.substring(dotIndex);
			}
			return activityName;
		}

	   /**
	    * Shared by all controllers in the process; only dispatchStart and dispatchStop change it.
	    */
	   private volatile static int runningCount = 0;
} // end class
