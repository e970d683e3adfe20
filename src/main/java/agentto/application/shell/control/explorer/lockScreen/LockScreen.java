/*
 * Shows a full-screen lock screen over the keyguard with time, date, next alarm and battery, plus
 * two slide controls: one unlocks or toggles the ringer, the other reports mode-change gestures.
 * onCreate builds the views and registers receivers for clock ticks, mode changes and battery
 * level, and onDestroy unregisters them. onResume refreshes the date, alarm and mode text and
 * starts proximity listening, which onPause stops. While the proximity sensor reports near,
 * touches are swallowed, and the controls reset once it goes far. Gestures on the mode slider
 * launch AntiCoaction with extras chosen from the reported height and width.
 */
package agentto.application.shell.control.explorer.lockScreen;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.AgenttoSlider;
import agentto.application.shell.control.explorer.console.AntiCoaction;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;
import agentto.StateStore;
import agentto.OnDimensionsChangedListener;
import agentto.BatteryLevelReceiver;
import agentto.ModeChangedReceiver;
import agentto.ClockReceiver;
import agentto.OnSlideListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class LockScreen extends Activity implements
                                       OnDimensionsChangedListener,
                                       OnSlideListener,
                                       SensorEventListener {
	
    private AgenttoSlider slider;
	private SlidingTab slidingTab;
    
    private TextView batteryText;
	private TextView clockText;
	private TextView dateText;
	private TextView alarmText;	
	/**
	 * Each receiver is built around this activity and registered in onCreate; each must be
	 * unregistered in onDestroy, or the registration outlives the activity.
	 */
	private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
	private BroadcastReceiver modeReceiver = new ModeChangedReceiver(this);
	private BroadcastReceiver timeTickReceiver = new ClockReceiver(this);
	
	/**
	 * Overwritten as a side effect of every formatTime call.
	 */
	private int hourOfDay;
	private int minuteOfHour;
	
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * True while the latest proximity reading is below maxRange; both touch overrides read it.
	 */
	private boolean proximityNear;
	/**
	 * Stays 0 when the device has no proximity sensor.
	 */
	private float maxRange;
	
	/**
	 * Static accessors expose the views to outside callers; they return null until onCreate has
	 * assigned them.
	 */
	public static TextView getBatteryText(LockScreen self) {
		return self.batteryText;
	}
	
	public static TextView getClockText(LockScreen self) {
		return self.clockText;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_DISMISS_KEYGUARD lets this screen appear without the system keyguard being passed
		// first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);		
		
		setContentView(R.layout.shell_control_lockscreen);
		
		slider = (AgenttoSlider)findViewById(R.id.shell_control_lockScreenAgenttoSlider);
		slider.setOnSecurityDownListener(this);
		
		slidingTab = (SlidingTab) findViewById(R.id.shell_control_lockScreenSlidingTab);
		slidingTab.setOnTriggerListener(this);
        slidingTab.setLeftTabResources(R.drawable.shell_ic_jog_dial_unlock,
                                       R.drawable.shell_jog_tab_target_gray,
                                       R.drawable.shell_jog_tab_bar_left_generic,
                                       R.drawable.shell_jog_tab_left_generic);
        slidingTab.setRightTabResources(R.drawable.shell_ic_jog_dial_sound_on,
                                       R.drawable.shell_jog_tab_target_gray,
                                       R.drawable.shell_jog_tab_bar_right_generic,
                                       R.drawable.shell_jog_tab_right_generic);
        
		// Must follow the sliding tab setup, because it sets the right tab icon from the current
		// ringer mode.
		updateRingerIcon();
		
        dateText = (TextView)findViewById(R.id.shell_control_lockScreenDate);
        alarmText = (TextView)findViewById(R.id.shell_control_lockScreenAlarm);

        clockText = (TextView)findViewById(R.id.shell_control_lockScreenClock);
		batteryText = (TextView)findViewById(R.id.shell_control_lockScreenBattery);

		//getting the date information
		ContentResolver resolver = getContentResolver();
		// A null or empty next alarm hides the alarm icon, and the alarm field then shows nothing.
		String nextAlarm = Settings.System.getString(resolver, Settings.System.NEXT_ALARM_FORMATTED);
		java.text.DateFormat dateFormat = DateFormat.getDateInstance();
		String date = dateFormat.format(new Date());
		
	    if (nextAlarm == null || nextAlarm.equals("")) {
	    	findViewById(R.id.shell_control_lockScreenAlarm_ic).setVisibility(View.INVISIBLE);
	    } else {
	    	findViewById(R.id.shell_control_lockScreenAlarm_ic).setVisibility(View.VISIBLE);
	    }
		
		dateText.setText(date);
		alarmText.setText(nextAlarm);
		clockText.setText(formatTime());
		
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		// Mode broadcasts are accepted only from senders holding the app permission.
		registerReceiver(modeReceiver, new IntentFilter("agentto.intent.action.STATEMACHINE_MODE_CHANGED"), "agentto.application.permission", null);
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryLevelFilter);
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
       
        // Without a sensor maxRange stays 0, and onResume decides on its own whether the slider
        // stays editable.
        if (proximitySensor != null) {
        	maxRange = proximitySensor.getMaximumRange();
        }
        
	}
	
	public void showSliderMessage(String message) {
		if (slider != null) {
			slider.setHandleText(message);
		}
	}
	
	public static String getTimeText(LockScreen self) {
        return self.formatTime();
    }
	
	/**
	 * Builds a 24-hour string from the Date getters with the minute zero-padded and the hour not
	 * padded: at 09:05 minute 5 is below 10, so it returns "9:05"; at 14:30 it returns "14:30".
	 */
	private String formatTime() {
		Date date = new Date();
        hourOfDay = date.getHours();
        minuteOfHour = date.getMinutes();
        String strMinuteOfHour;
        if (minuteOfHour < 10) {
        	strMinuteOfHour = "0" + minuteOfHour;
        }
        else {
        	strMinuteOfHour = "" + minuteOfHour;
        }
        return hourOfDay + ":" + strMinuteOfHour;
        
	}
	
	@Override
	protected void onResume() {
		// Date and alarm are reloaded on every resume because they may have changed while the
		// screen was hidden.
		ContentResolver resolver = getContentResolver();
		String nextAlarm = Settings.System.getString(resolver, Settings.System.NEXT_ALARM_FORMATTED);
		java.text.DateFormat dateFormat = DateFormat.getDateInstance();
		String date = dateFormat.format(new Date());
		
		dateText.setText(date);
		alarmText.setText(nextAlarm);
		
		findViewById(R.id.shell_control_lockScreenAlarm_ic).setVisibility(nextAlarm == null || nextAlarm.equals("") ? View.INVISIBLE : View.VISIBLE);
		// The stored mode name, when there is one, is shown on the slider handle.
		String message = SilentPanicStateMachineReceiver.getCurrentMode(getApplicationContext());
		if (message != null) {
			showSliderMessage(message);
		}
		// Without a proximity sensor the slider is read-only unless the stored mode is Alert Mode
		// or the saved state equals 2, which is treated here as private. With a sensor, the
		// read-only setting is left as it was and listening starts.
		if (proximitySensor == null) {
			
			   SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	           int currentState = sharedPrefs.getInt("agentto_bodyguard_sharedPreference_actual_state", -1);
	           
	           boolean inPrivate = (currentState == 2);
	           
			if (!StateStore.getInstance().getState(this).equals("Alert Mode") && 
			        !inPrivate   ) {
						slider.setReadOnly(true);
			} else {
						slider.setReadOnly(false);
						sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
						
			}	
		} else {
			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Resetting the handle on each resume puts the slider back at its rest position.
		slider.resetHandle();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters every sensor this activity listens to, pairing with the registration in
		// onResume.
		sensorManager.unregisterListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Mirrors the three registrations in onCreate.
		unregisterReceiver(timeTickReceiver);
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(modeReceiver);
		super.onDestroy();
	}

	@Override
	public void onStateChanged(View view, int state) {
		
		// State 2 from the sliding tab toggles the ringer, state 1 closes the lock screen with no
		// exit animation, and other states are ignored.
		switch (state) {
			case 2:
				toggleRinger();
				break;
			case 1:
				finish();
				overridePendingTransition(0,0);
				break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for Back without calling super, so the Activity's default back handling in
		// onKeyDown is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStateConfirmed(View view, int state) {
		
	}
	
	private void updateRingerIcon() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Any ringer mode other than normal, vibrate included, shows the sound-off icon.
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			slidingTab.setRightTabIcon(R.drawable.shell_ic_jog_dial_sound_on);
		} else {
			slidingTab.setRightTabIcon(R.drawable.shell_ic_jog_dial_sound_off);
		}
	}
	
	/**
	 * Switches normal to silent; silent or vibrate both go to normal.
	 */
	private void toggleRinger() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			slidingTab.setRightTabIcon(R.drawable.shell_ic_jog_dial_sound_off);
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else {
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			slidingTab.setRightTabIcon(R.drawable.shell_ic_jog_dial_sound_on);
		}
	}

	
	/**
	 * Builds the AntiCoaction intent from the reported height. A height of 4 means panic, and the
	 * stored incident id chooses aborting (an id of 0 or more) or finalizing (the default -1). A
	 * height of 2 or 3 asks to go from alert to normal, and 1 with width 0 asks for normal to
	 * private. Any other combination still starts AntiCoaction, with no extras.
	 */
	@Override
	public void onDimensionsChanged(int height, int width) {
		
		Intent i = new Intent(LockScreen.this, AntiCoaction.class);
		
		if (height == 4) {
			    
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				
				long incidentId = sharedPrefs.getLong("agentto.application.agenttoServices.bodyguard.service.incident.HelpIncidentId", -1);
				
				if (incidentId > -1) {
					i.putExtra("EXTRA_REASON_DEFAULT", true);
					i.putExtra("SCREEN_EXTRA_ABORTING_PANIC", true);
				} else {
					i.putExtra("EXTRA_SELECTABLE_REASON", true);
					i.putExtra("SCREEN_EXTRA_FINALIZING_PANIC", true);
				}
			
		} else if (height == 2 || height == 3) {
			
			i.putExtra("EXTRA_ALERT_TO_NORMAL", true);
		} else if (height == 1) {
			
			if (width == 0) {
				i.putExtra("EXTRA_NORMAL_TO_PRIVATE", true);
			}
		}
		// Request code 101 is passed along, but onActivityResult only delegates to super, so the
		// result is not read here.
		startActivityForResult(i , 101);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int arg1) {
		
		
	}
	
	// while something covers the proximity sensor, touches are swallowed
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		boolean lastNear = proximityNear;
        float[] results = event.values;
        // Readings below the sensor's maximum range count as near; a reading at the maximum counts
        // as far.
        proximityNear = (results[0] < maxRange);
        // Only the near-to-far transition resets both controls, undoing any drag made while the
        // sensor was covered.
        if (lastNear && !proximityNear) {
        	slider.resetHandle();
        	slidingTab.reset(false);
        }		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Returning true before super runs keeps touches from reaching any view while near.
		return proximityNear || super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Touches no view handled are reported as consumed only while near.
		return proximityNear;
	}

}
