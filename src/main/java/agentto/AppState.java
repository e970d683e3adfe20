/*
 * Enumerates app and push-to-talk states, each with an integer code that fromCode maps back by
 * linear scan, giving null for unknown codes.
 */
package agentto;

public enum AppState {

	Disconnected(0), Connecting(1), Registering(2), ReadyToTalk(3), PTT_Starting(10), PTT_Sending(11), PTT_Error(12), PTT_Receiving(
			13), PTT_Stopped(14), PTT_Talking(15), SendNotification(16), Connected(99),

	/**
	 * Shares code 16 with SendNotification, so fromCode(16) returns SendNotification, which is
	 * declared first.
	 */
	Recording(16),

	InternetSignalChanged(37);

	private int code;

	private AppState(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static AppState fromCode(int code) {
		for (AppState v : values())
			if (v.getCode() == code) {
				return v;
			}

		return null;
	}
}
