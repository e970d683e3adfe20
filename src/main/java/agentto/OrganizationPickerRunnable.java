/*
 * Holds an OrganizationPicker, but run has an empty body, so posting or running it does nothing.
 */
package agentto;

import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OrganizationPicker;

public class OrganizationPickerRunnable implements Runnable {

	final OrganizationPicker picker;

	public OrganizationPickerRunnable(OrganizationPicker picker) {
		this.picker = picker;
	}

	@Override
	public void run() {
	}
}
