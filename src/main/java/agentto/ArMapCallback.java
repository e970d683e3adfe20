/*
 * Forwards each AR event to the map activity's handleArEvent.
 */
package agentto;

class ArMapCallback implements ArCallback {
	final ArMapLoader loader;

	ArMapCallback(ArMapLoader arMapLoader) {
		loader = arMapLoader;
	}

	@Override
	public void onEvent() {
		loader.activity.handleArEvent();
	}
}
