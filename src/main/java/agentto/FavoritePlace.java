/*
 * Holds one favorite place, with a label, a radius and a center kept as JSON text, and converts
 * the center to and from a Position2 on demand.
 */
package agentto;

import android.content.Context;

import org.json.JSONObject;

@Table(getDatabaseName = "Person", getTableName = "FavoritePlace")
public class FavoritePlace extends DatabaseHelper
{
	@Label(text = "Center" )
	private String center;
	@Label(text = "Label" )
	private String label;
	@Label(text = "Radius" )
	private double radius;
	/**
	 * Not a column; it is rebuilt from center by getPosition.
	 */
	private Position2 position;

	public FavoritePlace( final Context context )
	{
		super( context );
	}

	public Position2 getPosition()
	{
		// Parses center only until a parse succeeds; a null or malformed center is swallowed,
		// returns null, and is parsed again on the next call.
		if( this.position != null )
		{
			return this.position;
		}

		try
		{
			this.position = Position2.fromJson( new JSONObject( this.center ) );
		}
		catch( final Exception e )
		{
		}

		return this.position;
	}

	public void setPosition( final Position2 position )
	{
		// If toJson throws, the error is logged and center keeps its old text although position
		// was already replaced.
		try
		{
			this.position = position;
			this.center = position.toJson();
		}
		catch( final Exception e )
		{
			Logger.error( "FavoritePlaceEntity", "Error setting position: " + e.getMessage() );
		}
	}

	public void setLabel( final String label )
	{
		this.label = label;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setRadius( final double radius )
	{
		this.radius = radius;
	}

	public double getRadius()
	{
		return this.radius;
	}
}
