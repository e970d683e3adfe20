/*
 * Builds a push-to-talk bar from an inflated layout with a left button, a right button, a central
 * talk button, a circle with arrow animation, a signal icon and a countdown text. transitionTo is
 * the main entry for state changes. It stores the new PttState, picks the button icon and sound,
 * then the circle icon and the message and countdown, all from that state. Helper listener classes
 * reach the private views and flags through the public static accessors. The SIP session lives in
 * PttButtonController: setChannel starts it, startTalk and finishTalk begin and end a talk, and
 * release closes it.
 */
package agentto.execution.voip.PTTBar;

import agentto.AudioFiles;
import agentto.CircleFadeOutListener;
import agentto.DrawableIds4;
import agentto.LayoutIds4;
import agentto.Logger;
import agentto.PttActions;
import agentto.PttButtonController;
import agentto.PttClickListener;
import agentto.PttCountDownTimer;
import agentto.PttState;
import agentto.PttTouchListener;
import agentto.Position2;
import agentto.SipClient;
import agentto.StringIds3;
import agentto.ViewIds4;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

public class PTTButton extends FrameLayout{
	private static final int PADDING_TOP = 20;
	/**
	 * Log tag for every Logger call in this class.
	 */
	private final String tag = "PTTButton";
	
	public static final char CODE_G = 'G';
	public static final char CODE_C = 'C';
	public static final char CODE_I = 'I';
	private ViewGroup rootVg;

	private ImageButton leftButton;
	private ImageButton rightButton;
	private ImageButton pttButton;

	private AnimationDrawable pttAniDrawable;

	private RelativeLayout pttCircle;
	
	/**
	 * Starts disabled, but the two-argument constructor moves it to ENABLED through transitionTo.
	 */
	private PttState state = PttState.STATE_PTT_BTN_DISABLED;
	/**
	 * True while the talk button is held down; it decides between the timer and the message in
	 * updateTextState, and whether finishTalk releases PTT.
	 */
	private boolean held;
	private char mode;
	private String targetId;	
	private PttActions pttButtonEventListener;
	/**
	 * Sent unchanged to controller.startPtt; stays null until setCurrentPosition is called.
	 */
	private Position2 referenceLocation;

	private PttButtonController controller;
	private ImageView ptt_arrows_anim;
	private ImageView ptt_signal;
	private TextView ptt_timer_txt;
	private CountDownTimer countDownTimer;

	/**
	 * Builds nothing and leaves every view field and the controller null; only the two-argument
	 * constructor creates the bar.
	 */
	public PTTButton(Context context)
	{
		super(context);
	}

	public PTTButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Turning off clipping and adding PADDING_TOP of space on top lets children, such as the
		// scaling circle, draw outside their own bounds.
		setClipToPadding(false);
    	setClipChildren(false);
    	setPadding(0, PADDING_TOP, 0, 0);
    	
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the layout parameters come from the addView call below.
		rootVg = (ViewGroup) vi.inflate(LayoutIds4.voip_view_ptt_button, null);
		
		leftButton = (ImageButton) rootVg.findViewById(ViewIds4.ptt_left);
		// clickListener and touchListener are field initializers, so they are already set when
		// these lines run after super().
		leftButton.setOnClickListener(clickListener);
		
		rightButton = (ImageButton) rootVg.findViewById(ViewIds4.ptt_right);
		rightButton.setOnClickListener(clickListener);
		
		pttButton = (ImageButton) rootVg.findViewById(ViewIds4.ptt_btn);
		pttButton.setOnTouchListener(touchListener);
		
		pttCircle = (RelativeLayout) rootVg.findViewById(ViewIds4.ptt_circle_container);
		
		ptt_arrows_anim	= (ImageView) rootVg.findViewById(ViewIds4.ptt_arrows);
		ptt_signal = (ImageView) rootVg.findViewById(ViewIds4.ptt_signal);
		
		ptt_timer_txt = (TextView) rootVg.findViewById(ViewIds4.ptt_timer_text);

		// The circle stays hidden until showView fades it in.
		pttCircle.setVisibility(View.INVISIBLE);
		
