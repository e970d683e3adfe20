/*
 * Callbacks from the chat list, each given the message row id.
 */
package agentto;

public interface ChatItemListener 
{
	
	void onPlayClick(long id);  
	
	void onMessageClick(long id);
}
