/*
 * Holds one row of the GeolocatedChat table in the Relationship database, plus static helpers that
 * query and change those rows. Each helper builds a WHERE clause by joining text, with string
 * values passed through escapeQuotes. It opens the database through DatabaseHelper, runs a query,
 * update or delete, and closes the cursor and database in finally. Most helpers leave out rows of
 * the PROFESSIONAL chat type. The position is stored as JSON text and parsed on demand into a
 * cached Position2. Read is compared as the text 'true' or 'false'.
 */
package agentto;

import agentto.application.R;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@Table(getDatabaseName = GeolocatedChatEntity.DATABASE_NAME, getTableName = GeolocatedChatEntity.TABLE_NAME)
public class GeolocatedChatEntity extends DatabaseHelper
{

	public GeolocatedChatEntity ( Context context )
	{
		super( context );
	}

	public static final String DATABASE_NAME = "Relationship";
	public static final String TABLE_NAME = "GeolocatedChat";
	public static final String COLUMN_DATE = "Date";
	public static final String COLUMN_INDIVIDUAL_ID = "IndividualId";
	public static final String COLUMN_POSITION = "Position";
	public static final String COLUMN_MESSAGE = "Message";
	public static final String COLUMN_CONTEXTUAL_DATA = "ContextualData";
	public static final String COLUMN_MESSAGE_STATUS = "MessageStatus";
	public static final String COLUMN_READ = "Read";
	public static final String COLUMN_MEDIATYPE = "MediaType";
	public static final String COLUMN_CHAT_TYPE = "ChatType";

	public static final String COLUMN_MEDIAFILENAME = "MediaFileName";
	public static final String COLUMN_MEDIA_STATUS = "MediaStatus";

	public static final String COLUMN_DISPATCHER_ORGANIZATION_ID = "DispatcherOrganizationId";
	public static final String COLUMN_DISPATCHER_ORGANIZATION_UNIT_ID = "DispatcherOrganizationUnitId";
	public static final String COLUMN_SENDER_NAME = "SenderName";

	@Label(text = "Date" )
	private Date date;
	@Label(text = "IndividualId" )
	private String individualId;
	@Label(text = "Position" )
	private String position;
	private Position2 positionObject;
	@Label(text = "Message" )
	private String message;
	@Label(text = "ContextualData" )
	private String contextualData;
	@Label(text = "MessageStatus" )
	private MessageStatus2 messageStatus;
	@Label(text = "MediaType" )
	private String mediaType;
	@Label(text = "Read" )
	private Boolean read;
	@Label(text = "ChatType" )
	private ChatType chatType;

	@Label(text = "MediaFileName" )
	private String mediaFileName;
	@Label(text = "MediaStatus" )
	private PlayState mediaStatus;

	/**
	 * Primitive longs, so an unset organization or unit id reads as 0.
	 */
	@Label(text = "DispatcherOrganizationId" )
	private long DispatcherOrganizationId;
	@Label(text = "DispatcherOrganizationUnitId" )
	private long DispatcherOrganizationUnitId;
	@Label(text = "SenderName" )
	private String SenderName;