		addView(rootVg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// The arrows image must hold an AnimationDrawable, or this cast throws.
		pttAniDrawable = (AnimationDrawable) ptt_arrows_anim.getDrawable();
	    
		// Runs 16000 ms with 1000 ms ticks; startCountdown puts "15" in the text before it starts.
		countDownTimer = new PttCountDownTimer(this, 16000L, 1000L);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
	    String uri = pref.getString("DeviceId", "");
	    // Runs before controller is assigned; it is safe because state is still DISABLED, so the
	    // startTalk branch, the only one that uses the controller, cannot be taken.
	    transitionTo(PttState.STATE_PTT_BTN_ENABLED);
	    held = false;
	    controller = new PttButtonController(this, uri);
	    updateSignalIcon();
	}
	
	private OnClickListener clickListener = new PttClickListener(this);
	private OnTouchListener touchListener = new PttTouchListener(this);

	/**
	 * Static accessors give the helper listener and timer classes access to private members.
	 */
	public static boolean isHeld(PTTButton button)
	{
		return button.held;
	}

	public static ImageButton getLeftButton(PTTButton button)
	{
		return button.leftButton;
	}

	public static PttActions getEventListener(PTTButton button)
	{
		return button.pttButtonEventListener;
	}

	public static RelativeLayout getCircleContainer(PTTButton button)
	{
		return button.pttCircle;
	}

	public static ImageButton getRightButton(PTTButton button)
	{
		return button.rightButton;
	}

	public static TextView getTimerText(PTTButton button)
	{
		return button.ptt_timer_txt;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Ignores the bounds passed in and places the inflated root PADDING_TOP pixels down, at
		// this view's measured width and height.
		rootVg.layout(0, PADDING_TOP, getMeasuredWidth(), PADDING_TOP + getMeasuredHeight());
	}

    public boolean isActive() 
    {
		// Without a listener the bar counts as not active.
		return (pttButtonEventListener != null) ? pttButtonEventListener.isReady() : false;
	}
    public boolean isReceiving() 
    {
		return (pttButtonEventListener != null) ? pttButtonEventListener.isRecording() : false;
	}
    

    public java.util.Date getStartTime()
    {    	
    	// Returns null when there is no controller or it has no SIP client.
    	return (controller != null && controller.getSipClient() != null) ? controller.getSipClient().getStartTime() : null;
    }
    
    public java.lang.String getSessionId()
    {
    	// The session id is the SIP client's remote user.
    	String sessionId =  ((controller != null && controller.getSipClient() != null) ? controller.getSipClient().getRemoteUser() : null);
		return sessionId;
    }

    public java.util.Date getEndTime()
    {    	
    	return (controller != null && controller.getSipClient() != null) ? controller.getSipClient().getEndTime() : null;
    }
    
    public PttState getState()
    {    	
    	return this.state;
    }
    
	/**
	 * mode and targetId are stored for later startPtt calls; the controller must exist, so this
	 * needs the two-argument constructor.
	 */
	public void setChannel(char mode, String targetId) {
		this.mode = mode;
		this.targetId = targetId;		
		controller.initializeSipAsync(targetId);
	}

	/**
	 * Forwards to the listener; if none is set, it logs the state and drops it.
	 */
	public void notifyState(PttState state) {
		if (pttButtonEventListener != null)
		{
		pttButtonEventListener.setState(state);

		} else { 
			Logger.error(tag, "notifyPTTButtonState mListener = null. State=" + state);
		}
	}

	public void setHolding(boolean held) {
		this.held = held;
	}
	
	public boolean isHolding() {
		return held;
	}
	public void setCurrentPosition(Position2 referenceLocation) {
		this.referenceLocation = referenceLocation;
	}

	/**
	 * Enabled means full alpha (255); disabled dims the background to 128 and the icon to 90. Only
	 * this button allows an icon drawable that is null.
	 */
	public void setLeftButtonEnable(boolean isEnable)
	{
		if (leftButton != null)
		{
			leftButton.setEnabled(isEnable);
			leftButton.setClickable(isEnable);
			leftButton.setFocusable(isEnable);
			if (isEnable)
			{
				leftButton.getBackground().setAlpha(255);
				if(leftButton.getDrawable() != null){
					leftButton.getDrawable().setAlpha(255);
				}
			}	    
			else
			{
				leftButton.getBackground().setAlpha(128);
				if(leftButton.getDrawable() != null){
					leftButton.getDrawable().setAlpha(90);
				}
			}    
		}
	}

