/*
 * Retries a person point's thumbnail download by calling loadThumbnail when run.
 */
package agentto;

class ThumbnailRetryRunnable implements Runnable {

	final PersonStakeholderMapPoint mapPoint;

	ThumbnailRetryRunnable(PersonStakeholderMapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	@Override
	public void run() {
		mapPoint.loadThumbnail();
	}
}
