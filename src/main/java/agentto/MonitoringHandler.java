package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceMonitoringActivity;

import android.os.Handler;
import android.os.Message;

/**
 * Classe que processa chamadas ao manipulador do fluxo de execução. Basicamente
 * ela provoca o monitoramento do estado de um incidente.
 */
public class MonitoringHandler extends Handler {

	final OccurrenceMonitoringActivity activity;

	public MonitoringHandler(OccurrenceMonitoringActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Every message, whatever its code, triggers a link refresh. IncidentUpdateTask sends message
	 * 0 after a successful update.
	 */
	@Override
	public void handleMessage(Message msg) {

		OccurrenceMonitoringActivity.refreshLink(activity);

		super.handleMessage(msg);
	}
}
