/*
 * Keeps the description's character counter current by calling OccurrenceCreation.refreshCharCount
 * with the description field and its counter view on each text change. The before and after
 * callbacks do nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;

import android.text.Editable;
import android.text.TextWatcher;

public class DescriptionCharCountWatcher implements TextWatcher {
  final OccurrenceCreation creation;
  
  public DescriptionCharCountWatcher(OccurrenceCreation creation) {
    this.creation = creation;
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    OccurrenceCreation.refreshCharCount(this.creation, this.creation.descriptionField, this.creation.descriptionCharCount);
  }
  
  public void afterTextChanged(Editable s) {
    // Stub
  }
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Stub
  }
}