	public String getMessage()
	{
		return message;
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	public void setPosition( String position )
	{
		this.position = position;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate( Date date )
	{
		this.date = date;
	}

	public String getIndividualId()
	{
		return individualId;
	}

	/**
	 * Parses the stored text on every call. It returns null when no data is stored or when the
	 * text is not valid JSON, and that error is logged.
	 */
	public JSONObject getContextualData()
	{
		JSONObject contextualJSON = null;
		try
		{
			if ( contextualData != null )
			{
				contextualJSON = new JSONObject( contextualData );
			}
		}
		catch ( JSONException e )
		{
			Logger.error( "", "getContextualData failed", e );
		}
		return contextualJSON;
	}

	/**
	 * The argument must not be null, because calling toString on null throws NullPointerException.
	 */
	public void setContextualData( JSONObject contextualData )
	{
		this.contextualData = contextualData.toString();
	}

	public void setIndividualId( String individualId )
	{
		this.individualId = individualId;
	}

	/**
	 * Parses the JSON text at most once while parsing succeeds, then returns the cached object. If
	 * parsing fails, the cache stays null, the method returns null, and the next call parses
	 * again.
	 */
	public Position2 getPositionObject()
	{
		Position2 ret = null;

		if ( positionObject != null )
		{
			ret = positionObject;
		}
		else if ( position != null )
		{
			try
			{
				positionObject = Position2.fromJson( new JSONObject( position ) );
			}
			catch ( JSONException e )
			{
				Logger.error( "GeolocatedChatEntity", "Error getting position: " + e.getMessage() );
			}

			ret = positionObject;
		}

		return ret;
	}

	/**
	 * Keeps the object and its JSON text in step. A null argument (no fix yet) clears both.
	 */
	public void setPositionObject( Position2 positionObject )
	{
		this.positionObject = positionObject;
		this.position = positionObject == null ? null : positionObject.toJson();
	}

	public MessageStatus2 getMessageStatus()
	{
		return messageStatus;
	}

	public void setMessageStatus( MessageStatus2 messageStatus )
	{
		this.messageStatus = messageStatus;
	}

	public Boolean getRead()
	{
		return read;
	}

	public void setRead( Boolean read )
	{
		this.read = read;
	}

	public String getMediaType()
	{
		return mediaType;
	}

	public void setMediaType( String messageType )
	{
		this.mediaType = messageType;
	}

	public ChatType getChatType()
	{
		return chatType;
	}

	public void setChatType( ChatType chatType )
	{
		this.chatType = chatType;
	}

	/**
	 * @return the mediaFileName
	 */
	public String getMediaFileName()
	{
		return mediaFileName;
	}

	/**
	 * @param mediaFileName the mediaFileName to set
	 */
	public void setMediaFileName( String mediaFileName )
	{
		this.mediaFileName = mediaFileName;
	}

	/**
	 * @return the mediaStatus
	 */
	public PlayState getMediaStatus()
	{
		return mediaStatus;
	}

	/**
	 * @param mediaStatus the mediaStatus to set
	 */
	public void setMediaStatus( PlayState mediaStatus )
	{
		this.mediaStatus = mediaStatus;
	}

	
	/**
	 * @return the dispatcherOrganizationId
	 */
	public long getDispatcherOrganizationId()
	{
		return DispatcherOrganizationId;
	}

	/**
	 * @param dispatcherOrganizationId
	 *            the dispatcherOrganizationId to set
	 */
	public void setDispatcherOrganizationId( long dispatcherOrganizationId )
	{
		DispatcherOrganizationId = dispatcherOrganizationId;
	}

	/**
	 * @return the dispatcherOrganizationUnitId
	 */
	public long getDispatcherOrganizationUnitId()
	{
		return DispatcherOrganizationUnitId;
	}

	/**
	 * @param dispatcherOrganizationUnitId
	 *            the dispatcherOrganizationUnitId to set
	 */
	public void setDispatcherOrganizationUnitId( long dispatcherOrganizationUnitId )
	{
		DispatcherOrganizationUnitId = dispatcherOrganizationUnitId;
	}

	/**
	 * @return the senderName
	 */
	public String getSenderName()
	{
		return SenderName;
	}

	/**
	 * @param senderName
	 *            the senderName to set
	 */
	public void setSenderName( String senderName )
	{
		SenderName = senderName;
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeQuotes( String value )
	{
		// For example, O'Neil becomes O''Neil. Null stays null, and joining it into a clause
		// writes the text null.
		return value == null ? null : value.replace( "'", "''" );
	}

	/**
	 * Returns -1 when opening or querying fails. A null or empty id counts unread non-professional
	 * messages of all individuals.
	 */
	public static int countUnreadMessages( Context context, String individualId )
	{
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int count = -1;
		try
		{
			StringBuffer query = new StringBuffer();
			if ( individualId != null && !individualId.equals( "" ) )
			{
				query.append( COLUMN_INDIVIDUAL_ID + "= '" + escapeQuotes( individualId ) + "'" + " and " );
			}
			// The boolean false joins as the text false, matching the text 'true' that markAsRead
			// writes into the Read column.
			query.append( COLUMN_READ + " = '" + false + "'" + " and " + COLUMN_CHAT_TYPE + " != '"
					+ ChatType.PROFESSIONAL.toString() + "'" );

			database = DatabaseHelper.openDatabase( context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null );
			// All columns are fetched, but only the row count is used.
			cursor = database.query( TABLE_NAME, null, query.toString(), null, null, null, null );
			count = cursor.getCount();

		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Logger.error( "GeolocateChatEntity", e.getMessage() );
		}
		finally
		{
			if ( cursor != null )
			{
				cursor.close();
			}
			if ( database != null )
			{
				database.close();
			}
		}

		return count;
	}

	/**
	 * Counts a single individual's non-professional messages that are still in the Sending state;
	 * any exception gives -1.
	 */
	public static int countSendingMessages( Context context, String individualId )
	{
		SQLiteDatabase database = null;
		Cursor cursor = null;
		int count = 1;
		try
		{
			StringBuffer query = new StringBuffer();
			if ( individualId != null && !individualId.equals( "" ) )
			{
				query.append( COLUMN_INDIVIDUAL_ID + "= '" + escapeQuotes( individualId ) );
				query.append( "' and " + COLUMN_MESSAGE_STATUS + " = '" + MessageStatus2.Sending.toString() + "'" );
				query.append( " and " + COLUMN_CHAT_TYPE + " != '" + ChatType.PROFESSIONAL.toString() + "'" );

				database = DatabaseHelper.openDatabase( context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null );
				cursor = database.query( TABLE_NAME, null, query.toString(), null, null, null, null );
				count = cursor.getCount();

			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Logger.error( "GeolocateChatEntity", e.getMessage() );
			count = -1;
		}
		finally
		{
			if ( cursor != null )
			{
				cursor.close();
			}
			if ( database != null )
			{
				database.close();
			}
		}

		return count;
	}

	/**
	 * Removes every non-professional message of the individual except those still Sending or
	 * Receiving, so messages in transit survive. With a null or empty id nothing is deleted.
	 */
	public static void deleteMessages( Context context, String individualId )
	{
		SQLiteDatabase database = null;
		try
		{
			StringBuffer query = new StringBuffer();
			if ( individualId != null && !individualId.equals( "" ) )
			{
				query.append( COLUMN_INDIVIDUAL_ID + "= '" + escapeQuotes( individualId ) );
				query.append( "' and " + COLUMN_MESSAGE_STATUS + " <> '" + MessageStatus2.Sending.toString() );
				query.append( "' and " + COLUMN_MESSAGE_STATUS + " <> '" + MessageStatus2.Receiving.toString() + "'" );
				query.append( " and " + COLUMN_CHAT_TYPE + " <> '" + ChatType.PROFESSIONAL.toString() + "'" );

				database = DatabaseHelper.openDatabase( context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null );
				database.delete( TABLE_NAME, query.toString(), null );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Logger.error( "GeolocateChatEntity", e.getMessage() );
		}
		finally
		{
			if ( database != null )
			{
				database.close();
			}
		}
	}

	/**
	 * Closes out in-progress incoming messages: media status becomes Stopped and status becomes
	 * Received. The message text is replaced with the localized sent-audio placeholder. Values and
	 * clause are built before the database opens; failures are only printed.
	 */
	public static void markReceivingAsReceived( Context context, String individualId )
	{
		String placeHolderMessage;
		SQLiteDatabase database = null;

		ContentValues values = new ContentValues();
		values.put( GeolocatedChatEntity.COLUMN_MEDIA_STATUS, PlayState.Stopped.toString() );
		values.put( GeolocatedChatEntity.COLUMN_MESSAGE_STATUS, MessageStatus2.Received.toString() );
		placeHolderMessage = context
				.getString( R.string.agenttoServices_bodyguard_service_relationship_panel_individual_chat_ptt_sent_audio_message );
		values.put( GeolocatedChatEntity.COLUMN_MESSAGE, placeHolderMessage );
		String where = COLUMN_INDIVIDUAL_ID + " = '" + escapeQuotes( individualId ) + "' and " + COLUMN_MESSAGE_STATUS + " = '"
				+ MessageStatus2.Receiving.toString() + "' and " + COLUMN_CHAT_TYPE + " != '"
				+ ChatType.PROFESSIONAL.toString() + "'";
		try
		{
			database = openDatabase( context, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null );
			database.update( TABLE_NAME, values, where, null );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( database != null )
			{
				database.close();
			}
		}
	}

	public static void markAsRead( Context mContext, String mIndividualId )
	{
		SQLiteDatabase database = null;
		ContentValues values = new ContentValues();
		// Written as the text true so it matches the 'false' and 'true' comparisons used in the
		// clauses.
		values.put( COLUMN_READ, "true" );

		try
		{
			database = openDatabase( mContext, DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null );

			StringBuilder where = new StringBuilder();
			where.append( COLUMN_INDIVIDUAL_ID + " = '" + escapeQuotes( mIndividualId ) + "' AND " );
			where.append( COLUMN_READ + " = 'false' AND " + COLUMN_CHAT_TYPE + " != '"
					+ ChatType.PROFESSIONAL.toString() + "'" );

			database.update( TABLE_NAME, values, where.toString(), null );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( database != null )
			{
				database.close();
			}
		}
	}

	/**
	 * Returns one millisecond after the date of the row that findFirstDesc returns for the Date
	 * column. For example, a stored time of 1000 ms gives 1001 ms. With no row or no date it
	 * returns the current time.
	 */
	public static Date getLatestDate( Context mContext, String mIndividualId )
	{

		StringBuilder where = new StringBuilder();
		where.append( COLUMN_INDIVIDUAL_ID + " = '" + escapeQuotes( mIndividualId ) + "' AND " + COLUMN_CHAT_TYPE + " != '"
				+ ChatType.PROFESSIONAL.toString() + "'" );
		GeolocatedChatEntity geoChatEntity = findFirstDesc(
				mContext,
				GeolocatedChatEntity.class,
				where.toString(),
				new String[]
				{ COLUMN_DATE }
				);
		if ( ( geoChatEntity != null ) && ( geoChatEntity.getDate() != null ) )
		{
			return new Date( geoChatEntity.getDate().getTime() + 1 );
		}
		else
		{
			return new Date();
		}
	}

	/**
	 * Unlike the other helpers, this one does not filter by chat type. It returns the untyped list
	 * from findAll, with the Date column passed as its ordering argument.
	 */
	public static LinkedList getAwaitingPositionEntities( Context context, String mIndividualId )
	{
		LinkedList messages = null;
		StringBuffer query = new StringBuffer();
		query.append( COLUMN_INDIVIDUAL_ID + " = '" + escapeQuotes( mIndividualId ) + "' and " );
		query.append( COLUMN_MESSAGE_STATUS + " = '" + MessageStatus2.AwaitingPosition.toString() + "'" );
		messages = findAll( context, GeolocatedChatEntity.class, query.toString(), COLUMN_DATE );
		return messages;
	}

	/**
	 * The numeric ids go into the clause without quotes. No chat type filter is applied, so
	 * professional messages count here too.
	 */
	public static int countUnreadForUnit( Context context, long dispatcherOrganizationId,
			long dispatcherOrganizationUnitId )
	{
		StringBuilder where = new StringBuilder();
		where.append( COLUMN_DISPATCHER_ORGANIZATION_ID + " = " + dispatcherOrganizationId + " AND "
				+ COLUMN_DISPATCHER_ORGANIZATION_UNIT_ID + " = " + dispatcherOrganizationUnitId + " AND " + COLUMN_READ
				+ " = 'false'" );
		return countWhere( context, GeolocatedChatEntity.class, where.toString() );
	}

}
