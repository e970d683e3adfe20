/*
 * Maps one row of the Initiative table in the Occurrence database onto an object, and adds helpers
 * for the media files those rows point at. Data holds either a local file path or a remote
 * reference. The photo and thumbnail getters decode that path, rotating by EXIF, or fetch the
 * picture from the web service, store it and save the new path back to the row. InitiativePosition
 * keeps the position as JSON text with a lazily parsed cached copy. Static helpers build
 * per-occurrence file paths, write media bytes, and run direct SQLite queries and updates on the
 * table. getOrCreate finds or inserts the Stakeholder for an occurrence and person.
 */
package agentto;

import agentto.application.R;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@Table(getDatabaseName = "Occurrence", getTableName = "Initiative")
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class Initiative extends DatabaseHelper
{
    public static Object mInitiativeLock = new Object();

    // The caption text is an SQL foreign-key clause, so deleting the parent Occurrence row deletes
    // its initiatives.
    @Label(text = "OccurrenceRowId")
    @Caption(text = "REFERENCES Occurrence(_id) ON DELETE CASCADE")
    private long OccurrenceRowId;

    @Label(text = "StakeholderRowId")
    @Caption(text = "REFERENCES Stakeholder(_id) ON DELETE CASCADE")
    private long StakeholderRowId;

    @Label(text = "StakeholderName")
    private String StakeholderName;

	// Stored as text; getInitiativeRowIds skips rows whose value is 'true', and under SQL NULL
	// rules it also skips rows where this column is NULL.
	@Label(text = "Hidden")
    private Boolean Hidden;
    
    @Label(text = "InitiativeId")
    private String InitiativeId;

    @Label(text = "InitiativeType")
    private MessageType Initiativetype;

    @Label(text = "Title")
    private String Title;

    @Label(text = "Data")
    private String Data;

    @Label(text = "EntryDate")
    private Date EntryDate;

    // JSON form of the position, kept in step with positionObject by setPosition and parsed back
    // by getPosition.
    @Label(text = "InitiativePosition")
    private String InitiativePosition;

    @Label(text = "Status")
    private MessageStatus Status;

    @Label(text = "Read")
    private Boolean Read;

    @Label(text = "ErrorMessage")
    private String error;

    // Not annotated, so it is only an in-memory cache of the parsed InitiativePosition.
    private Position2 positionObject;

    public Initiative(Context context)
    {
        super(context);
    }

    public String getData()
    {
        return Data;
    }

    public void setData(String data)
    {
        Data = data;
    }

    public Date getEntryDate()
    {
        return EntryDate;
    }

    public void setEntryDate(Date entryDate)
    {
        EntryDate = entryDate;
    }

    public String getInitiativeId()
    {
        return InitiativeId;
    }

    public void setInitiativeId(String initiativeId)
    {
        InitiativeId = initiativeId;
    }

    public MessageType getInitiativeKind()
    {
        return Initiativetype;
    }

    public void setInitiativeKind(MessageType initiativetype)
    {
        Initiativetype = initiativetype;
    }

    public long getOccurrenceRowId()
    {
        return OccurrenceRowId;
    }

    public void setOccurrenceRowId(long occurrenceRowId)
    {
        OccurrenceRowId = occurrenceRowId;
    }    

    public long getStakeholderRowId()
    {
        return StakeholderRowId;
    }

    public void setStakeholderRowId(long stakeholderRowId)
    {
    	StakeholderRowId = stakeholderRowId;
    }
    
    public String getStakeholderName()
    {
        return StakeholderName;
    }
    
    public Boolean getHidden() {
		return Hidden;
	}

	public void setHidden(Boolean hidden) 
	{
		Hidden = hidden;
	}

	public void setStakeholderName(String stakeholderName)
    {
    	StakeholderName = stakeholderName;
    }

    // Parses only on the first call that finds no cache; when InitiativePosition is null the
    // method returns null and the next call tries again. On a JSONException nothing is cached and
    // null is returned.
    public Position2 getPosition()
    {
    	if (positionObject != null)
    	{
    		return positionObject;
    	}
    	
    	try 
    	{
    		if (InitiativePosition != null)
    		{
    			positionObject = Position2.fromJson(new JSONObject(InitiativePosition));
    		}
    		
    		return positionObject;
		}
    	catch (JSONException e)
		{
			Logger.error("Initiative", "Error getting position: " + e.getMessage(), e);
		}
    	return null;
    }
    
    // positionObject is assigned before toJson runs, so if serialising throws, getPosition returns
    // the new object while InitiativePosition keeps its earlier text. Passing null clears both.
    public void setPosition(Position2 position)
    {
    	if (position == null)
    	{
    		this.InitiativePosition = null;
    		positionObject = null;
    		return;
    	}
    	
    	try 
    	{
    		positionObject = position;
    		InitiativePosition = positionObject.toJson();    		
		} catch (Exception e)
		{
			Logger.error("Initiative", "Error setting position: " + e.getMessage(), e);
		}
    }
    
    public Boolean getRead() 
    {
		return Read;
	}

	public void setRead(Boolean read) 
	{
		Read = read;
	}

	public void setStatus(MessageStatus status)
    {
    	Status = status;
    }
    
    public MessageStatus getStatus()
    {
    	return Status;
    }    
    
    public String getTitle()
    {
    	return Title;
    }
    
    public void setTitle(String title)
    {
    	Title = title;
    }

    public String getError() 
    {
		return error;
	}

	public void setError(String error) 
	{
		this.error = error;
	}

    // Reads the companion file that savePicture writes with the "_thumb" suffix. It returns null
    // for non-photo rows, for a null Data, or when decoding fails.
    public Bitmap getThumbnail()
    {
    	Bitmap bmpPicture = null;
    	String thumbPath = Data;
    	
    	if (getInitiativeKind() == MessageType.PHOTO && thumbPath != null)
    	{
    		thumbPath = thumbPath + "_thumb";
    		bmpPicture = decodeRotatedBitmap(thumbPath);
    	}
    	
        return bmpPicture;
    }
    
	// Decodes locally only for a PHOTO row with a non-empty Data that does not start with "https".
	// Every other case, including non-photo types, goes to downloadPicture, which caches the file
	// and rewrites Data so later calls read it locally.
	public Bitmap getPhoto()
    {
		Bitmap bmp = null;
		
    	String path = Data;
    	if (getInitiativeKind() == MessageType.PHOTO && path != null && !path.equals("") && !path.startsWith("https"))
    	{
    		bmp = decodeRotatedBitmap(path);
    	}
    	else
    	{
    		bmp = downloadPicture(getContext(), InitiativeId, OccurrenceRowId, getId());
    	}
    	
        return bmp;
    }
	
	// Returns null unless this is a VIDEO row with a non-empty local path; ThumbnailUtils also
	// yields null when it cannot read the file.
	public Bitmap getVideoThumbnail()
    {
		Bitmap bmp = null;
		
		String path = Data;
		if (getInitiativeKind() == MessageType.VIDEO && path != null && !path.equals("") && !path.startsWith("http"))
        {        
            Logger.info("VIDEO_INITIATIVE", "Getting thumb for video in path: " + path);
            bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		}
		
		return bmp;
    }
	
    // Uses ACKNOWLEDGED as the status; that status is applied only when a new Stakeholder is
    // created.
    public static Stakeholder getOrCreate(Context context, String personId, int organizationId, ContactKind contactKind, String contactName, long occurrenceRowId, Position2 position)
    {
    	return getOrCreate(context, personId, organizationId, contactKind, contactName, occurrenceRowId, position, InvitationStatus.ACKNOWLEDGED);
    }

    // The lookup key is occurrence plus PersonId, and organisation unit is added only for
    // Organization contacts. An existing stakeholder is saved again only when a position is given;
    // with a null position it is returned untouched.
    public static Stakeholder getOrCreate(Context context, String personId, int organizationId, ContactKind contactKind, String contactName, long occurrenceRowId, Position2 position, InvitationStatus invitationStatus)
    {
    	StringBuilder queryBuilder = new StringBuilder();
    	queryBuilder.append("OccurrenceRowId = " + occurrenceRowId);
    	// Single quotes are doubled for SQL; String.valueOf turns a null personId into the text
    	// "null".
    	queryBuilder.append(" AND PersonId = '" + String.valueOf(personId).replace("'", "''") + "'");

        if (contactKind == ContactKind.Organization)
        {
            queryBuilder.append(" AND OrganizationUnitId = " + organizationId);
        }
        
        Stakeholder stakeholder = Stakeholder.findFirstAsc(context, Stakeholder.class, queryBuilder.toString(), null);
        if (stakeholder == null)
        {
            stakeholder = new Stakeholder(context);
            stakeholder.markNew();
            stakeholder.setOccurrenceRowId(occurrenceRowId);
            stakeholder.setStatus(invitationStatus);
            stakeholder.setPersonId(personId);
            
        	// Only Person and Organization set a name, category and type; any other ContactKind
        	// leaves those fields unset on the new row.
        	if (contactKind == ContactKind.Person)
        	{
	            stakeholder.setPersonName(contactName);
	            stakeholder.setStakeholderCategory(StakeholderCategory.PERSON);
	            stakeholder.setStakeholderType(StakeholderType.TRUSTED_FRIEND);        		
        	}
        	else if (contactKind == ContactKind.Organization)
        	{
        		stakeholder.setOrganizationUnitId(organizationId);
                stakeholder.setOrganizationName(contactName);
                stakeholder.setStakeholderCategory(StakeholderCategory.ORGANIZATION);
                stakeholder.setStakeholderType(StakeholderType.PROTECTOR);    
        	}
        	
        	if (position != null)
        	{
        		stakeholder.setPosition(position);
        		// Follows every setPosition before save, on both the new-row and the existing-row
        		// paths.
        		stakeholder.markInvalid();
        	}
        	stakeholder.save();
        }
        else if (position != null)
        {
        	stakeholder.setPosition(position);
        	stakeholder.markInvalid();
        	stakeholder.save();
        }

        return stakeholder;
    }
    
    // Returns null when the file does not exist or when any step throws. The input stream is
    // closed before ExifInterface reopens the file by path to read the orientation tag.
    private Bitmap decodeRotatedBitmap(String path)
    {
    	Logger.debug("Initiative", "Getting thumb on path: " + path);
    	try
    	{
    		Bitmap bmp = null; 
	    	File file = new File(path);
	    	if (file.exists())
	    	{
	    	    FileInputStream fis = new FileInputStream(file);
	    	    
	    	    Logger.info("Initiative", "Decoding bitmap from file");
	        	bmp = BitmapFactory.decodeStream(fis);
	        	fis.close();
	        	Logger.info("Initiative", "bitmap decoded from file");
	        	
        		ExifInterface ei = new ExifInterface(path);
        		
        		Logger.info("Initiative", "Rotating decoded bitmap, dimensions: " + bmp.getWidth() + "x" + bmp.getHeight());
	        	// smartphones photos are stored in landscape mode, with de Exif informing how it should be rotated.
        		bmp = ImageHelper.rotateBitmap(bmp, ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,  ExifInterface.ORIENTATION_UNDEFINED));
	        	
	        	Logger.info("Initiative", "bitmap rotated");
	    	}
	    	return bmp;
    	}
    	catch(Exception ex)
    	{
    		Logger.error("Initiative", "Error getting image on memory:", ex);
    		return null;
    	}
    }
    
    // The full image goes to the path itself and the compressed copy to path + "_thumb". On any
    // failure it returns an empty string, though files written before the failure stay on disk.
    public static String savePicture(Context context, byte[] buffer, long occurrenceRowId, long id, boolean thumb)
    {
    	String path = getPicturePath(context, occurrenceRowId, id);
    	try
    	{
			writeFile(buffer, path, "image/*");

	    	if (thumb)
	    	{
		    	//Saving image thumbnail
		    	buffer = ImageHelper.compressImage(buffer, 64, 150, false);
		    	writeFile(buffer, path + "_thumb", "image/*");
	    	}
    	}
    	catch (Exception e)
    	{
    		Logger.error("Initiative", "Error saving picture on agentto memory", e);
    		path = "";
    	}
    	return path;
    }
    
    // A null buffer, a null mimeType or a write failure all give an empty string instead of a
    // path.
    public static String saveMedia(Context context, byte[] buffer, long occurrenceRowId, long id, String mimeType)
    {
    	String path = "";
    	if (buffer != null)
    	{
    		path = getPicturePath(context, occurrenceRowId, id);
        	try
        	{
        		// For this type the bytes are passed through AudioCodec.encode here, and writeFile
        		// then prefixes a WavHeader sized to the encoded length.
        		if (mimeType.equals("audio/g711"))
        		{
        			buffer = AudioCodec.encode(buffer);
        		}
    			writeFile(buffer, path, mimeType);
        	}
        	catch (Exception e)
        	{
        		Logger.error("Initiative", "Error saving picture on agentto memory", e);
        		path = "";
        	}
    	}
    	return path;
    }
    
    /*
     * Reads the file at srcPath and saves its content as media of the given occurrence
     */
    public static String saveFileToMedia(Context context, String srcPath, long occurrenceRowId, long id, String mimeType)
    {
    	byte[] buffer = null;
    	try
        {
    		File srcFile = new File(srcPath);
    		if (srcFile.exists())
    		{
	    		FileInputStream fis = new FileInputStream(srcFile);
	        	ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
	    	    int nRead;
	    	    byte[] data = new byte[1024];
	    	    while ((nRead = fis.read(data, 0, data.length)) != -1)
	    	    {
	    	        byteBuffer.write(data, 0, nRead);
	    	    }
	    	    buffer = byteBuffer.toByteArray();
	    	    fis.close();
    		}
        }
    	catch (Exception e)
    	{
    		Logger.error("Initiative", "Error encoding photo to base64", e);
    	}
    	// If the source is missing or unreadable, buffer stays null and saveMedia returns an empty
    	// string.
    	return saveMedia(context, buffer, occurrenceRowId, id, mimeType);

    }
    
    // Creates missing parent folders first. FileOutputStream truncates any existing file, so a
    // rewrite replaces the old content. The stream closes in the finally block even when a write
    // throws.
    private static void writeFile(byte[] buffer, String path, String type) throws IOException
    {
    	File file   = new File(path);
    	File parent = new File(file.getParent());
    	parent.mkdirs();
    	if (!file.exists()) 
    		file.createNewFile();
    	
    	FileOutputStream fos = new FileOutputStream(file);
    	try
    	{
	    	if (type.equals("audio/g711"))
	    	{
	    		WavHeader wavHeader = new WavHeader((short) 1, (short) 1, 16000, (short) 16, buffer.length);
				wavHeader.writeTo(fos);
	    	}
		    fos.write(buffer);
		    fos.flush();
    	}
    	finally
    	{
		    fos.close();
    	}
    }

	// Returns null if the file is missing or reading fails. Base64.DEFAULT inserts line breaks
	// into long output.
	public static String encodeFileToBase64(String path) 
	{
		String base64 = null;
		try
	    {
			File file = new File(path);
			if (file.exists())
			{
		    	FileInputStream fis = new FileInputStream(file);
		    	ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			    int nRead;
			    byte[] data = new byte[1024];
			    while ((nRead = fis.read(data, 0, data.length)) != -1) 
			    {
			        buffer.write(data, 0, nRead);
			    }
			    fis.close();
			    byte[] image = buffer.toByteArray();
			    if (image != null)
			    {
		    		base64 = Base64.encodeToString(image, Base64.DEFAULT);
			    }
			}
	    }
		catch (Exception e)
		{
			Logger.error("Initiative", "Error encoding photo to base64", e);
		}

		return base64;
	}

	// Each element is a Long _id, newest EntryDate first. The list is empty when nothing matches
	// and null on any database error. The database is opened and closed within this call.
	public static LinkedList getInitiativeRowIds(Context context, long occurrenceRowId)
    {
    	LinkedList ids = null;
    	Cursor cursor = null;
    	SQLiteDatabase db = null; 
    	try
    	{
    		db = openDatabase(context, "Occurrence", Context.MODE_PRIVATE, null);
    		cursor = db.query("Initiative", new String[] { "_id", "OccurrenceRowId", "EntryDate" }, 
    				"OccurrenceRowId = " + occurrenceRowId + " AND Hidden != 'true'", null, null, null, "EntryDate DESC");
        
    		ids = new LinkedList();
    		while (cursor.moveToNext())
    		{
    			ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
    		}
    	}
    	catch (Exception e)
    	{
    		Logger.error("Initiative", "Error getting all initiative rowIds", e);
    		ids = null;
		}
    	finally
    	{
    		if (cursor != null)
    			cursor.close();
    		
    		if (db != null)
    			db.close();
		}
        
    	return ids;
    }
    
    // Updates every initiative of the occurrence, hidden or not, storing the text "true" in Read;
    // errors are only logged.
    public static void markAsRead(Context context, long occurrenceRowId)
    {
    	SQLiteDatabase db = null; 
    	try
    	{
    		db = openDatabase(context, "Occurrence", Context.MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put("Read", "true");
            db.update("Initiative", values, "OccurrenceRowId =" + occurrenceRowId, null);
    	}
    	catch (Exception e)
    	{
    		Logger.error("Initiative", "Error getting all initiative rowIds", e);
		}
    	finally
    	{
    		if (db != null)
    			db.close();
		}
    }
    
    // For example, occurrence 42 gives "/agentto/occurrence42".
    public static String getOccurrenceFolder(long occurrenceRowId)
    {
    	return "/agentto/occurrence" + occurrenceRowId;
    }

    // Uses usable external storage if present, otherwise the app's files directory. With base B,
    // occurrence 42 and id 7, the result is B/agentto/occurrence42/7.
    public static String getPicturePath(Context context, long occurrenceRowId, long id)
    {
    	String basePath = (MediaFileUtils.isExternalStorageUsable(true)) ? MediaFileUtils.getExternalStoragePath() : MediaFileUtils.getFilesDirPath(context);
    	return String.format("%s%s/%d", basePath, getOccurrenceFolder(occurrenceRowId), id);
    }

    // The id is the current time in milliseconds, so two calls in the same millisecond return the
    // same path.
    public static String getNewPicturePath(Context context, long occurrenceRowId)
    {
    	return getPicturePath(context, occurrenceRowId, System.currentTimeMillis());
    }

	// Calls the service URL built from a string resource, the occurrence's id and this
	// initiative's id, and expects a JSON reply whose "Content" field holds the picture in Base64.
	// It returns null if the occurrence is missing, the content is empty, or anything throws.
	private Bitmap downloadPicture(Context context, String initiativeId, long occurrenceRowId, long id) 
	{
		try
		{
			Occurrence occurrence = Occurrence.findById(context, Occurrence.class, occurrenceRowId);
			if (occurrence != null)
			{
				String url = context.getString(R.string.agenttoServices_bodyguard_service_occurrence_Initiative) + occurrence.getOccurrenceId() +
							"/initiatives/" + initiativeId + "/picture";
				Logger.debug("MIGRATION", "Will download picture from: " + url);
				
				String result = WebServiceHelper.get(context, url, null);
		        
		        JSONObject json = new JSONObject(result);
		        if (json != null)
		        {
		        	String content = json.getString("Content");
		        	if (content != null && !content.equals(""))
		        	{
		        		String picturePath = getPicturePath(context, occurrenceRowId, id);
		        		Logger.debug("Initaitive", "Got picture from cloud, saving it to: " + picturePath);
		        		byte[] buffer = Base64Helper.decodeBase64String(content);
		        		
		        		// The file is written and Data saved before decoding, so the next getPhoto
		        		// call decodes the local copy.
		        		writeFile(buffer, picturePath, "image/*");
		        		setData(picturePath);
		        		save();
		        		
		        		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		        	}
		        }
			}
		}
		catch(Exception e)
		{
			return null;
		}
		
		return null;
	}

	public static Initiative findByInitiativeId(Context context, String initiativeId) 
	{
		// Quotes are doubled as in getOrCreate, and the first matching row is returned.
		return findFirstAsc(context, Initiative.class, "InitiativeId = '" + String.valueOf(initiativeId).replace("'", "''") + "'", null);
	}

	// Only OCCURRENCE_INVITATION gets a localised text, with each '#' replaced by occurrenceId;
	// every other type gets "*Error".
	public static String getErrorMessage(Context context, MessageType tyoe, String occurrenceId)
	{
		String errorMessage = "*Error";
		if (tyoe == MessageType.OCCURRENCE_INVITATION)
		{
			errorMessage = context.getString(R.string.coordination_meeting_invitation_error).replace("#", occurrenceId);
		}
		return errorMessage;
	}
	
	// Any constant without its own case falls through to the unknown-error string; a null argument
	// throws from the switch.
	public static int getErrorStringId(InvitationError registerError) 
	{
		switch (registerError)
		{
			case MAX_STAKEHOLDER_EXCEEDED:
				return R.string.initiative_error_max_stakeholder;

			case NOT_SUPPORTED_VERSION:
				return R.string.initiative_error_version;
		}
		return R.string.initiative_error_unknown;
	}
}
