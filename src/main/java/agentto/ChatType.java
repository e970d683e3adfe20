package agentto;

/**
 * Kind of a chat message. Stored by name in the ChatType column (new rows default to MESSAGE) and
 * sent to the server as its ordinal, so the order of the constants is part of the wire format.
 */
public enum ChatType {
    MESSAGE,
    WHERE_ARE_YOU,
    PERSONAL_MEETING,
    PROFESSIONAL
}
