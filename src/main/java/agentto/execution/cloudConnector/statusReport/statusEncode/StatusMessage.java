package agentto.execution.cloudConnector.statusReport.statusEncode;

import agentto.Logger;
import agentto.Priority;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONStringer;

/**
 * Base Serializable class for any type of status message sent to the server
 * 
 */
public abstract class StatusMessage implements Serializable{

	private static final long serialVersionUID = 5841256240487474444L;

	public String StartTime;
	public String DomainId;
	public Priority Priority;		
	
	/**
	 * Leaves every field null, so toString writes only DeviceTime and any fields a subclass sets.
	 */
	public StatusMessage()
	{
		
	}
	
	public StatusMessage(Context context)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		long ms = calendar.getTime().getTime();
		// The UTC calendar does not change the epoch milliseconds; for example, one second after
		// the epoch gives "/Date(1000)/".
		StartTime = "/Date(" + ms + ")/";
		//DomainId is set to the stored "DeviceId". All classes extending from this parent status message will get it
		DomainId = getDeviceId(context);
		this.Priority = Priority.Medium;
	}

	public static String getDeviceId(Context context) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns an empty string when no DeviceId has been stored.
		return preferences.getString("DeviceId", "");
	}

	public void setPriority(Priority priority) {
		Priority = priority;
	}
	
	/* Serializes the public fields of the superclass and the declared fields into a JSON object */
	@Override
    public String toString() {
        // Public fields of the direct superclass plus every field the subclass declares, private
        // and static ones included. A subclass's serialVersionUID is therefore written too.
        Field[] fields1 = this.getClass().getSuperclass().getFields();
        Field[] fields2 = this.getClass().getDeclaredFields();
        
        Field[] fields = new Field[fields1.length+fields2.length];
        for (int i = 0 ; i < fields1.length ; i++)
        	fields[i] = fields1[i];
        
        for (int i = fields1.length ; i < fields.length ; i++)
        	fields[i] = fields2[i-fields1.length];

        JSONStringer stringer = new JSONStringer();
        
        try
        {
            stringer = stringer.object();
            String objectName = this.getClass().getName();
            
            if (objectName.lastIndexOf('.') > 0) {
            	objectName = objectName.substring(objectName.lastIndexOf('.') + 1);
            }

            for (Field field : fields) {
                
            	field.setAccessible(true);
                Object value = field.get(this);

                // Null fields are omitted. Every value is written as a string with "%" escaped, so
                // "50%" becomes "50%25".
                if (value != null) {
                	stringer.key(field.getName()).value(
        					value.toString().replace("%", "%25"));
                }
            }
            
			// Always written last, as the literal placeholder "##device_time##".
			stringer.key("DeviceTime").value("##device_time##");

            stringer = stringer.endObject();
        } 
        catch (Exception e) 
        {
			// On any failure the error is logged and whatever the stringer already holds is
			// returned.
			Logger.error("ERROR STATUSMESSAGE", "_" + e.getMessage());
        }
        
        return stringer.toString();
    }

}
