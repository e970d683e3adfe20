/*
 * On click, starts the AntiCoactionCategories activity from the AnticoactionHelper activity and
 * finishes the helper, so going back from categories does not return to it.
 */
package agentto;

import agentto.application.shell.control.explorer.console.anticoaction.AntiCoactionCategories;
import agentto.application.shell.control.explorer.console.anticoaction.AnticoactionHelper;

import android.content.Intent;
import android.view.View;

public class OpenCategoriesClickListener implements View.OnClickListener {

	final AnticoactionHelper helper;
	public OpenCategoriesClickListener(AnticoactionHelper helper){
		this.helper = helper;
	}

	@Override
	public void onClick(View v) {
    	Intent intent = new Intent(helper,AntiCoactionCategories.class );
 		helper.startActivity(intent);
 		helper.finish();
	}
}
