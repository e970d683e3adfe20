/*
 * When clicked, opens the registration completion URL in a viewing activity, with the current auth
 * token as the access_token query parameter, and then finishes the download screen.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.wizard.AgenttoDataDownload;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class CompleteRegistrationClickListener implements View.OnClickListener
{
	final AgenttoDataDownload mDownload;

	public CompleteRegistrationClickListener(final AgenttoDataDownload download)
	{
		this.mDownload = download;
	}

	@Override
	public void onClick(View v)
	{
		String authToken = AuthTokens.getAuthToken(this.mDownload);

		String registrationUrl = this.mDownload.getString(R.string.shell_control_explorer_authenticator_completeRegistrationUrl) + "?access_token=" + authToken;

		Intent registrationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(registrationUrl));
		this.mDownload.startActivity(registrationIntent);

		// Finishing after startActivity removes the download screen, so going back does not return
		// to it.
		this.mDownload.finish();
	}

}
