/*
 * Renders category rows for the category picker from a cursor. Each row's Name column is looked up
 * as a string resource to get its text. The row whose id matches the picker's selection is
 * highlighted, and rows the picker disallows are greyed out. Enabled state comes from the picker,
 * so the list also refuses taps on those rows.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CategoryPicker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CategoryPickerAdapter extends CategoryAdapter {

    final CategoryPicker picker;


    public CategoryPickerAdapter(CategoryPicker picker, Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.picker = picker;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return picker.isBackAllowed(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return super.newView(context, cursor, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = picker.getLayoutInflater();
            convertView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_occurrence_type_picker_list_item, parent, false);
        }

        Cursor cursor = (Cursor)getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.agenttoservices_bodyguard_service_occurrence_type_picker_list_item_value);
        String name = cursor.getString(cursor.getColumnIndex("Name"));
        String packageName = picker.getPackageName();
        // Name holds a string resource name, which is resolved at runtime against the picker's
        // package.
        int sourceId = picker.getResources().getIdentifier(name, "string", packageName);

        textView.setText(sourceId);

        long thisItemId = cursor.getLong(cursor.getColumnIndex("_id"));
        long selectedId = CategoryPicker.getSelectedId(picker);

        // The selected row gets a translucent grey background and all others are reset to
        // transparent. The reset matters because a recycled view keeps the previous row's colour.
        int bgColor = (thisItemId == selectedId) ? 0x88bbbbbb : Color.TRANSPARENT;
        convertView.setBackgroundColor(bgColor);

        if(!isEnabled(position)) {
            textView.setTextColor(0xffb3b3b3);
        } else {
            textView.setTextColor(Color.BLACK );
        }

        return convertView;
    }
}
