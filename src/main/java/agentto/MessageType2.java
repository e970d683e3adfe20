package agentto;

/**
 * Kind of a push message, read from its "MessageType" key by PushDecoder. The name is the suffix
 * of the broadcast "agentto.intent.action.notificationReceived.<type>": Information carries a
 * NotificationMessage (panic, alert, task, information, occurrence, coordination, chat), DataChange
 * a DataChangeMessage and SecurityLevel a silent-emergency change. UNKNOW is not rebroadcast.
 */
public enum MessageType2 {
	Information,
	DataChange,
	SecurityLevel,
	UNKNOW
}
