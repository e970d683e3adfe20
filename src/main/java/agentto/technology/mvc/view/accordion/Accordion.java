package agentto.technology.mvc.view.accordion;

import agentto.AccordionItemListener;
import agentto.DrawableIds;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Accordion component: a vertical list of header/body pairs of which only
 * one body is shown at a time. Clicking a header opens its body and closes
 * the previously opened one.
 */
public class Accordion extends LinearLayout implements View.OnClickListener {
	/**
	 * Stays -1 until setInputData runs. After that, pair i is child 2i (header row) and child 2i+1
	 * (body frame).
	 */
	private int selectedIndex = -1;
	private AccordionItemListener listener;

	public Accordion(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listener = null;
	}

	public Accordion(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		listener = null;
		setOrientation(VERTICAL);
	}

	public void setOnAccordionChangeListener(AccordionItemListener newListener) {
		listener = newListener;
	}

	private void notifyListener(int index) {
		if (listener != null) {
			listener.onAccordionItemSelected(this, index);
		}
	}

	/*
	 * Gets as input a LinkedList of Pair(headerView, bodyView), adds a header
	 * row and a hidden body frame for each pair and opens the first one.
	 */
	public void setInputData(LinkedList views) {
		// A null list leaves the accordion untouched, and selectedIndex stays -1.
		if (views != null) {
			LayoutParams headerParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets the open body fill the remaining vertical space.
			LayoutParams bodyParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);

			// Each pair must add exactly two children, header then body, because setVisible's
			// index arithmetic depends on it.
			for (Iterator iHeaderBody = views.iterator(); iHeaderBody.hasNext();) {
				Pair p = (Pair) iHeaderBody.next();

				ImageView arrow = new ImageView(getContext());
				arrow.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				arrow.setImageResource(DrawableIds.accordion_arrow_right);
				((LayoutParams) (arrow.getLayoutParams())).setMargins(10, 0, 0,
						0);

				View headerView = (View) p.first;
				View bodyView = (View) p.second;

				LinearLayout em = new LinearLayout(getContext()); // single item
																	// containing
																	// arrow,
																	// header
				em.setOrientation(LinearLayout.HORIZONTAL);
				em.setGravity(Gravity.CENTER_VERTICAL);
				em.setBackgroundResource(DrawableIds.accordion_header);
				em.setLayoutParams(headerParams);
				em.addView(arrow);

				FrameLayout frameLayoutHeader = new FrameLayout(getContext());
				frameLayoutHeader.setLayoutParams(headerParams);
				frameLayoutHeader.addView(headerView);
				// The whole header row is the click target, so onClick receives the row, whose
				// first child is the arrow.
				em.setOnClickListener(this);
				em.addView(frameLayoutHeader);

				FrameLayout frameLayoutBody = new FrameLayout(getContext());
				frameLayoutBody.setLayoutParams(bodyParams);
				frameLayoutBody.addView(bodyView);
				frameLayoutBody.setVisibility(View.GONE);

				addView(em);
				addView(frameLayoutBody);
			}

			{ // Set first component open
				View em = getChildAt(0);

				// With an empty list there are no children, so getChildAt returns null. Still,
				// selectedIndex becomes 0 and the listener is called.
				if (em != null) {
					em = ((ViewGroup) em).getChildAt(0);
				}
				if (em != null) {
					((ImageView) em)
							.setImageResource(DrawableIds.accordion_arrow_down);
				}
				ViewGroup st = (ViewGroup) getChildAt(1);
				if (st != null) {
					st.setVisibility(View.VISIBLE);
				}
			}
			selectedIndex = 0;
			notifyListener(selectedIndex);
		}
	}

	@Override
	public void onClick(View clickedView) {
		setVisible(clickedView);
	}

	// Set selected view visible, other views hidden
	public void setVisible(View childAccordionItem) {
		// Do nothing before data is set or without a view
		if (selectedIndex == -1 || childAccordionItem == null) {
			return;
		}

		int index = -1;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (childAccordionItem.equals(child)) {
				// Integer division maps children 2i and 2i+1 to pair i; for example, child 5 is
				// the body of pair 2.
				index = i / 2;
			}
		}
		// Views that are not direct children are ignored, and so is the already open item, without
		// notifying the listener.
		if (index == -1 || index == selectedIndex) {
			return;
		}

		{ // Deselect previous button + view
			View em = getChildAt(selectedIndex * 2 + 1);
			em.setVisibility(View.GONE);

			em = getChildAt(selectedIndex * 2);
			em = ((ViewGroup) em).getChildAt(0); // get arrow
			if (em != null) {
				((ImageView) em)
						.setImageResource(DrawableIds.accordion_arrow_right);
			}
		}
		{ // select new selection
			View em = getChildAt(index * 2 + 1);

			em.setVisibility(View.VISIBLE);
			selectedIndex = index;
			notifyListener(selectedIndex);

			// The view must be a header row, since its first child is cast to the arrow ImageView.
			ViewGroup vg = (ViewGroup) childAccordionItem;
			em = vg.getChildAt(0); // get arrow
			if (em != null) {
				((ImageView) em)
						.setImageResource(DrawableIds.accordion_arrow_down);
			}
		}
	}

	// Set the item at the given index visible, other items hidden
	public void setVisible(int selectedIndex) {
		// Index 2 maps to child 4, the third header row. An out-of-range index gives null and
		// nothing changes.
		View selectedView = getChildAt(selectedIndex * 2);
		if (selectedView != null) {
			setVisible(selectedView);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

}
