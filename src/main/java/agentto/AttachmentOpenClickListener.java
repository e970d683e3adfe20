/*
 * Opens a saved attachment in whatever installed app can view it. On click it builds an
 * ACTION_VIEW intent for the file's URI and starts it from the OccurrenceCreation screen. The MIME
 * type comes from the file path or, failing that, from the attachment's MessageType.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class AttachmentOpenClickListener implements View.OnClickListener {
  final OccurrenceCreation creation;
  private final String filePath;
  private final MessageType attachmentType;
  
  
  public AttachmentOpenClickListener(OccurrenceCreation creation, String path, MessageType type) {
    this.creation = creation;
    this.filePath = path;
    this.attachmentType = type;
  }
  
  public void onClick(View view) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    Uri uri = Uri.fromFile(new File(filePath));
    String mimeType = MediaFileUtils.getMimeTypeFromPath(filePath);
    // A null type from the path lookup falls back to mimeTypeFor, so the intent always carries a
    // type.
    intent.setDataAndType(uri, mimeType != null ? mimeType : mimeTypeFor(this.attachmentType));
    
    try {
      this.creation.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No installed app can view this file type.
    }
  }
  
  private String mimeTypeFor(MessageType attachmentType) {
    return (attachmentType == MessageType.PHOTO ? "image/*" : 
              ((attachmentType == MessageType.AUDIO) ? "audio/*" : "video/*"));
  }
}
