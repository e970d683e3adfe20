/*
 * Supplies the rows of a category list. Each row inflates a layout, shows the category name at its
 * position, and shows the icon found by using that name as the key into the image map. The name
 * list and the image map both come from the AntiCoactionCategories activity passed in, which also
 * serves as the Context for the inflater.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionCategories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AntiCoactionCategoryAdapter extends BaseAdapter{

	final AntiCoactionCategories categories;
	private AntiCoactionCategoryAdapter(AntiCoactionCategories antiCoactionCategories){
		categories = antiCoactionCategories;
	}

	public AntiCoactionCategoryAdapter(AntiCoactionCategories antiCoactionCategories, AntiCoactionCategoryAdapter unused){
		this(antiCoactionCategories);
	}
	
	@Override
	public int getCount() {
		// The row count is fixed at five, so the name list must hold at least five entries for
		// every row to find a name.
		return 5;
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
		LayoutInflater inflater =  (LayoutInflater) categories.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row and does not reuse convertView.
		View v = inflater.inflate(R.layout.shell_control_choose_anticoaction_category_item, null);
		TextView text = (TextView)v.findViewById(R.id.shell_control_choose_anticoaction_category_item_text);
		text.setText(this.getCategoryName(position));
		ImageView image = (ImageView) v.findViewById(R.id.shell_control_choose_anticoaction_category_item_image);
		image.setImageResource(this.getCategoryIcon(position));
		return v;
	}
	
	private String getCategoryName(int position){
		return (String) AntiCoactionCategories.getCategoryNames(categories).get(position);
	}
	
	private int getCategoryIcon(int position){
			// The icon lookup takes two steps: the name at this position is the key into the image
			// map, so every name shown needs an entry there.
			return (Integer) AntiCoactionCategories.getCategoryImages(categories).get(AntiCoactionCategories.getCategoryNames(categories).get(position));
	}
	
}