	public void setPTTButtonEnable(boolean isEnable)
	{
		if (pttButton != null)
		{
			pttButton.setEnabled(isEnable);
			pttButton.setClickable(isEnable);
			pttButton.setFocusable(isEnable);
			if (isEnable)
			{
				pttButton.getBackground().setAlpha(255);
				pttButton.getDrawable().setAlpha(255);
			}	    
			else
			{
				// Disabled dims both the background and the icon to 90.
				pttButton.getBackground().setAlpha(90);
				pttButton.getDrawable().setAlpha(90);
			}   

		}
	}
	

	public void setRigthButtonEnable(boolean isEnable)
	{		
		if (rightButton != null)
		{
			rightButton.setEnabled(isEnable);
			rightButton.setClickable(isEnable);
			rightButton.setFocusable(isEnable);
			if (isEnable)
			{
				rightButton.getBackground().setAlpha(255);
                rightButton.getDrawable().setAlpha(255);
			}	    
			else
			{
				rightButton.getBackground().setAlpha(128);
                rightButton.getDrawable().setAlpha(90);
			}		
		}
		
		
	}
	
	public void setLeftButtonIcon(int resId)
	{
		leftButton.setImageResource(resId);
	}
	
	public void setRightButtonIcon(int resId)
	{
		rightButton.setImageResource(resId);
	}

	public void setPTTBarDisable()
	{
		this.setLeftButtonEnable(false);
		this.setPTTButtonEnable(false);
		this.setRigthButtonEnable(false);
	}
	
	public void setOnPTTButtonEventListener(PttActions pttButtonEventListener) 
	{
		this.pttButtonEventListener = pttButtonEventListener;
		if (this.pttButtonEventListener == null)
		{
			Logger.error(tag, "setOnPTTButtonEventListener mListener = null.");
		} else {
			Logger.error(tag, "setOnPTTButtonEventListener mListener.");
		}
	}


	/**
	 * The message and timer area follow the state passed in, not the stored one.
	 */
	protected void updateTextState(PttState state) {
		Logger.debug(tag, "setViewTextState= " + state);
		// Hide and show the text view and the timer
		TextView pttMsg = (TextView)findViewById(ViewIds4.ptt_msg);
		ViewGroup pttMsgTimer = (ViewGroup) findViewById(ViewIds4.ptt_msg_timer);
		
		// CONNECTING is kept apart so it shows "connecting" and stops the countdown; toActiveState
		// would otherwise merge it into ENABLED.
		PttState newState = state == PttState.STATE_PTT_BTN_CONNECTING ? PttState.STATE_PTT_BTN_CONNECTING : toActiveState(state);
		// Example: START_SENDING while held maps to ENABLED, so the message is hidden and the
		// timer group shown.
		boolean isHold = newState == PttState.STATE_PTT_BTN_ENABLED && held;
		pttMsg.setVisibility(isHold ? View.GONE : View.VISIBLE);
		pttMsgTimer.setVisibility(isHold ? View.VISIBLE : View.GONE);

		int msg ;
		switch (newState) {
		case STATE_PTT_BTN_CONNECTING:
			stopCountdown();
			msg = StringIds3.msg_connecting;
			break;
		case STATE_PTT_BTN_ENABLED:
			// startCountdown checks the stored state, which updateButtonImage has already set, so
			// both agree here.
			startCountdown();
			msg = StringIds3.msg_waiting_for;
			break;
		case STATE_PTT_START_RECEIVING:
			stopCountdown();
			msg = StringIds3.msg_waiting_for;
			break;
		case STATE_PTT_BTN_ERROR:
			stopCountdown();
			msg = StringIds3.msg_error;
			break;
		default: 
			stopCountdown();
			msg =  StringIds3.msg_waiting;
		}
		pttMsg.setText(msg);
	}
	/**
	 * Does nothing while the talk button is disabled. Going from receiving back to enabled while
	 * still held resumes the talk. SIGNAL_CHANGED only refreshes the signal icon and leaves state
	 * unchanged.
	 */
	public void transitionTo(PttState newState)
	{
		if (pttButton.isEnabled()) {
			if (newState == PttState.STATE_PTT_BTN_ENABLED && state == PttState.STATE_PTT_START_RECEIVING && held)
			{
				// Setting ENABLED first makes getRestingState in startTalk return ENABLED, so the
				// talk goes ahead.
				state = PttState.STATE_PTT_BTN_ENABLED;
				startTalk();
			}
			else if (newState != PttState.STATE_PTT_BTN_SIGNAL_CHANGED){
				// Order matters: updateButtonImage stores the state that setCircleImage reads
				// through updateTextState and startCountdown.
				updateButtonImage(newState);
				setCircleImage(newState);
			}
			else
			{
				updateSignalIcon();
			}
		}
	}

