package agentto;

import agentto.execution.cloudConnector.webServiceAbstractor.webServiceHelper.RequestService;

/**
 * Wraps RequestService.sendRequestsFrom so it can be scheduled as a Runnable. It logs at error level
 * when it starts.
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
        RequestService.sendRequestsFrom(this.service);
    }
}
