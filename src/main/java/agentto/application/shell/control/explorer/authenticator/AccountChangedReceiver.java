/*
 * Reacts to account changes: a data-change notification whose decoded entity is "Account" clears
 * the local account. Any other broadcast triggers a check for accounts of this app's type, and
 * when none remain, scheduling is started and the login screen is opened.
 */
package agentto.application.shell.control.explorer.authenticator;

import agentto.AgenttoAccountAuthenticator;
import agentto.DataChangeMessage;
import agentto.PushDecoder;
import agentto.application.shell.central.sensors.host.newScheduler.SchedulerService;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AccountChangedReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if(intent.getAction().equals("agentto.intent.action.notificationReceived.DataChange"))
		{
			Bundle bundle = intent.getExtras();
			DataChangeMessage dataChangeMessage = PushDecoder.decodeDataChange(bundle.getString("notificationJson"));
			
			// When decoding yields null the notification is ignored.
			if(dataChangeMessage != null && dataChangeMessage.getEntity().equals("Account"))
			{								
				AgenttoAccountAuthenticator.clearAccount(context);				
			}
			
		}
		else
		{
			AccountManager accountManager = AccountManager.get(context.getApplicationContext());
			Account[] accounts = accountManager.getAccountsByType("agentto.application");
		    
		    if(accounts == null || accounts.length == 0)
		    {
		    	SchedulerService.startScheduling(context);
		    	Intent loginIntent = new Intent(context, AgenttoLogin.class);
		    	// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
		    	// activity; the PARAM_ACCOUNT_REMOVED_BY_USER extra is set to true for the login
		    	// screen to read.
		    	loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	loginIntent.putExtra("PARAM_ACCOUNT_REMOVED_BY_USER", true);
		    	context.startActivity(loginIntent);
		    }
		}
		
		
	}
}