	/**
	 * Stops the timer and animation before closing the SIP session.
	 */
	public void release()
	{
		stopCountdown();
		controller.closeSip();
	}

	/** ---------- Animation ---------- **/
	private void fadeOutThen(View v, final PttState nextState)
	{
		// Only a visible view is animated; otherwise nothing runs and nextState is not applied.
		if (v.getVisibility() == View.VISIBLE)
		{
			AnimationSet animationSet = new AnimationSet(true);

			// Shrinks to 75% around a pivot at 50% of the width and 70% of the height.
			ScaleAnimation scale = new ScaleAnimation(1f, 0.75f, 1f, 0.75f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.7f);

			AlphaAnimation alpha = new AlphaAnimation(1f, 0f);

			scale.setDuration(200L);
			alpha.setDuration(200L);

			animationSet.setInterpolator(new AnticipateInterpolator());
			animationSet.setDuration(200L);

			animationSet.addAnimation(scale);
			animationSet.addAnimation(alpha);
			
			// Hidden right away, so the view stays hidden once the 200 ms fade ends.
			v.setVisibility(View.INVISIBLE);
			
			if (nextState != null)
			{
				animationSet.setAnimationListener(new CircleFadeOutListener(this, nextState));
				// The button icon, the stored state and the sound change now;
				// CircleFadeOutListener gets nextState for when the fade ends.
				updateButtonImage(nextState);
			}
			
			v.startAnimation(animationSet);
		}
	}

	public static void showView(PTTButton button, View v)
	{
		button.showWithAnimation(v);
	}
	
	private void showWithAnimation(View v)
	{
		AnimationSet animationSet = new AnimationSet(true);

		// Reverse of the fade-out: grows from 75% to full size over 250 ms, with an overshoot
		// tension of 4.
		ScaleAnimation scale = new ScaleAnimation(.75f, 1f, .75f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.7f);

		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);

		scale.setDuration(250L);
		alpha.setDuration(250L);

		animationSet.setInterpolator(new OvershootInterpolator(4f));
		animationSet.setDuration(250L);

		animationSet.addAnimation(scale);
		animationSet.addAnimation(alpha);
		
