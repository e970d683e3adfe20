/*
 * Reacts to two broadcasts by starting OrganizationSyncService. On a connectivity change it starts
 * the service only when the network is connected, the setup wizard has been marked complete and at
 * least one pending Organization row exists. On a data-change push it decodes the JSON payload,
 * and for a Member entity it stores a pending Organization row holding the entity id and operation
 * before starting the service. OrganizationUnit changes are matched but do nothing. The pending
 * rows are the queue that the service works through.
 */
package agentto.application.agenttoServices.biz.data;

import agentto.Organization;
import agentto.DatabaseHelper;
import agentto.PushDecoder;
import agentto.DataChangeMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class OrganizationChangeReceiver extends BroadcastReceiver {
	
	public static final String MEMBER_TYPE = "Member";
	public static final String ORGANIZATION_UNIT_TYPE = "OrganizationUnit";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			NetworkInfo network = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if(network != null && network.isConnected() && isWizardCompleted(context)) {
				// A null selection fetches any first row; it only tests whether anything is
				// waiting to sync.
				final Organization organization = DatabaseHelper.findFirstAsc(context, Organization.class, null, null);
				if(organization != null) {
					Intent intentService = new Intent(context, OrganizationSyncService.class);
					context.startService(intentService);
				}
			}
		}
		else if(action.equals("agentto.intent.action.notificationReceived.DataChange")) {
			Bundle bundle = intent.getExtras();
			String notificationJson = bundle.getString("notificationJson");
			DataChangeMessage message = PushDecoder.decodeDataChange(notificationJson);
			String type = message.getEntity();
			if(type.equals(MEMBER_TYPE)) {
				Organization organization = new Organization(context);
				// A non-numeric entity id makes parseLong throw before the row is saved or the
				// service started.
				organization.setOrganizationId(Long.parseLong(message.getEntityId()));
				organization.setOperation(message.getOperation());
				organization.save();
				Intent intentOrganization = new Intent(context, OrganizationSyncService.class);
				context.startService(intentOrganization);
			} else if(type.equals(ORGANIZATION_UNIT_TYPE)) {
				// Organization unit changes are not handled
			}
		}
	}
	
	/**
	 * Return true if the wizard was completed
	 * @param context
	 */
    private boolean isWizardCompleted(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// Defaults to false, so the wizard counts as not completed until the flag has been
    	// written.
    	boolean wizardCompleted = prefs.getBoolean("agentto.shell.control.explorer.wizard.completed", false);
    	return wizardCompleted;
    }

}
