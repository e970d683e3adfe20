/*
 * Keeps a silent-panic flag and a mode index in default shared preferences. A SILENT_PANIC action,
 * or a security-level push carrying ENTER_SILENT_EMERGENCY, sets the flag. A push carrying
 * EXIT_SILENT_EMERGENCY clears it and asks the state machine to go back to the stored mode. While
 * the flag is set, other events are run through the transitions table and their broadcast is
 * aborted. getCurrentMode reads the same preferences, so callers see the silent-panic mode while
 * the flag is set and the StateStore mode otherwise.
 */
package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.Logger;
import agentto.SecurityLevelChange;
import agentto.PushDecoder;
import agentto.StateMachine;
import agentto.StateStore;
import agentto.application.shell.control.explorer.console.Agentto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SilentPanicStateMachineReceiver extends BroadcastReceiver
{
    /**
     * Mode values are indices into both MODE_LABELS and the transitions rows, so their order must
     * match.
     */
    public static final int MODE_PRIVATE = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_ALERT = 2;
    public static final int MODE_PANIC = 3;
    public static final String LABEL_PRIVATE = "Private Mode";
    public static final String LABEL_NORMAL = "Normal Mode";
    public static final String LABEL_ALERT = "Alert Mode";
    public static final String LABEL_PANIC = "Panic Mode";
    public static final String[] MODE_LABELS = {LABEL_PRIVATE, LABEL_NORMAL, LABEL_ALERT, LABEL_PANIC};
    public static final String KEY_IS_SILENT_PANIC = "agentto_bodyguard_sharedPreference_is_silent_panic";
    public static final String KEY_ACTUAL_STATE = "agentto_bodyguard_sharedPreference_actual_state";
    public static final String KEY_CURRENT_MODE_EXTRA = "agentto_bodyguard_silentpanicstatemachine_current_mode_extra";
    private static final String TAG = "SilentStateMachine";
    /**
     * Event values are column indices into each transitions row. EVENT_APP_INITIALIZED has no
     * column, so onReceive returns before any lookup with it.
     */
    private static final int EVENT_SLIDE_ONCE = 0;
    private static final int EVENT_SLIDE_DOWN = 1;
    private static final int EVENT_SLIDE_TWICE= 2;
    private static final int EVENT_APP_INITIALIZED = 3;
    private final int transitions[][];
    
    /**
     * Example: from Normal, SlideOnce leads to Alert and a second SlideOnce leads to Panic.
     * SlideDown goes from Private to Normal, from Normal to Private and from Alert or Panic to
     * Normal. SlideTwice always leads to Panic.
     */
    public SilentPanicStateMachineReceiver() {
        // x is source state, y is input, and the value is the next state 
        transitions = new int[MODE_LABELS.length][];
        transitions[MODE_PRIVATE] = new int[]{MODE_ALERT, MODE_NORMAL, MODE_PANIC}; // private
        transitions[MODE_NORMAL] = new int[]{MODE_ALERT, MODE_PRIVATE, MODE_PANIC}; // normal
        transitions[MODE_ALERT] = new int[]{MODE_PANIC, MODE_NORMAL, MODE_PANIC}; // alert
        transitions[MODE_PANIC] = new int[]{MODE_PANIC, MODE_NORMAL, MODE_PANIC}; // panic
    }

    public void onReceive(Context context, Intent intent)
    {
        // Figures out if the silent panic is on
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSilentPanic = preferences.getBoolean(KEY_IS_SILENT_PANIC, false);
        // The stored state defaults to MODE_NORMAL here when nothing has been saved.
        int actualState = preferences.getInt(KEY_ACTUAL_STATE, 1);
        Logger.error(TAG, "Received broadcast. Current State: " + MODE_LABELS[actualState] + ", in silent panic: " + isSilentPanic);
        String action = intent.getAction();
        SecurityLevelChange securityLevel = null;
        if (action.equals("agentto.intent.action.notificationReceived.SecurityLevel")) {
        	// The payload is decoded only for the security-level action; for any other action
        	// securityLevel stays null, so the comparisons below are false.
        	securityLevel = PushDecoder.decodeSecurityLevel(intent.getExtras().getString("notificationJson")).getSecurityLevel();
        	Logger.error(TAG, "Action is 'agentto.intent.action.notificationReceived.SecurityLevel', and securityMode is: " + securityLevel.toString());
        }
        boolean silentPanicCall = action.equals("agentto.intent.action.SILENT_PANIC");   
        boolean silentPanicCloud = (action.equals("agentto.intent.action.notificationReceived.SecurityLevel") 
        		&& securityLevel == SecurityLevelChange.ENTER_SILENT_EMERGENCY);
        
        Logger.error("SILENT PANIC DEBUG", "Received message");
        
        // Start Silent Panic
        if (silentPanicCall || silentPanicCloud) {
        	Logger.error("SILENT PANIC DEBUG", "will start silent panic");
        	
            Logger.error(TAG, "Entering in silent panic...");
            
            //We put a flag indicating that we are in silent panic
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_IS_SILENT_PANIC, true);
            
            // A local trigger resets the stored mode to Normal and announces it at once.
            if (silentPanicCall) {
            	Logger.error("SILENT PANIC DEBUG", "action silent panic");
            	editor.putInt(KEY_ACTUAL_STATE, MODE_NORMAL);
            	broadcastModeChanged(MODE_NORMAL, context);
            }
            
            if (silentPanicCloud) {
            	Logger.error("SILENT PANIC DEBUG", "cloud silent panic");
            	String currentModeName = StateStore.getInstance().getState(context);
            	// A push trigger stores the index of the mode StateStore currently holds and sends
            	// the event "AntiCoactionFail" to the state machine as an ordered broadcast.
            	editor.putInt(KEY_ACTUAL_STATE, modeIndex(currentModeName));
            	// Fires the intent
            	Intent i = new Intent("agentto.intent.action.STATEMACHINE_PUT_EVENT");
            	i.putExtra("event", "AntiCoactionFail");
            	context.sendOrderedBroadcast(i, "agentto.application.permission");
            }
            
            // The flag and the state are saved in one commit; the return keeps the branches below
            // from running.
            editor.commit();
            
            Logger.debug("LayoutMachine", "Panic");
            return;
        } 
        //Exit Silent Panic
        else if(action.equals("agentto.intent.action.notificationReceived.SecurityLevel")
        		&& isSilentPanic == true
        		&& securityLevel == SecurityLevelChange.EXIT_SILENT_EMERGENCY) {
        	
        	//We clean the silent panic flag and it's id
            preferences.edit().putBoolean(KEY_IS_SILENT_PANIC, false).remove("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId").commit();
            
            // Shows back the mode selected on when the panic started
            Intent backToMode = new Intent("agentto.intent.action.STATEMACHINE_CHANGE_MODE");
            // actualState is the mode index saved while in silent panic, so the state machine is
            // asked to switch to that mode.
            backToMode.putExtra("mode", MODE_LABELS[actualState]);
            context.sendBroadcast(backToMode, "agentto.application.permission");
            
            Logger.error(TAG, "Left silent panic, issued StateMachine to go to: " + MODE_LABELS[actualState]);
            return; 
        }
        else if (isSilentPanic) {
        	/****************************************************************/
            /*  Only when we are in silent panic please proceed beyond here */
            /****************************************************************/

            // Calculates manually the new state (transitions matrix)
            String antCoaction = intent.getStringExtra("antiCoation");
            String eventName = intent.getStringExtra("event");
            // Only the event names accepted by eventCode are handled; others return without
            // aborting, so the broadcast still reaches later receivers.
            int event = eventCode(eventName);
            
            // Ignores the event if it's not valid
            if (event == -1) {
        		return;
        	}
            
            // Ignores the event when it is an AppInitialized
            if (event == EVENT_APP_INITIALIZED) {
        		return;
        	}
            
    		Logger.error(TAG, "In silent panic, intercepting event.");

            // Example: stored state Alert with event SlideOnce gives transitions[2][0], which is
            // Panic.
            int nextState = transitions[actualState][event];
            SharedPreferences.Editor editPreference = preferences.edit();
            editPreference.putInt(KEY_ACTUAL_STATE, nextState);
        	
            // Consume the intent to prevent it from being passed to later receivers
            abortBroadcast();
            
            // Reports the mode change when we have an anticoaction code or are going to panic
            if((antCoaction != null && !antCoaction.equals("")) || nextState == MODE_PANIC) {
            	
            	// A state report is sent when an anti-coaction code is present or the next state
            	// is Panic; the incident id defaults to -1 when the extra is absent.
            	long incidentId = intent.getLongExtra("occurrenceId", -1L);
            	
            	StateMachine.reportState(context, MODE_LABELS[nextState], antCoaction, incidentId, "");
            	
            	if(nextState != MODE_PANIC) {
            		// The test-mode flag is raised and the test preference cleared only when the
            		// report is not for Panic.
            		if(StateMachine.isTestMode(context)) {
            			Agentto.setPanicTestActive(true);
            			
            			// Clears the panic cause
            			StateMachine.clearTestPref(context);
            		}
            	}
            }
            
            // User is out of silent panic!
            if(nextState == MODE_PANIC) {
            	// Reaching Panic ends silent panic: once the flag is cleared, getCurrentMode falls
            	// back to the StateStore mode.
            	Logger.error(TAG, "Left silent panic.");
            	
            	//Disable the flag
            	editPreference.putBoolean(SilentPanicStateMachineReceiver.KEY_IS_SILENT_PANIC, false);
            }
            
            // Apply changes
            editPreference.commit();
            
            // Tells everyone about the mode change
            broadcastModeChanged(nextState, context);
        }
    }

    /**
     * Maps event names to column indices; a null or unknown name gives -1.
     */
    private int eventCode(String eventName) {
    	if (eventName == null) {
            return -1;
    	}
    	if (eventName.equals("SlideOnce")) {
            return EVENT_SLIDE_ONCE;
    	}
    	else if (eventName.equals("SlideTwice")) {
            return EVENT_SLIDE_TWICE;
    	}
    	else if (eventName.equals("SlideDown")) {
            return EVENT_SLIDE_DOWN;
    	}
    	else if (eventName.equals("AppInitialized")) {
            return EVENT_APP_INITIALIZED;
    	}
        // Invalid event
        return -1;
    }
    
    private void broadcastModeChanged(int state, Context context) {
        // Only receivers holding the application permission receive the mode-change broadcast.
        Intent modeChanged = new Intent("agentto.intent.action.STATEMACHINE_MODE_CHANGED");
        modeChanged.putExtra("mode", MODE_LABELS[state]);
        context.sendBroadcast(modeChanged, "agentto.application.permission");
    }
    
    public static String getCurrentMode(Context context){
        // Figures out if the silent panic is on
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSilentPanic = preferences.getBoolean(KEY_IS_SILENT_PANIC, false);

        String currentMode;
        
        // If in silentPanic return silentPanic mode
        if(isSilentPanic){
        	// This read defaults to MODE_PRIVATE when nothing has been saved.
        	int actualState = preferences.getInt(KEY_ACTUAL_STATE, 0);
        	currentMode = MODE_LABELS[actualState];
        	Logger.debug("LayoutMachine", "" + currentMode);
        	return currentMode;
        }
        // If not in silentPanic return the mode selected by the state machine
        else{
        	String modeName = StateStore.getInstance().getState(context);
        	Logger.debug("LayoutMachine", "" + modeName);
        	return modeName;
        } 
    }

    /**
     * Returns the label's position in MODE_LABELS, or -1 when the name matches no label.
     */
    private int modeIndex(String modeName) {
    	for(int i = 0; i < MODE_LABELS.length; i++) {
    		if(MODE_LABELS[i].equals(modeName))
    			return i;
    	}
    	return -1;
    }
}
