/*
 * Supplies four rows that explain the normal, panic, alert and private modes, with one row drawn
 * expanded. The row at expandedPosition gets a large layout with a title, an HTML description, an
 * image and a details button wired to ModeDetailsClickListener. The other rows get a compact
 * layout with a title and an icon. Each lookup helper maps positions 0 to 2 to their own resources
 * and sends every other position to private, so position 3 is private.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.ModesExplanation;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ModesExplanationAdapter extends BaseAdapter {

	/**
	 * Index of the single expanded row, 0 by default. A change shows only when getView runs again
	 * for the rows.
	 */
	public int expandedPosition;
	final ModesExplanation explanation;
	private ModesExplanationAdapter(ModesExplanation explanation){
		this.explanation = explanation;
	}

	public ModesExplanationAdapter(ModesExplanation explanation, ModesExplanationAdapter unused){
		this(explanation);
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView. The expanded and compact rows use
		// different layouts, so a recycled view could be the wrong kind.
		LayoutInflater inflater =  (LayoutInflater) explanation.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v;
		if (position == expandedPosition){
			v = inflater.inflate(R.layout.shell_mode_explanation_item_expanded, null);
			TextView title = (TextView)v.findViewById(R.id.shell_mode_explanation_item_expanded_title);
			title.setText(getTitle(position));
			TextView text = (TextView)v.findViewById(R.id.shell_mode_explanation_item_expanded_description);
			text.setText(getDescription(position));
			ImageView img = (ImageView)v.findViewById(R.id.shell_mode_explanation_item_expanded_image);
			img.setImageResource(getImageResource(position));
			TextView button = (TextView)v.findViewById(R.id.shell_mode_explanation_item_expanded_details_button);
			// The listener reads expandedPosition when it is clicked, not the position drawn here.
			button.setOnClickListener(new ModeDetailsClickListener(this));
			// The details button is visible only for panic and alert, positions 1 and 2.
			if ( expandedPosition == 1 ||  expandedPosition == 2){
				button.setVisibility(View.VISIBLE);
			}else{
				button.setVisibility(View.GONE);
			}
		}else{
			v = inflater.inflate(R.layout.shell_mode_explanation_item, null);
			TextView title = (TextView)v.findViewById(R.id.shell_mode_explanation_item_title);
			title.setText(getTitle(position));
			ImageView img = (ImageView)v.findViewById(R.id.shell_mode_explanation_item_image);
			img.setImageResource(getIconResource(position));
		}
		return v;
	}

	private String getTitle(int position) {
		String title = "";
		switch (position) {
			case 0:
				title = explanation.getResources().getString(R.string.shell_normal_mode);
				break;
			case 1:
				title = explanation.getResources().getString(R.string.shell_panic_mode);
				break;
			case 2:
				title = explanation.getResources().getString(R.string.shell_alert_mode);
				break;
			default:
				title = explanation.getResources().getString(R.string.shell_private_mode);
				break;
		}
		return title;
	}

	private CharSequence getDescription(int position){
		CharSequence desc;
		switch (position) {
		case 0:
			// fromHtml turns the markup in the description strings into styled text.
			desc = Html.fromHtml(explanation.getResources().getString(R.string.shell_description_normal));
			break;
		case 1:
			desc = Html.fromHtml(explanation.getResources().getString(R.string.shell_description_panic));
			break;
		case 2:
			desc = Html.fromHtml(explanation.getResources().getString(R.string.shell_description_alert));
			break;
		default:
			desc = Html.fromHtml(explanation.getResources().getString(R.string.shell_description_private));
			break;
		}
		return desc;
	}
	
	private int getImageResource(int position){
		// The 0 default is always overwritten, because the default branch covers every position
		// outside 0 to 2.
		int imageId = 0;
		switch(position){
			case 0:
				imageId = R.drawable.normal_mode;
				break;
			case 1:
				imageId = R.drawable.panic_mode;
				break;
			case 2:
				imageId = R.drawable.alert_mode;
				break;
			default:
				imageId = R.drawable.private_mode;
				break;
		}
		return imageId;
	}
	
	private int getIconResource(int position){
		int imageId = 0;
		switch(position){
			case 0:
				imageId = R.drawable.icon_normal;
				break;
			case 1:
				imageId = R.drawable.icon_panic;
				break;
			case 2:
				imageId = R.drawable.icon_alert;
				break;
			default:
				imageId = R.drawable.icon_private;
				break;
		}
		return imageId;
	}
}
