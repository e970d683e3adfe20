/*
 * Callback interface receiving the view that was selected.
 */
package agentto;

import android.view.View;

public interface ViewSelectListener {
	 void onViewSelected(View view);
}
