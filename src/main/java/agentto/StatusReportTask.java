/*
 * Timer task that sends a device status report, first waiting until at least 30 seconds have
 * passed since the time stored as lastStatusReportDate.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.relationship.panel.IndividualInformation;
import agentto.execution.cloudConnector.statusReport.statusEncode.messages.DeviceStatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.TimerTask;

public class StatusReportTask extends TimerTask{
	
	final IndividualInformation activity;
	private final Context context;
	
	public StatusReportTask(IndividualInformation activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		long lastStatusReportDate = sharedPreferences.getLong("lastStatusReportDate", -1);
		if(lastStatusReportDate!=-1){
			// diff is whole seconds since the last report; a missing date (-1) or a diff outside 1
			// to 29 sends at once. E.g. a report 12 s ago makes the task sleep 30000 - 12000 =
			// 18000 ms.
			long diff = ((new Date().getTime()-lastStatusReportDate) / 1000);
			if(diff>0 && diff<30){
				Logger.error("IndividualInformation", "diff = "+diff);
				try {
					Logger.error("IndividualInformation", "Waiting to send status report...");
					// The sleep blocks the timer thread, so other tasks on the same Timer wait
					// too; an interrupt ends the wait early and the report is still sent.
					Thread.sleep(30000-diff*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		StatusReportSender statusReportSender = new StatusReportSender();
		DeviceStatus deviceStatus = new DeviceStatus(context);
		statusReportSender.reportDeviceState(context, deviceStatus, null);
		Logger.error("IndividualInformation", "Status Report send...");
	}
	
}
