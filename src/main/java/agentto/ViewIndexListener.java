/*
 * Callback interface receiving a view together with its index.
 */
package agentto;

import android.view.View;

public interface ViewIndexListener {
	 void onViewIndexed(View view, int index);
}
