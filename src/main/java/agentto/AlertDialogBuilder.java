/*
 * Collects a title, a message or custom view, an icon, and up to three button labels with
 * listeners; create then builds a WarningDialog from an inflated custom layout. The setters only
 * store values and return the builder for chaining. No view is touched until create runs, so every
 * setter must be called before it. create shows or hides each part of the layout based on what was
 * stored, and the button click handlers read this builder's listener fields when a button is
 * pressed.
 */
package agentto;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AlertDialogBuilder {
	
	public AlertDialogBuilder(Context context){
		this.context = context;
	}
		
	/**
	 * Unlike the other setters it returns nothing, so it cannot be chained.
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	
	public AlertDialogBuilder setIconResource(int iconResourceId){
		this.iconResource = iconResourceId;
		return this;
	}
	
	/**
	 * A message set here takes precedence over a custom view when create runs.
	 */
	public AlertDialogBuilder setContent(String content){
		this.content = content;
		return this;
	}
	
	public AlertDialogBuilder setContentRes(int contentResourceId){
		this.content = (String) context.getText(contentResourceId);
		return this;
	}
	
	public AlertDialogBuilder setTitleRes(int titleResourceId){
		this.title = (String) context.getText(titleResourceId);
		return this;
	}
	
	public AlertDialogBuilder setTitle(String title){
		this.title = title;
		return this;
	}
	
	/**
	 * create uses this only when no message text was set; it then replaces all children of the
	 * content area.
	 */
	public AlertDialogBuilder setCustomView(View view){
		this.customView = view;
		return this;
	}
	
	public AlertDialogBuilder setPositiveButtonRes(int titleResourceId, DialogInterface.OnClickListener positiveListener){
		this.positiveText = (String) context.getText(titleResourceId);
		this.positiveListener = positiveListener;
		return this;
	}

	public AlertDialogBuilder setNeutralButtonRes(int titleResourceId, DialogInterface.OnClickListener neutralListener){
		this.neutralText = (String) context.getText(titleResourceId);
		this.neutralListener = neutralListener;
		return this;
	}
	
	public AlertDialogBuilder setNeutralButton(String text, DialogInterface.OnClickListener neutralListener){
		this.neutralText = text;
		this.neutralListener = neutralListener;
		return this;
	}
	
	public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener positiveListener){
		this.positiveText = text;
		this.positiveListener = positiveListener;
		return this;
	}
	
	public AlertDialogBuilder setNegativeButtonRes(int titleResourceId, DialogInterface.OnClickListener negativeListener){
		this.negativeText = (String) context.getText(titleResourceId);
		this.negativeListener = negativeListener;
		return this;
	}
	
	public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener negativeListener){
		this.negativeText = text;
		this.negativeListener = negativeListener;
		return this;
	}
	
	public WarningDialog create(){
		LayoutInflater inflater = (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The theme has no title bar, so the only title shown is the one inside the inflated
		// layout.
		WarningDialog dialog = new WarningDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCancelable(cancelable);
		View contentView = inflater.inflate(LayoutIds.custom_alertdialog , null);
		dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		//applying icon
		if(iconResource > -1){
			// iconResource starts at -1, so the icon view is only changed after setIconResource;
			// otherwise it keeps the visibility given in the layout.
			this.iconView = (ImageView) contentView.findViewById(ViewIds.dialog_imageview);
			this.iconView.setImageResource(iconResource);
			this.iconView.setVisibility(View.VISIBLE);
		}
		
		//applying title
		if(title != null){
			((TextView) contentView.findViewById(ViewIds.dialogTitle)).setText(title);
		}else{
			//hides title if no title is provided
			((LinearLayout) contentView.findViewById(ViewIds.dialogTitleLayout)).setVisibility(View.GONE);
		}
		
		//applying positive button
		if(positiveText != null){
			((Button) contentView.findViewById(ViewIds.positiveButton)).setText(positiveText);
			((Button) contentView.findViewById(ViewIds.neutralButton)).setVisibility(View.GONE);
				// Without a listener the label is still set, but the button keeps its layout
				// visibility and gets no click handler.
				if(positiveListener != null){
					((Button) contentView.findViewById(ViewIds.positiveButton)).setVisibility(View.VISIBLE);
					((Button) contentView.findViewById(ViewIds.positiveButton)).setOnClickListener(new PositiveClickListener(this, dialog));
				}
		}else{
			// A missing positive label hides the button even if a listener was supplied.
			contentView.findViewById(ViewIds.positiveButton).setVisibility(View.GONE);
		}
		//applying negative button
		if(negativeText != null){
			((Button) contentView.findViewById(ViewIds.negativeButton)).setText(negativeText);
			((Button) contentView.findViewById(ViewIds.neutralButton)).setVisibility(View.GONE);
			// Same rule as the positive button: no listener means no forced visibility and no
			// handler.
			if(negativeListener != null){
				((Button) contentView.findViewById(ViewIds.negativeButton)).setVisibility(View.VISIBLE);
				((Button) contentView.findViewById(ViewIds.negativeButton)).setOnClickListener(new NegativeClickListener(this, dialog));
			}
		}else{
			contentView.findViewById(ViewIds.negativeButton).setVisibility(View.GONE);
		}
		
		//applying neutral button
		if(neutralText != null){
			((Button) contentView.findViewById(ViewIds.neutralButton)).setText(neutralText);
			((Button) contentView.findViewById(ViewIds.positiveButton)).setVisibility(View.GONE);
			((Button) contentView.findViewById(ViewIds.negativeButton)).setVisibility(View.GONE);
			// Positive and negative were just hidden, so a neutral label wins over whatever was
			// set earlier; with positive and neutral both set, only neutral shows. Unlike the
			// other two, it is not forced visible here.
			if(neutralListener != null){
				((Button) contentView.findViewById(ViewIds.neutralButton)).setOnClickListener(new NeutralClickListener(this, dialog));
			}
		}else{
			contentView.findViewById(ViewIds.neutralButton).setVisibility(View.GONE);
		}
		
		//applying main content
		if(content != null){
			((TextView) contentView.findViewById(ViewIds.dialogContent)).setText(content);
		}else if(customView != null){
			((RelativeLayout) contentView.findViewById(ViewIds.dialogContentLayout)).removeAllViews();
			((RelativeLayout) contentView.findViewById(ViewIds.dialogContentLayout)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(contentView);
		
		return dialog;
	}
	
    private Context context;
    /**
     * -1 means no icon; create applies only values above -1.
     */
    private int iconResource = -1;
	private String title;
	private String content;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private ImageView iconView;
	private View customView;
	/**
	 * Package-private so the positive, negative and neutral click listener classes read them when
	 * clicked; replacing a listener after create changes what a click calls.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener neutralListener;
	private int flags;
	private boolean cancelable;
}
