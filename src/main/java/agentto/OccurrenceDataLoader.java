/*
 * Prepares the occurrence screen in the background while a non-cancelable progress dialog is
 * shown. Under Occurrence.sOccurrenceLock it deletes leftover TEMPORARY occurrences and PENDING
 * initiatives and reads the category from the intent. It then has the controller create the
 * occurrence and initiator stakeholder, settles the category and fetches the stakeholder list. On
 * the UI thread, success fills the screen through the controller, while failure shows a
 * connection-error dialog whose buttons finish the activity or reload. The back key cancels the
 * task through BackKeyDismissListener.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class OccurrenceDataLoader extends AsyncTask<Void, Void, Boolean> {
  final OccurrenceController2 controller;
  
  /**
   * Filled in doInBackground and read only in handleFetchResult after success.
   */
  private LinkedList stakeholders;
  
  LayoutInflater inflater;
  
  View dialogView;
  
  /**
   * Shared with BackKeyDismissListener, which dismisses it when the back key cancels the load.
   */
  final ProgressDialogHelper progressDialog;
  
  public OccurrenceDataLoader(OccurrenceController2 controller) {
    super();
    
    this.controller = controller;
    this.inflater = (LayoutInflater)controller.activity.getSystemService("layout_inflater");
    this.dialogView = this.inflater.inflate(R.layout.custom_progressdialog,
                                            (ViewGroup)controller.activity.findViewById(R.id.root_layout));
    this.progressDialog = new ProgressDialogHelper(controller.activity, this.dialogView);
  }
  
  protected void onPreExecute() {
    // A dialog left showing is closed before being shown again with the syncing text.
    if(this.progressDialog.isShowing() == true) {
      this.progressDialog.dismiss();
    }
    
    // Exceptions while setting up the dialog are swallowed, so the load proceeds even without it.
    try {
      this.progressDialog.setLoadingText(this.controller.activity.getString(R.string.agenttoServices_bodyguard_service_incident_dossier_synchronizing_data));
      this.progressDialog.show();
      this.progressDialog.applyContentView();
      // Not cancelable, so only the key listener below can abort the load.
      this.progressDialog.setCancelable(false);
      this.progressDialog.setOnKeyListener(new BackKeyDismissListener(this));
      
    } catch (Exception e) {
    }
    
    super.onPreExecute();
  }
  
  protected Boolean doInBackground(Void... voids) {
    // The whole load holds Occurrence.sOccurrenceLock, so it never overlaps other code that locks
    // on it.
    synchronized(Occurrence.sOccurrenceLock) {
      Boolean result = false;
      
      try {
        // Remove temporary occurrences and pending initiatives from storage
        Occurrence.deleteWhere(controller.activity, Occurrence.class, "Status = \'TEMPORARY\'");
        Logger.info("Occurrence", "Number of occurrences: " + Occurrence.countWhere(controller.activity, Occurrence.class, null));
        Initiative.deleteWhere(controller.activity, Initiative.class, "Status = \'PENDING\'");
        Logger.info("Occurrence", "Number of initiatives: " + Initiative.countWhere(controller.activity, Initiative.class, null));
        
        controller.categoryName = controller.activity.
                                    getIntent().
                                    getStringExtra("bodyguard_occurrence_extra_selected_value");
        
        // A missing key extra gives -1, meaning no category was passed.
        controller.categoryKey = controller.activity.
                                   getIntent().
                                   getLongExtra("bodyguard_occurrence_extra_selected_key", -1);

        controller.occurrence = controller.getOccurrence();
        controller.initiatorStakeholderRowId = controller.getOrCreateUserStakeholderRowId();
        
        // For example, intent key -1 with a stored category of 7 takes the first branch, naming
        // that category and setting categoryKey to 7. Any other case writes the intent key,
        // possibly -1, onto the occurrence and calls onCategoryChanged.
        if (controller.occurrence.getCategoryRowId() != -1 && controller.categoryKey == -1) {
          OccurrenceCategory category = OccurrenceCategory.findById(controller.activity,
                                                                    OccurrenceCategory.class,
                                                                    controller.occurrence.getCategoryRowId());
          
          // The unknown category uses the controller's type name. Any other category's getName2 is
          // looked up as a string resource name in this package.
          controller.categoryName = (category.getId() == OccurrenceCategory.getUnknownCategoryRowId(controller.activity)) ? 
                                      controller.getTypeName() : 
                                      controller.activity.getString(controller.activity.getResources().
                                                getIdentifier(category.getName2(), "string", controller.activity.getPackageName()));
          
          controller.categoryKey = controller.occurrence.getCategoryRowId();
          
        } else {
          controller.occurrence.setCategoryRowId(controller.categoryKey);
          controller.occurrence.save();
          controller.onCategoryChanged(controller.categoryKey);
        }
        
        Logger.debug("Incident", "Fetching occurrence's initial stakeholders");
        stakeholders = controller.getStakeholderPairs();
        
        result = true;
        
      } catch (Exception e) {
        // Any exception in the load, including a failed category or resource lookup, becomes false
        // and leads to the connection-error dialog.
        Logger.error("OccurrenceController", "FetchOccurrenceData falied", e);
        
        result = false;
      }
      
      return result;
    }
  }
  
  /**
   * AsyncTask skips onPostExecute for a cancelled task, so a back-key cancel never reaches
   * handleFetchResult.
   */
  protected void onPostExecute(Boolean result) {
    handleFetchResult(result);
  }
  
  /**
   * On success, the progress dialog closes only after the initiatives are loaded and
   * onOccurrenceLoaded has run. Clearing initiativeSyncTask and calling onReset come last.
   */
  protected void handleFetchResult(Boolean result) {
    if(result == true) {
      
      controller.activity.setCategoryText(controller.categoryName);
      
      controller.activity.loadInitiatives(controller.occurrence.getId());

      controller.onOccurrenceLoaded(controller.occurrence);
            
      this.progressDialog.dismiss();

      controller.addMessageViews(stakeholders);
      
      controller.activity.resetItems();
      controller.loadStakeholders();
      controller.activity.updateUnreadCount();
      controller.activity.setOccurrenceStatus(true, controller.occurrence.getStatus());
      controller.initiativeSyncTask = null;
      controller.onReset();
      
    } else {
      if (this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }
      
      Context ctx = controller.activity;
      
      AlertDialogBuilder builder = new AlertDialogBuilder(ctx);
      // The error dialog cannot be dismissed without choosing Cancel or Retry.
      builder.setCancelable(false);
      builder.setTitle(ctx.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError_title));
      builder.setContent(VersionManager.withOutdatedWarning(ctx, ctx.getString(R.string.shell_control_explorer_console_antiCoaction_connectionError)));
      builder.setNegativeButton(ctx.getString(R.string.shell_control_explorer_console_antiCoaction_errorCancel),
                                new ConnectionErrorCancelListener(this));
      builder.setPositiveButton(ctx.getString(R.string.shell_control_explorer_console_antiCoaction_errorTryAgain),
                                new ConnectionErrorRetryListener(this));
      
      builder.create().show();
      
      if (this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }
    }
    
    super.onPostExecute(result);
  }

}
