/*
 * Wraps a Toast whose view is a bold white TextView on a frame background, optionally nested in a
 * RotateView, and centered by default. Every constructor builds the toast and its view through
 * initToast, so setText reaches the text view whether it stands alone or sits inside the rotate
 * view. The five-argument constructor also applies text and duration and may show the toast at
 * once; the other constructors leave this to setText, setDuration and show.
 */
package agentto;

import agentto.technology.mvc.view.rotateView.RotateView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastMessage {
	private TextView textView;
	private Context context;
	private Toast toast;
	private boolean useRotation = false;
	private RotateView rotateView;
	public ToastMessage(Context context, String text, boolean useRotation){
		this.context = context;
		this.useRotation = useRotation;
		initToast();
	}
	
	public ToastMessage(Context context, String text, boolean useRotation, int timer, boolean autoShow){
		this.context  = context;
		this.useRotation = useRotation;
		initToast();
		setText(text);
		setDuration(timer);
		if(autoShow){
			this.toast.show();
		}
	}
	
	public ToastMessage(Context context, boolean useRotation){
		this.context  = context;
		this.useRotation = useRotation;
		initToast();
	}
	
	private void initToast(){
		toast = new Toast(this.context);
		 // Centered with no offset until setGravity changes it.
		 toast.setGravity(Gravity.CENTER, 0, 0);
		if(!useRotation){
			toast.setView(createTextView());
		}else{
			toast.setView(createRotateView());
		}
		
	}
	
	private TextView createTextView(){
		this.textView = new TextView(this.context);
		this.textView.setTextColor(Color.WHITE);
		this.textView.setTypeface(null, Typeface.BOLD);
		this.textView.setBackgroundResource(DrawableIds.toast_frame);
		return textView;
	}
	
	private RotateView createRotateView(){
		this.rotateView = new RotateView(context);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rotateView.setLayoutParams(fp);
		// The rotate view reuses createTextView, so the textView field points at the view inside
		// it and setText still works.
		this.textView = createTextView();
		rotateView.addView(textView);
		return rotateView;
	}
	public void setGravity(int mGravity, int x, int y){
		if(toast!=null){
			toast.setGravity(mGravity, x, y);
		}
	}
	
	public void setMargin(float horzontalMargin, float verticalMargin){
		if(toast!=null){
			toast.setMargin(horzontalMargin, verticalMargin);
		}
	}
	
	public void setDuration(int duration){
		if(toast != null){
			// Passed straight to Toast.setDuration, which expects Toast.LENGTH_SHORT or
			// Toast.LENGTH_LONG.
			toast.setDuration(duration);
		}
	}
	
	public void setText(String text){
		if(toast != null && textView != null){
			textView.setText(text);
		}
	}
	
	public void show(){
		if(toast!=null){
			toast.show();
		}
	}
	
	public void cancel(){
		if(toast!=null){
			toast.cancel();
		}
	}
}
