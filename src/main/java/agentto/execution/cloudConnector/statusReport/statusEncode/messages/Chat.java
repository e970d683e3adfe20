package agentto.execution.cloudConnector.statusReport.statusEncode.messages;

import agentto.execution.cloudConnector.statusReport.statusEncode.StatusMessage;
import agentto.ChatType;

import android.content.Context;

/**
 * Defines an status message of "chat" type 
 * 
 */
public class Chat extends StatusMessage{

	private static final long serialVersionUID = 1L;
	public String Message;
	public String To;
	public String PersonType;
	/**
	 * Stored as an ordinal, so reordering the ChatType constants changes the values sent.
	 */
	public int ChatType;
	public String MediaType;
	public String MediaFileName;
	
	/**
	 * Defaults to MESSAGE, media type "T" and an empty file name.
	 */
	public Chat(Context context, String message, String to, String personType)
	{
		super(context);
		this.Message = message;
		this.To = to;
		this.PersonType = personType;
		// Fully qualified because the ChatType field hides the enum name.
		this.ChatType = agentto.ChatType.MESSAGE.ordinal();
		this.MediaType = "T";
		this.MediaFileName = "";
		
	}
	
	public Chat(Context context, String message, String to, String personType, ChatType chatType)
	{
		super(context);
		this.Message = message;
		this.To = to;
		this.PersonType = personType;
		this.ChatType = chatType.ordinal();
		this.MediaType = "T";
		this.MediaFileName = "";
		
	}
	
	/**
	 * The only constructor that sets the media fields.
	 */
	public Chat(Context context, String message, String to, String personType, ChatType chatType, String mediaType, String mediaFileName)
	{
		super(context);
		this.Message = message;
		this.To = to;
		this.PersonType = personType;
		this.ChatType = chatType.ordinal();
		this.MediaType = mediaType;
		this.MediaFileName = mediaFileName;
	}
}
