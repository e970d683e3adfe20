/*
 * Draws one breadcrumb entry: a text box three quarters as wide as the row, shifted right by a
 * per-level indentation, with an optional indicator image in the gap before it. The indentation is
 * one static value shared by every cell, set by Breadcrumb from its own width during its layout,
 * so cells of equal depth line up. onMeasure fixes the text width and the row height, and onLayout
 * positions the children from those measurements.
 */
package agentto.technology.mvc.view.breadCrumb;

import agentto.DrawableIds;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class Cell extends ViewGroup {
	
	private int paddingVertical, depth = 0;
	/**
	 * Share of the cell width given to the text; Breadcrumb also uses it to compute the
	 * indentation.
	 */
	public static final float WIDTH_RATIO = 0.75f; 
	/**
	 * Shared by all cells; a cell only moves to a new value when onLayout runs with changed
	 * bounds.
	 */
	private static int indentation; 
	private final TextView textView;
	private ImageView indicator;

	public Cell(Context context, int level) {
		super(context);
		this.depth = level;
		paddingVertical = 7;
		float dip = context.getResources().getDisplayMetrics().density;
		// Converts 7 dp to pixels, e.g. 14 at density 2.
		paddingVertical = (int) (paddingVertical * dip);
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		textView = new TextView(context);
		textView.setBackgroundResource(DrawableIds.cell_problem);
		textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		textView.setPadding((int) (5 * dip), (int) (9 * dip), (int) (5 * dip), (int) (9 * dip));
		textView.setTextColor(Color.rgb(10, 10, 20));
		this.setIndicatorVisible(false);
		this.addView(textView);
	}

	public  static void clearState() {
	} 

	public void setText(String text) {
		this.textView.setText(text);
		this.requestLayout();
	}
	
	public String getText(){
		return this.textView.getText().toString();
	}

	// false adds the indicator, true removes it
	public void setIndicatorVisible(boolean visible) {
		
		if (visible == false) {
			indicator = new ImageView(getContext());
			indicator.setBackgroundResource(DrawableIds.ic_child_indicator);
			this.addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		} else {
			this.removeView(indicator);
			indicator = null;
		}//else
	}//setIndicatorVisible

	public static void setIndentationIncrease(int indentation) {
		Cell.indentation = indentation;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			// Example: indentation 20 and depth 2 give leftIndent 40; the indicator then spans x
			// 27 to 37 and the top half of the row.
			int leftIndent = indentation*depth;
			// Centres the text vertically, leaving half of paddingVertical above it.
			int topIndent = (getMeasuredHeight() - textView.getMeasuredHeight()) / 2;
			textView.layout(leftIndent, topIndent, leftIndent + (int)((r - l)*WIDTH_RATIO), topIndent + textView.getMeasuredHeight());
			if (indicator != null){
				indicator.layout(leftIndent - indentation / 2 - 3, 0, leftIndent - 3, getMeasuredHeight() / 2);
			}
		}
	}// onLayout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Exact text width with unspecified height, so the text takes as many lines as it needs.
		textView.measure(MeasureSpec.makeMeasureSpec((int) (widthSize * WIDTH_RATIO), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (indicator != null){
			indicator.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		int height = textView.getMeasuredHeight() + paddingVertical;
		this.setMeasuredDimension(widthSize, height);
	}//onMeasure

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setCellBackgroundResource(int resId) {
		this.textView.setBackgroundResource(resId);
	}

}//Cell class ends here
