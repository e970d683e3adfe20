/*
 * Downloads an occurrence's initiatives in the background, in blocks of five. Each pass sends the
 * occurrence's last initiative id to its initiatives URL and hands the JSON to
 * OccurrenceController2.processInitiativesJsonWrapper. It then publishes progress so the UI thread
 * refreshes the list, status, category and unread count. A short block ends the loop and clears
 * the pending-initiatives flag, and the loading indicator shown before the run is hidden
 * afterwards.
 */
package agentto;

import agentto.application.R;

import android.os.AsyncTask;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;

public class InitiativesFetchTask extends AsyncTask<Void, Void, Void> {
  final OccurrenceController2 controller;
  
  public InitiativesFetchTask(OccurrenceController2 controller) {
    super();
    
    this.controller = controller;
  }
  
  protected void onPreExecute() {
    controller.activity.showLoading();
    
    super.onPreExecute();
  }
  
  protected Void doInBackground(Void... params) {
    try {
      // Starting at the block size makes the loop run at least once.
      int resultSize = 5;
      
      // Keep fetching blocks of 5 until a smaller block is returned
      while (resultSize >= 5) {
        LinkedList parameters = new LinkedList();
        
        // Read again on each pass, so each request continues from whatever the occurrence holds
        // after the previous block was processed.
        parameters.add(new BasicNameValuePair("lastInitiativeId",
                                              controller.occurrence.getLastInitiativeId()));
        
        parameters.add(new BasicNameValuePair("blockSize",
                                              String.valueOf(5)));
        
        parameters.add(new BasicNameValuePair("applyCurrentUserFilter",
                                              Boolean.toString(false)));
        
        String url = InitiativesFetchTask.this.controller.activity.getString(R.string.agenttoServices_bodyguard_service_occurrence_Initiative) + controller.occurrence.getOccurrenceId() + "/initiatives";
        Logger.debug("MIGRATION", "FETCH INITIATIVES" + url);
        String jsonInitiatives = WebServiceHelper.get(InitiativesFetchTask.this.controller.activity,url,parameters);

        Logger.debug("MIGRATION", jsonInitiatives);
        
        resultSize = OccurrenceController2.processInitiativesJsonWrapper(InitiativesFetchTask.this.controller, InitiativesFetchTask.this.controller.activity,jsonInitiatives);
        
        // For example, blocks of 5, 5 and 2 make three requests and then stop. A result of -1
        // instead throws, which skips the pending-flag update.
        if(resultSize == -1) {
          throw new Exception("There was an error while decoding the initiatives");
        }

        publishProgress();
        Logger.debug("MIGRATION","Initiatives retrieved" + resultSize);
      }
      
      controller.occurrence.setPendingInitiatives(false);
      controller.occurrence.save();
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return null;
  }
  
  protected void onPostExecute(Void result) {
    InitiativesFetchTask.this.controller.activity.hideLoading();
    
    super.onPostExecute(result);
    
    // Clears mediaSyncTask once the run ends.
    controller.mediaSyncTask = null;
  }
  
  protected void onProgressUpdate(Void... values) {
    controller.activity.refreshInitiatives();
    controller.activity.setOccurrenceStatus(true, controller.occurrence.getStatus());
    controller.activity.setCategoryText(controller.categoryName);
    controller.activity.updateUnreadCount();
    
    super.onProgressUpdate(values);
  }
}
