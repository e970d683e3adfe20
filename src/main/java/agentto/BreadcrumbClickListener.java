/*
 * Handles a tap on a breadcrumb trail entry. It cuts the breadcrumb's path, names and values back
 * to the tapped entry, reloads the values, and then opens the detail screen.
 */
package agentto;

import agentto.technology.mvc.view.breadCrumb.Breadcrumb;
import agentto.technology.mvc.view.breadCrumb.DetailActivity;

import android.view.View;

public class BreadcrumbClickListener implements View.OnClickListener {
    
    final Breadcrumb breadcrumb;

	 public BreadcrumbClickListener(Breadcrumb breadcrumb) {
		this.breadcrumb = breadcrumb;
	}

	public void onClick(View clickedItem) {
		// Taps are ignored while a detail screen is active, while the breadcrumb is busy, or
		// before its data is ready; marking it busy first drops a second tap.
		if (!DetailActivity.active && !Breadcrumb.isBusy(breadcrumb) && Breadcrumb.isDataReady(breadcrumb)) {
	  		   Breadcrumb.setBusy(breadcrumb, true);
  		   int numItems = Breadcrumb.getTrailContainer(breadcrumb).getChildCount();

  		   // cut the trail back to the clicked item
  		   for (int i=0; i < numItems; i++) {
  		      // For a tap on the third entry, i is 2: the path is cut with 1 while names and
  		      // values are cut with 2, and the level becomes the remaining name count.
  		      if (clickedItem.equals(Breadcrumb.getTrailContainer(breadcrumb).getChildAt(i))) {
  		         Breadcrumb.setPath(breadcrumb, Breadcrumb.getPathUpTo(breadcrumb, i-1));
  		         Breadcrumb.setTrailNames(breadcrumb, Breadcrumb.trailNamesUpTo(breadcrumb, i));
  		         Breadcrumb.setValues(breadcrumb, Breadcrumb.getValuesUpTo(breadcrumb, i));
  		         Breadcrumb.setLevel(breadcrumb, Breadcrumb.getTrailNames(breadcrumb).size());
  		         Breadcrumb.reloadValues(breadcrumb);
  		      }
  		   }
  		   // Runs even when the tapped view was not found in the trail.
  		   Breadcrumb.launchDetailFrom(breadcrumb);
		}
   }
}
