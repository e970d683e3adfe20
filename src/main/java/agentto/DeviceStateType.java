package agentto;

/**
 * Safety mode reported to the server in a DeviceState message. The names are sent as they are
 * ("Panic"), and the request queue compares them with the type part of a queued request's extra.
 */
public enum DeviceStateType {
	Normal,
	Alert,
	Panic,
	Private
}
