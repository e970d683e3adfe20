/*
 * Media playback states with fixed integer codes; fromValue returns null for an unknown code.
 */
package agentto;

public enum PlayState {
	Stopped(0), Playing(1), Downloading(2);

	private int value;

	PlayState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static PlayState fromValue(int value) {
		for (PlayState state : values()) {
			if (state.value == value)
				return state;
		}
		return null;
	}
}
