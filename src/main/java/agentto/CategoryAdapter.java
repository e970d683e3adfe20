package agentto;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Base of the cursor adapters of the category pickers and grids.
 */
public class CategoryAdapter extends SimpleCursorAdapter {

	public CategoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
