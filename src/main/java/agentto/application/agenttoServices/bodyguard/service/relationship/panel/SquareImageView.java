/*
 * Makes an ImageView whose height always equals its width: normal measurement picks the width,
 * then the height is forced to match. For example, a 120px-wide slot yields a 120x120 view
 * whatever the height spec.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its measured width.
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This must come after super.onMeasure, which sets the measured width read here.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
