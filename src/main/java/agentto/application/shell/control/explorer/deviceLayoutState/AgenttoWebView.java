package agentto.application.shell.control.explorer.deviceLayoutState;

import agentto.ProgressWebViewClient;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Web view for the in-app task pages. The page reports back through the JavaScript interface
 * added as "Android"; a ManagerJS bridge added that way also receives the load errors.
 */
public class AgenttoWebView extends WebView {

	private ManagerJS jsBridge;

	public AgenttoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		if (object instanceof ManagerJS) {
			jsBridge = (ManagerJS) object;
		}
	}

	/**
	 * Loads url with the page parameters in context (a query string such as
	 * "a=1&SCREEN_SIZE=480x800&TASKID=7"), showing bar until the page has finished.
	 */
	public void loadPage(String url, ProgressBar bar, String context) {
		getSettings().setJavaScriptEnabled(true);
		ProgressWebViewClient client = new ProgressWebViewClient(jsBridge);
		client.setProgressBar(bar);
		setWebViewClient(client);
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
		}
		String query = context;
		if (query != null && query.startsWith("&")) {
			query = query.substring(1);
		}
		if (query == null || query.length() == 0) {
			loadUrl(url);
		} else {
			loadUrl(url + (url.indexOf('?') < 0 ? "?" : "&") + query);
		}
	}
}