		v.setVisibility(View.VISIBLE);		
		v.startAnimation(animationSet);
	
	}
	
	/** ---------- Sound ---------- **/
	private void playStateSound(PttState state)
	{
		String resourceName = null;
		// Only four states have a sound; all others play nothing.
		switch (state) {
		case STATE_PTT_START_RECEIVING:
			resourceName = "ptt_trying";
			break;
		case STATE_PTT_BTN_ERROR:
			resourceName = "ptt_error";
			break;
		case STATE_PTT_START_SENDING:
			resourceName = "ptt_success";
			break;
		case STATE_PTT_STOP_SENDING:
			resourceName = "ptt_end";
			break;
		default:
			break;
		}
		if (resourceName != null)
			AudioFiles.playSound(getContext(), resourceName);
	}

	private void updateSignalIcon()
	{
		// Takes the icon from the shared SipClient instance, not from this bar's controller.
		int iconResId = SipClient.getInstance().getNetworkIcon();
		ptt_signal.setImageResource(iconResId);
	}

	/** ---------- View ---------- **/
	private void updateButtonImage(PttState newState) { 
		// Stores the raw state. The icon uses the mapped state and the sound uses the raw one, so
		// START_SENDING shows the normal icon and plays "ptt_success".
		state = newState;
		Logger.info(tag, "state = " + state);
		ImageButton pttBtn = this.pttButton;
		int iconId;
		 
		switch (toActiveState(newState)) {
		case STATE_PTT_BTN_ENABLED:
			iconId = DrawableIds4.btn_ptt_normal;
			break;
		case STATE_PTT_BTN_ERROR:
			iconId = DrawableIds4.btn_ptt_error;
			break;
		default:
			iconId = DrawableIds4.btn_ptt_disabled;
			break;
		}

		playStateSound(newState);
		pttBtn.setImageResource(iconId);
	}


	private PttState toActiveState(PttState newState) {
		// Merges ENABLED, CONNECTING, START_SENDING and STOP_SENDING into ENABLED; other states,
		// such as START_RECEIVING or ERROR, pass through unchanged.
		return (newState == PttState.STATE_PTT_BTN_ENABLED || newState == PttState.STATE_PTT_BTN_CONNECTING
				|| newState == PttState.STATE_PTT_START_SENDING || newState == PttState.STATE_PTT_STOP_SENDING) ? PttState.STATE_PTT_BTN_ENABLED : newState;
	}
	
	public static void updateCircleState(PTTButton button, PttState state)
	{
		button.setCircleImage(state);
	}

	private void setCircleImage(PttState newState) {
		// Looks up the circle image inside the container; the local name hides the container
		// field.
		ImageView pttCircle = (ImageView) findViewById(ViewIds4.ptt_circle);
		
		int iconId;
		switch (toActiveState(newState)) {
		case STATE_PTT_BTN_ENABLED:
			iconId = DrawableIds4.circle_enable;
			break;
		case STATE_PTT_BTN_ERROR:
			iconId = DrawableIds4.circle_error;
			break;
		default:
			iconId = DrawableIds4.circle_disable;
			break;
		}
		
		pttCircle.setImageResource(iconId);
		updateTextState(newState);
	}

	public static void finishTalkStatic(PTTButton button)
	{
		button.finishTalk();
	}
	
	/** ---------- Talk Handling ---------- **/
	private void finishTalk() {
		// Fades the circle toward the resting state; releasePtt is called only if a hold was
		// active, then held is cleared.
		hideCircle(getRestingState());
		if (held)
			controller.releasePtt();
		this.held = false;
	}
	
	private void hideCircle(PttState nextState)
	{
		fadeOutThen(pttCircle, nextState);
		// Stops the countdown even when the circle was not visible and no fade ran.
		stopCountdown();
	}
	

	private PttState getRestingState()
	{
		// Receiving stays receiving; any other state rests at ENABLED.
		return state == PttState.STATE_PTT_START_RECEIVING ? PttState.STATE_PTT_START_RECEIVING : PttState.STATE_PTT_BTN_ENABLED;
	}
	
	private void startCountdown()
	{
		// Runs only when the stored state maps to ENABLED.
		if (toActiveState(state) == PttState.STATE_PTT_BTN_ENABLED)
		{
			ptt_timer_txt.setText("15");
			pttAniDrawable.start();
			countDownTimer.start();
		
		}
	}

	public static void startTalkStatic(PTTButton button)
	{
		button.startTalk();
	}

	private void startTalk() {
		// Stops the listener first; a new talk starts only when not receiving, by showing
		// CONNECTING and asking the controller to start PTT with the stored target, mode and
		// position.
		if (pttButtonEventListener != null)
			pttButtonEventListener.stop();
		PttState st = getRestingState();
		if (st == PttState.STATE_PTT_BTN_ENABLED)
		{
			transitionTo(PttState.STATE_PTT_BTN_CONNECTING);
			controller.startPtt(targetId, mode, referenceLocation);
		}
		
	}
	
	private void stopCountdown()
	{
		// Stops both the arrow animation and the timer, so none of the callers leaves one running.
		pttAniDrawable.stop();
		countDownTimer.cancel();
	}

	
}
