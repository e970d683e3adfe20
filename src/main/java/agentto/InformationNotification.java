/*
 * Maps rows of the InformationNotificationItem table in the Notification database, adding an
 * information type on top of the inherited notification fields.
 */
package agentto;

import android.content.Context;

@Table(getDatabaseName = "Notification", getTableName = "InformationNotificationItem")
public class InformationNotification extends NotificationItem {

	public InformationNotification(Context context) {
		super(context);
	}

	@Label(text = "InformationType")
	private InformationType informationType;

	public void setInformationType(InformationType value){
		informationType = value;
	}
	
	public InformationType getInformationType(){
		return informationType;
	}

}
