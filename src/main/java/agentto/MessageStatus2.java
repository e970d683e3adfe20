/*
 * Lifecycle states of a chat message, including waiting for a position.
 */
package agentto;

public enum MessageStatus2 {

	Sending
	,Sent
	,Received
	,Receiving
	,Error
	,AwaitingPosition
	
}
