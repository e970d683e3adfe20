/*
 * Represents one coordination point of an occurrence: a described latitude/longitude pair with an
 * owner id. Its annotations map it to the CoordinationPoint table of the Occurrence database, and
 * it inherits persistence from DatabaseHelper. Callers fill it through the setters and can turn it
 * into a Position2.
 */
package agentto;

import android.content.Context;

@Table(getDatabaseName = "Occurrence", getTableName = "CoordinationPoint")
public class CoordinationPoint extends DatabaseHelper {

	/**
	 * Caption text is the SQL clause that links this value to Occurrence._id with ON DELETE
	 * CASCADE.
	 */
	@Label(text = "OccurrenceRowId")
	@Caption(text = "REFERENCES Occurrence(_id) ON DELETE CASCADE")
	private long occurrenceRowId;
	
	@Label(text = "PointId")
	private long pointId;
	
	@Label(text = "Description")
	private String description;
	
	@Label(text = "Latitude")
	private double latitude;
	
	@Label(text = "Longitude")
	private double longitude;

	@Label(text = "OwnerId")
	private String ownerId;
	
	// Constructor
	public CoordinationPoint(Context ctx) {
		super(ctx);
	}
	
	public long getPointId()
	{
		return pointId;
	}
	
	public void setPointId(long value)
	{
		pointId = value;
	}

	public long getOccurrenceRowId()
	{
		return occurrenceRowId;
	} 
	
	public void setOccurrenceRowId(long value)
	{
		occurrenceRowId = value;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String value)
	{
		description = value;
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public void setLatitude(double value)
	{
		latitude = value;
	}
	
	public double getLongitude()
	{
		return longitude;
	}
	
	public void setLongitude(double value)
	{
		longitude = value;
	}
	
	public String getOwnerId() {
		return ownerId;
	}
	
	public void setOwnerId(String value) {
		ownerId = value;
	}
	
	/**
	 * Returns a new Position2 that carries only latitude and longitude; description, owner and ids
	 * are dropped.
	 */
	public Position2 toPosition(){
		Position2 pos = new Position2();
		pos.setLatitude(latitude);
		pos.setLongitude(longitude);
		
		return pos;	
	}
}
