/*
 * Maps rows of the AntiCoactionItem table in the Console database to objects and fills that table
 * from a web service. fetchItems returns the stored rows once there are at least sixteen.
 * Otherwise it requests the current profile's items, saves them only when the table is empty, and
 * returns a freshly parsed list. parseItems and saveItems read the same fields of the JSON array
 * and decode a Base64 image when one is present.
 */
package agentto;

import agentto.application.R;

import android.content.Context;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@Table(getDatabaseName = "Console", getTableName = "AntiCoactionItem")
public class AntiCoactionItem extends DatabaseHelper
{
	@Label(text = "ItemName")
	private String itemName;
	
	@Label(text = "Image")
	private byte[] image;
	
	@Label(text = "GroupName")
	private String groupName;
		
	/**
	 * Once the stored row count reaches this number, fetchItems skips the server call.
	 */
	private static final int NUM_TOTAL_ITEMS = 16; 
	
	public AntiCoactionItem(Context context) {
		super(context);		
	}

	public String getItemName()
	{
	     return this.itemName;
	}
	
	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
		
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
		
	/**
	 * Returns null when there is no profile, when saving or parsing fails, or on any exception.
	 * Calls are serialized on the class, so two callers cannot both find an empty table and save
	 * the list twice.
	 */
	public static synchronized LinkedList fetchItems(Context context) 
	{				
		try
		{		
			long numRecords = countWhere(context, AntiCoactionItem.class, null);
			// Worked cases: with 16 or more rows, the table is returned as it is. With 5 rows, the
			// server is asked but nothing is saved. With 0 rows, the response is saved before it
			// is parsed.
			if (numRecords >= NUM_TOTAL_ITEMS){
				return findAll(context, AntiCoactionItem.class, null, null);
			}
			PersonProfile me = PersonProfile.findFirstAsc(context, PersonProfile.class,"",null);
			if (me != null){
				String personID = ""+me.getProfileId();
				LinkedList<BasicNameValuePair> postData = new LinkedList<BasicNameValuePair>();
				postData.add(new BasicNameValuePair("personId", personID));
				
				String url = context.getString(R.string.agenttoServices_bodyguard_service_incident_incidentDossier_structureWebServiceUrl);
				url = url + "GetAntiCoactionItemsByPerson";
				
				String jsonString = WebServiceHelper.get(context,url, postData);
				// The same JSON is saved and then parsed separately; a failed save discards the
				// parsed list. The server list is saved only while no rows are stored.
				boolean  success =  numRecords > 0 || saveItems(jsonString,context);
				LinkedList<AntiCoactionItem> coactionItemList = parseItems(context, jsonString);
				if (success){
					return coactionItemList;
				}
				return null;
			}
		}
		catch(Exception ex)
		{
		}
		return null;		
	}
	
	private static LinkedList<AntiCoactionItem> parseItems (Context context, String serverData)
	{
        LinkedList<AntiCoactionItem> parsedObjects = null;
        try 
        {        
        		JSONArray array = new JSONArray(serverData);
        		parsedObjects = new LinkedList<AntiCoactionItem>();
                if (array != null)
                {            
	            	for (int index = 0; index < array.length(); index++) 
	            	{
	    				JSONObject object = (JSONObject)array.get(index);
	    				AntiCoactionItem coaction = new AntiCoactionItem(context);
	    				coaction.setItemName(object.optString("ItemName"));
	    				coaction.setGroupName(object.optString("GroupName"));
	    				// getString throws when Image is absent, which turns the whole result into
	    				// null. An empty value, or the text null that getString gives for a JSON
	    				// null, leaves the image unset.
	    				String base64Image = object.getString("Image");
	    				if ((base64Image != null) && (!base64Image.equals("")) && (!base64Image.equals("null")))
	    				{
	    					byte[] imageData = Base64Helper.decodeBase64String(base64Image);
	    					coaction.setImage(imageData);
	    				}
	    				parsedObjects.add(coaction);
	            	}
                }
        	}
        	catch (Exception ex) 
        	{
        		// A failure at any index throws away every item parsed before it.
        		parsedObjects = null;
        	}
        	
        return parsedObjects;
 }
	
	private static Boolean saveItems (String serverData, Context context)
	{
			boolean success = true;
	        try 
	        {
	        		JSONArray array = new JSONArray(serverData);
	                if (array != null)
	                { 
	
	            	for (int index = 0; index < array.length(); index++) 
	            	{
	    				JSONObject object = (JSONObject)array.get(index);
	    				AntiCoactionItem coaction = new AntiCoactionItem(context);
	    				coaction.setItemName(object.optString("ItemName"));
	    				coaction.setGroupName(object.optString("GroupName"));
	    				String base64Image = object.getString("Image");
	    				if((base64Image != null) && (!base64Image.equals("")) && (!base64Image.equals("null")))
	    				{
	    					byte[] imageData = Base64Helper.decodeBase64String(base64Image);
	    					coaction.setImage(imageData);
	    				}
	    				// Each item is saved as soon as it is read, so a failure partway leaves
	    				// the earlier rows stored while the method returns false.
	    				coaction.save();
	            	}
	            }
		    }  		    	
		    catch (Exception ex) {
		    	success = false;
		  	}
	        
	    return success;
	}
}
