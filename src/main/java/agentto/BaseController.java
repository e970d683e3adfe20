package agentto;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * Controller behind an mvc view. Clicks and item clicks on the views it listens to go to its
 * public method "<viewTag>_onClick(View)" or "<viewTag>_onItemClick(AdapterView, View, int, long)",
 * so one controller serves several views and the tag tells them apart.
 */
public class BaseController implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected Activity activity;

	public BaseController(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onClick(View view) {
		invokeHandler(view.getTag(), "onClick", new Class[]{View.class}, new Object[]{view});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		invokeHandler(parent.getTag(), "onItemClick",
				new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE},
				new Object[]{parent, view, position, id});
	}

	// A view without a tag, or a controller without the matching method, is ignored.
	private void invokeHandler(Object tag, String event, Class[] args, Object[] params) {
		if (tag == null) {
			return;
		}
		String name = tag + "_" + event;
		try {
			Method handler = getClass().getMethod(name, args);
			handler.invoke(this, params);
		} catch (NoSuchMethodException e) {
			Logger.debug("BaseController", "no handler " + name);
		} catch (Exception e) {
			Logger.error("BaseController (" + name + ")", "Exception: " + e.getMessage(), e);
		}
	}
}
