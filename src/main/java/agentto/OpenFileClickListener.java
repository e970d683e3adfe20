/*
 * Click listener that opens an initiative's attached file in another app. It marks the current
 * initiative read and saves it, then sends an ACTION_VIEW intent with a file URI and the given
 * MIME type.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.InitiativeDetail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class OpenFileClickListener implements View.OnClickListener {
	final InitiativeDetail detail;
	private final String filePath;
	private final String mimeType;
	
	public OpenFileClickListener (InitiativeDetail detail, String filePath, String mimeType) {
		this.detail = detail;
		this.filePath = filePath;
		this.mimeType = mimeType;
	}

	public void onClick (View view) {
		// The initiative is marked read before launching, so it counts as read even if no viewer
		// is found.
		InitiativeDetail.getInitiative(detail).setRead(true);
		InitiativeDetail.getInitiative(detail).save();
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(filePath));
		// The MIME type decides which installed apps can handle the intent.
		intent.setDataAndType(uri, mimeType);
		try {
			detail.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app can view this file type.
		}
	}
	
}
