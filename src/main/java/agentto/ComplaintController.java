/*
 * Drives the complaint creation screen on top of OccurrenceController2. OccurrenceDataLoader calls
 * getOccurrence, which stores a TEMPORARY occurrence row, and getOrCreateUserStakeholderRowId. The
 * user then adds up to three media attachments, which onActivityResult and showAttachments mark
 * PENDING and show. sendButton_onClick validates the form and calls submitOccurrence, which
 * completes and saves the occurrence, queues one OCCURRENCE_CREATION initiative plus the
 * attachments, and starts InitiativeQueueService. Subclasses supply the JSON serialization and a
 * hook run after saving, while the shut-down dialog discards the temporary occurrence instead.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceCreation;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONStringer;

public abstract class ComplaintController extends OccurrenceController2 {
  /**
   * Restored hint-dialog flag; it stays false until restoreState finds the saved key.
   */
  private boolean dialogShowing = false;
  
  private boolean anonymousDialogShowing;
  
  /**
   * Bundle key under which saveState stores the chosen location's latitude; longitudeKey pairs
   * with it for the longitude.
   */
  public static final String latitudeKey = "occLat";
  
  public static final String longitudeKey = "occLon";
  
  private static final String dialogShowingKey = "dialogShowing";
  
  private static final String anonymousDialogShowingKey = "anonymousDialogShowing";
  
  public ComplaintController(OccurrenceActivity activity) {
    super(activity);
  }
  
  public void restoreOrInitialize(Bundle savedInstanceState) {
    super.restoreOrInitialize(savedInstanceState);
  }
  
  /**
   * Inserts a new TEMPORARY row on each call, using the category key already read from the intent.
   * OccurrenceDataLoader deletes TEMPORARY rows before calling this, so rows left from an earlier
   * load are gone before the new one is made.
   */
  public Occurrence getOccurrence() {
    Occurrence occurrence = new Occurrence(this.activity);
    
    occurrence.setCategoryRowId(this.categoryKey);
    occurrence.setStatus(OccurrenceStatus.TEMPORARY);
    occurrence.setEntryDate(new Date());
    occurrence.setPendingInitiatives(Boolean.valueOf(false));
    occurrence.setIsInvalid(Boolean.valueOf(false));
    occurrence.save();

    return occurrence;
  }
  
  public void shutDown_onClick(View view) {
    showCancelDialog();
  }
  
  /**
   * Yes runs LogoutConfirmListener, which discards the temporary occurrence and finishes with
   * result 500. No only closes the dialog.
   */
  private void showCancelDialog() {
    AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
    
    builder.setContent(this.activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_cancel_dialog));
    builder.setPositiveButton(this.activity.getString(R.string.shell_control_explorer_console_agentto_logout_confirm_button),
                              new LogoutConfirmListener(this));
    
    builder.setNegativeButton(this.activity.getString(R.string.shell_control_explorer_console_agentto_logout_cancel_button),
                              new LogoutCancelListener(this));
    
    WarningDialog dialog = builder.create();
    // With a null dialog nothing is shown and the screen stays open.
    if (dialog != null) {
      dialog.show();
    }
  }

  public void saveState(Bundle savedInstanceState) {
    super.saveState(savedInstanceState);
    
    OccurrenceCreation complaintCreation = (OccurrenceCreation) this.activity;
    
    // The values of isHintDialogShowing and isAnonymousDialogShowing are stored under the dialog
    // keys and read back in restoreState.
    savedInstanceState.putBoolean(dialogShowingKey,
                                  complaintCreation.isHintDialogShowing());
    savedInstanceState.putBoolean(anonymousDialogShowingKey,
                                  complaintCreation.isAnonymousDialogShowing());
    
    // getLocation must not return null here, because both coordinates are read without a check.
    Position2 location = complaintCreation.getLocation();
    savedInstanceState.putDouble(latitudeKey, location.getLatitude());
    savedInstanceState.putDouble(longitudeKey, location.getLongitude());
  }
  
  /**
   * Missing keys give false, so a bundle without them restores both dialogs as hidden.
   */
  protected void restoreState(Bundle savedInstanceState) {
    super.restoreState(savedInstanceState);
    
    this.dialogShowing = savedInstanceState.getBoolean(dialogShowingKey, false);
    this.anonymousDialogShowing = savedInstanceState.getBoolean(anonymousDialogShowingKey, false);
  }
  
  
  /**
   * Returns the value restored from the bundle, not whether a dialog is on screen now.
   */
  public boolean isHintDialogShowing() {
    return this.dialogShowing;
  }
  
  public boolean isAnonymousDialogShowing() {
    return this.anonymousDialogShowing;
  }
  
  /**
   * Returns the id of the INITIATOR stakeholder from createStakeholder; the loader stores it as
   * initiatorStakeholderRowId, which submitOccurrence puts on the complaint submission.
   */
  public long getOrCreateUserStakeholderRowId() {
    return createStakeholder(StakeholderType.INITIATOR, InvitationStatus.ACKNOWLEDGED).getId();
  }
  
  /**
   * Always empty, so OccurrenceDataLoader hands addMessageViews no stakeholders for a complaint.
   */
  public LinkedList getStakeholderPairs() {
    return new LinkedList();
  }
  
  /**
   * Runs after a picker returns. On RESULT_OK with an id list, the attachments are shown again and
   * reaching three warns that the limit is hit; any other result only runs the superclass
   * handling.
   */
  public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    if(resultCode == Activity.RESULT_OK && this.initiativeRowIds != null) {
      showAttachments();
      // For example, when the third attachment comes back the size is 3, so the limit message
      // appears at once rather than on the next tap.
      if(this.initiativeRowIds.size() >= 3) {
        String limitMessage = this.activity.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit);
        this.activity.showMessageDialog(limitMessage);
      }
    }
  }

  public void cameraButton_onClick() {
    // The limit is three: with two attachments the picker opens, and with three the limit message
    // is shown instead. The same check guards the audio, video and gallery buttons.
    if(this.initiativeRowIds.size() < 3) {
      super.openPhotoPicker();
    } else {
      String limitMessage = this.activity.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit);
      this.activity.showMessageDialog(limitMessage);
    }
  }
  
  public void audioButton_onClick() {
    if(this.initiativeRowIds.size() < 3) {
      super.openAudioPicker();
    } else {
      String limitMessage = this.activity.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit);
      this.activity.showMessageDialog(limitMessage);
    }
    
  }
  
  public void videoButton_onClick() {
    if(this.initiativeRowIds.size() < 3) {
      super.openVideoPicker();
    } else {
      String limitMessage = this.activity.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit);
      this.activity.showMessageDialog(limitMessage);
    }
  }
  
  /**
   * Adds a view for every id in initiativeRowIds, looking each row up again.
   */
  public void showAttachments() {
    for(long initiativeRowId : (ArrayList<Long>) this.initiativeRowIds) {
      OccurrenceCreation complaintCreation = (OccurrenceCreation) this.activity;
      Initiative initiative = Initiative.findById(this.activity, Initiative.class, initiativeRowId);
      Bitmap miniature;
      
      // OccurrenceDataLoader deletes PENDING rows on its next load, so attachments of an abandoned
      // complaint do not outlive it. enqueueAttachments moves them to ENQUEUED on submit.
      if(initiative != null && initiative.getStatus() != MessageStatus.PENDING) {
        initiative.setStatus(MessageStatus.PENDING);
        initiative.save();
      }
      // Ids whose row no longer exists are skipped and get no view.
      if(initiative != null) {
        
        // Photos use their own thumbnail; audio and every other kind get a fixed icon.
        if(initiative.getInitiativeKind() == MessageType.PHOTO) {
          miniature = initiative.getThumbnail();
        } else if(initiative.getInitiativeKind() == MessageType.AUDIO) {
          miniature = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_mic);
        } else {
          miniature = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_video);
        }
        
        complaintCreation.addAttachment(miniature, initiativeRowId, initiative.getData(), initiative.getInitiativeKind());
      }
    }
  }
  
  public void attachButton_onClick() {
    if(this.initiativeRowIds.size() < 3) {
      super.openGalleryChooser();
    } else {
      String limitMessage = this.activity.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_error_exceeded_limit);
      this.activity.showMessageDialog(limitMessage);
    }
  }
  
  public void sendButton_onClick() {
    OccurrenceCreation creation = ((OccurrenceCreation) this.activity);
    // Any value other than VALIDATION_OK is passed to showValidationError.
    int validationResult = creation.validateForm();
    
    if(validationResult == OccurrenceCreation.VALIDATION_OK) {
      // With no attachments the photo hint is shown instead. Its SEND button reaches
      // submitOccurrence through AttachmentTypeClickListener, so a complaint can still be sent
      // without media.
      if(this.initiativeRowIds.size() <= 0) {
        ((OccurrenceCreation) this.activity).showTakePhotoHint();
      } else {
        this.submitOccurrence();
      }
    } else {
      creation.showValidationError(validationResult);
    }
  }
  
  /**
   * Completes the row created by getOccurrence rather than inserting a new one, so it must run
   * after OccurrenceDataLoader has set this.occurrence.
   */
  public void submitOccurrence()  {
    OccurrenceCreation complaintCreation = (OccurrenceCreation) this.activity;
    Occurrence occurrance = this.occurrence;
    
    occurrance.setCategoryRowId(this.categoryKey);
    occurrance.setDescription(complaintCreation.getDescription());
    occurrance.setEntryDate(new Date());
    occurrance.setIsInvalid(Boolean.valueOf(false));
    
    Position2 location = complaintCreation.getLocation();
    // Without a location the occurrence keeps whatever position it already had.
    if (location != null) {
      occurrance.setPosition(location);
    }

    occurrance.setTitle(complaintCreation.getTitleText());
    // When isAnonymous returns true the complaint is ANONYMOUS and TERMINATED; otherwise RECKONED
    // and OPEN.
    occurrance.setOccurenceScope(complaintCreation.isAnonymous() ? 
                                   OccurrenceScope.ANONYMOUS : 
                                     OccurrenceScope.RECKONED);

    occurrance.setStatus(complaintCreation.isAnonymous() ? 
                           OccurrenceStatus.TERMINATED : 
                             OccurrenceStatus.OPEN);

    occurrance.setPendingInitiatives(Boolean.valueOf(false));    
    // Saved before serializing so the row has its id, which the log line and setOccurrenceRowId
    // below read.
    occurrance.save();
    
    Logger.verbose("MIGRATION COMPLAINT", "Complaint id saved: " + occurrance.getId());
    
    // The subclass decides the payload, and its toString becomes the queued initiative's data.
    JSONStringer serialized = serialize(occurrance);
    
    Initiative initiative = new Initiative(this.activity);
    initiative.setInitiativeKind(MessageType.OCCURRENCE_CREATION);
    initiative.setRead(Boolean.valueOf(true));
    initiative.setData(serialized.toString());
    // currentPosition is the device's last known position at send time, which can differ from the
    // location chosen on the form.
    initiative.setPosition(currentPosition());
    initiative.setStatus(MessageStatus.ENQUEUED);
    initiative.setStakeholderRowId(this.initiatorStakeholderRowId);
    
    getComplaintId(occurrance);
    
    initiative.setOccurrenceRowId(occurrance.getId());
    initiative.setEntryDate(new Date());
    initiative.setTitle(this.activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_complaint));
    initiative.setStakeholderName(this.activity.getString(R.string.shell_you));
    // Must be saved before enqueueAttachments, which takes its base time from this initiative's
    // entry date.
    initiative.save();

    
    enqueueAttachments(initiative.getEntryDate().getTime());
    
    // Runs only after the complaint and all attachments are stored and enqueued.
    onComplaintSaved(occurrance);
    
    Intent intent = new Intent(this.activity, InitiativeQueueService.class);
    // The queue service is started last, once every row it should send is ENQUEUED.
    this.activity.startService(intent);
    
    complaintCreation.finishCreation();
  }
  
  // Enqueue attachments one second apart, after the complaint itself
  private void enqueueAttachments(long time) {
    // For example, with the complaint entered at time T, three attachments get T+1000, T+2000 and
    // T+3000 ms, so their times follow the complaint's in list order.
    int listSize = this.initiativeRowIds.size();
    for(int i = 0; i < listSize; i++) {
      long initiativeRowId = (Long) this.initiativeRowIds.get(i);
      
      // Each listed id must still have a row, because the result is used without a null check.
      // attachmentClose_onClick drops the id together with the row.
      Initiative initiative = Initiative.findById(this.activity, Initiative.class, initiativeRowId);
      initiative.setStatus(MessageStatus.ENQUEUED);
      initiative.setEntryDate(new java.util.Date(time + ((i + 1) * 1000)));
      initiative.save();
    }
  }
  
    /**
     * Never returns null: without a current position the point keeps Position2's default values.
     */
    private Position2 currentPosition() {
        OccurrenceActivity activity = this.activity;
        
        // Reads the position buffer from file on each call.
        PositionBuffer tracker = PositionBuffer.loadFromFile();
        Position current = (Position) tracker.getLastOrDefault(activity);
        
        Position2 position = new Position2();

        if (current != null) {
        position.setLatitude(current.getLatitude());
        position.setLongitude(current.getLongitude());
        position.setPrecision(current.getPrecision());
        }
    
        return position;
    }
  
  //remove a attachment from collection
  public void attachmentClose_onClick(long rowId) {
    
    // When no row is found, the id stays in initiativeRowIds.
    Initiative initiative = Initiative.findById(activity, Initiative.class, rowId);
    
    if (initiative != null) {
      // Long.valueOf selects remove(Object), which removes the matching id rather than the element
      // at index rowId.
      initiativeRowIds.remove(Long.valueOf(rowId));
      initiative.delete();
    }
  }
  
  /**
   * Returns -1 here; submitOccurrence does not use the result.
   */
  public long getComplaintId(Occurrence occurrance) {
    return -1L;
  }
  
  /**
   * Called from submitOccurrence after the occurrence and its initiatives are saved, and before
   * the queue service starts.
   */
  public abstract void onComplaintSaved(Occurrence paramOccurrence);
  
  /**
   * Must return non-null, because submitOccurrence calls toString on the result.
   */
  public abstract JSONStringer serialize(Occurrence paramOccurrence);
}
