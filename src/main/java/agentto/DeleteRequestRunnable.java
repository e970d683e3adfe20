package agentto;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

import android.content.Intent;

/**
 * Retries a failed drain by starting RequestService again, so the drain runs on its worker thread
 * and never beside another. It logs at error level when it starts.
 */
public class DeleteRequestRunnable implements Runnable {

    final RequestService service;
    public DeleteRequestRunnable(RequestService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        Logger.error("CC RequestQueue", "[DELETE]Started runnable");
        this.service.startService(new Intent(this.service, RequestService.class));
    }
}
