/*
 * Maps connection and push-to-talk states to fixed integer codes, which are not contiguous.
 */
package agentto;

public enum ConnectionState
{
	Disconnected( 0 ),
	Connecting( 1 ),
	ReadyToTalk( 3 ),
	PTT_Registering( 10 ),
	PTT_Sending( 11 ),
	PTT_Error( 12 ),
	PTT_Receiving( 13 ),
	PTT_Stopped( 14 ),
	Connected( 99 ),
	PTT_No_AudioControl( 88 );

	private int code;

	private ConnectionState( final int value )
	{
		this.code = value;
	}

	public int getCode()
	{
		return this.code;
	}

	/**
	 * Linear search over all values; an unknown code such as 2 returns null.
	 */
	public static ConnectionState fromCode( final int value )
	{
		ConnectionState result = null;

		for( final ConnectionState e : ConnectionState.values() )
		{
			if( e.code == value )
			{
				result = e;
				break;
			}
		}

		return result;
	}
}
