package agentto;

import android.content.ContentValues;
import android.os.AsyncTask;

/**
 * Marks the selected unit's messages as read off the UI thread, then refreshes the owner's list.
 */
class MarkReadTask extends AsyncTask<Void, Object, Object> {
	
	
	protected Object doInBackground(Void... params) {
		return updateReadStatus(params);
	}

	protected void onPostExecute(Object result) {
		// doInBackground always returns null, so the Void cast never fails.
		onUpdated((Void)result);
	}
	
	MarkReadTask(ChatController owner) {
		this.owner = owner;
	}

	 protected Void updateReadStatus(Void... params) {

		    // marks the messages of the selected dispatcher unit as read
	 	 	ContentValues updatedValues = new ContentValues();
	    	updatedValues.put("Read", true);
		    
	    	StringBuilder whereClause = new StringBuilder();
	    	// owner.unitIndex must be a valid index into owner.units.
	    	whereClause.append("DispatcherOrganizationId").append(" = ").append(owner.organizationId)
				   .append(" AND ")
				   .append("DispatcherOrganizationUnitId").append(" = ").append(((OrganizationUnit)owner.units.get(owner.unitIndex)).buildColumnDefinitions());
	    	
	    	DatabaseHelper.updateWhere(owner.context,GeolocatedChatEntity.class,updatedValues,whereClause.toString());

		        
		        return null;
	}

	 protected void onUpdated(Void result) {
    	    // Runs from onPostExecute on the UI thread, so the list can be updated here.
    	    owner.refreshList();
    		super.onPostExecute(result);
		
	}		
	final ChatController owner;
}
