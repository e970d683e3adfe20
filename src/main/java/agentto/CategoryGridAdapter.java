/*
 * Binds category rows from a cursor into the cells of the category picker grid. Each row's Name
 * column is used as a resource name to look up both its label string and its icon drawable. The
 * cell whose _id matches the picker's selected id gets the pressed bevel background.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.GridCategoryPicker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CategoryGridAdapter extends CategoryAdapter {

	final GridCategoryPicker picker;
	
	public CategoryGridAdapter (GridCategoryPicker picker, Context context, int layout, Cursor cursor, String[] from, int[] to) {
		super(context, layout, cursor, from, to);
		this.picker = picker;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView categoryNameTextView = (TextView) view.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_txt);
		// The name has to match both a string and a drawable resource name in the app package,
		// because getIdentifier returns 0 when no such resource exists.
		String name = cursor.getString(cursor.getColumnIndex("Name"));
		Logger.info("UPDATEVERSION", name);
		int resId = picker.getResources().getIdentifier(name, "string", picker.getPackageName());		
		categoryNameTextView.setText(resId);
		
        int imgResId = picker.getResources().getIdentifier(name, "drawable", picker.getPackageName());		
        ImageView iconView = (ImageView) view.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_grid_picker_list_item_img);
        iconView.setImageResource(imgResId);
        
        // Only the selected row gets the pressed-looking background and every other row gets the
        // raised one, so rebinding after a selection change moves the highlight.
        view.setBackgroundResource((cursor.getLong(cursor.getColumnIndex("_id")) == GridCategoryPicker.getSelectedId(picker)) ? R.drawable.bg_light_bevel_down : R.drawable.bg_light_bevel);
        
		// The base binding runs last, after the custom label, icon and background have been set.
		super.bindView(view, context, cursor);		
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflation is left entirely to the base adapter.
		return super.newView(context, cursor, parent);
	}
}
