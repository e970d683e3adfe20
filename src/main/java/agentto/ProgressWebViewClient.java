/*
 * WebView client that hides a progress bar when a page finishes, cancels the load on any SSL
 * error, and reports load errors through the JavaScript bridge when one is given. setProgressBar
 * must be called before the first page finishes, because onPageFinished uses the bar without a
 * null check.
 */
package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.ManagerJS;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ProgressWebViewClient extends WebViewClient {

	private ProgressBar progressBar;
	private ManagerJS jsBridge;

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public ProgressWebViewClient(ManagerJS jsBridge) {
		this.jsBridge = jsBridge;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// With a bridge, the WebView is hidden and the error description shown in its connection
		// error dialog; with none, default WebViewClient handling applies.
		if (jsBridge != null) {
			view.setVisibility(View.GONE);
			jsBridge.showConnectionErrorDialog(description);
		} else {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
