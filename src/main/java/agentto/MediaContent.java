/*
 * Maps one row of the MediaContent table in the Occurrence database to track a media transfer that
 * belongs to an initiative and its occurrence. Each row records a transfer status, a media type, a
 * file path, a total length and the offset sent so far. findByInitiativeRowId reads a row directly
 * through a SQLite cursor, and getSentPercentage turns its offset and length into progress.
 * findEnqueued finds the first row whose status is ENQUEUED.
 */
package agentto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@Table(getDatabaseName = MediaContent.DATA_BASE_NAME, getTableName = "MediaContent")
public class MediaContent extends DatabaseHelper
{

  public static final String TAG = "MEDIA_CONTENT";

  public static final String DATA_BASE_NAME = "Occurrence";
  public static final String TABLE_NAME     = "MediaContent";
  
  public static final String COLUMN_OCCURRENCE_ROW_ID = "OccurrenceRowId";
  public static final String COLUMN_INITIATIVE_ROW_ID = "InitiativeRowId";
  public static final String COLUMN_SENDER_ID         = "SenderId";
  public static final String COLUMN_MEDIA_STATUS      = "MediaStatus";
  public static final String COLUMN_MEDIA_TYPE        = "MediaType";
  public static final String COLUMN_PATH              = "Path";
  public static final String COLUMN_LENGTH            = "Length";
  public static final String COLUMN_SENT_OFFSET       = "SentOffset";
  
  /**
   * As in Initiative, the caption is an SQL cascade clause, so deleting either parent row removes
   * this one.
   */
  @Label(text = COLUMN_OCCURRENCE_ROW_ID)
  @Caption(text = "REFERENCES Occurrence(_id) ON DELETE CASCADE")
  private long OccurrenceRowId;

  @Label(text = COLUMN_INITIATIVE_ROW_ID)
  @Caption(text = "REFERENCES Initiative(_id) ON DELETE CASCADE")
  private long InitiativeRowId;

  @Label(text = COLUMN_SENDER_ID)
  private String SenderId;
  
  @Label(text = COLUMN_MEDIA_STATUS)
  private TransferStatus mediaStatus;

  @Label(text = COLUMN_MEDIA_TYPE)
  private MediaType MediaType;

  @Label(text = COLUMN_PATH)
  private String Path;

  @Label(text = COLUMN_LENGTH)
  private long Length;

  @Label(text = COLUMN_SENT_OFFSET)
  private long SentOffset;

  public MediaContent(Context context)
  {
    super(context);
  }

  public long getOccurrenceRowId()
  {
    return OccurrenceRowId;
  }

  public void setOccurrenceRowId(long occurrenceRowId)
  {
    this.OccurrenceRowId = occurrenceRowId;
  }

  public long getInitiativeRowId()
  {
    return InitiativeRowId;
  }

  public void setInitiativeRowId(long initiativeRowId)
  {
    this.InitiativeRowId = initiativeRowId;
  }

  public String getSenderId()
  {
    return SenderId;
  }

  public void setSenderId(String senderId)
  {
    SenderId = senderId;
  }
  
  public TransferStatus getMediaStatus()
  {
    return mediaStatus;
  }

  public void setMediaStatus(TransferStatus mediaStatus)
  {
    this.mediaStatus = mediaStatus;
  }

  public MediaType getMediaType()
  {
    return MediaType;
  }

  public void setMediaType(MediaType mediaType)
  {
    this.MediaType = mediaType;
  }

  public String getPath()
  {
    return Path;
  }

  public void setPath(String path)
  {
    this.Path = path;
  }
  
  public long getLength()
  {
    return Length;
  }

  public void setLength(long length)
  {
    this.Length = length;
  }
  
  public long getSentOffset()
  {
    return SentOffset;
  }

  public void setSentOffset(long offset)
  {
    this.SentOffset = offset;
  }

  /**
   * Assumes Path is non-null; a null Path throws NullPointerException here and in hasNoPath.
   */
  public boolean hasPath()
  {
    return !this.Path.equals("");
  }
  
  public boolean hasNoPath()
  {
    return this.Path.equals("");
  }

  /**
   * Builds the object field by field from the first row that matches, in no set order, and returns
   * null when there is none. Enum columns are parsed with valueOf, so stored text that is null or
   * not a constant name throws. The error is then logged and the object comes back with only the
   * fields set before that column.
   */
  public static MediaContent findByInitiativeRowId(Context context, long initiativeRowId)
  {
    MediaContent mediaContent = null;
    Cursor cursor = null;
    SQLiteDatabase db = null; 
    try
    {
      db = openDatabase(context, DATA_BASE_NAME, Context.MODE_PRIVATE, null);
      cursor = db.query(TABLE_NAME, null, COLUMN_INITIATIVE_ROW_ID + " = " + initiativeRowId, null, null, null, null);
      if (cursor.moveToFirst())
      {
        mediaContent = new MediaContent(context);
        mediaContent.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        mediaContent.setInitiativeRowId(cursor.getLong(cursor.getColumnIndex(COLUMN_INITIATIVE_ROW_ID)));
        mediaContent.setLength(cursor.getLong(cursor.getColumnIndex(COLUMN_LENGTH)));
        mediaContent.setMediaStatus(TransferStatus.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_STATUS))));
        mediaContent.setMediaType(agentto.MediaType.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_TYPE))));
        mediaContent.setOccurrenceRowId(cursor.getLong(cursor.getColumnIndex(COLUMN_OCCURRENCE_ROW_ID)));
        mediaContent.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PATH)));
        mediaContent.setSenderId(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER_ID)));
        mediaContent.setSentOffset(cursor.getLong(cursor.getColumnIndex(COLUMN_SENT_OFFSET)));
      }        
      else
      {
        Logger.debug(TAG, "There is no " + TABLE_NAME + " with " + COLUMN_INITIATIVE_ROW_ID + " = " + initiativeRowId);
      }
    }
    catch (Exception e)
    {
      Logger.error(TAG, "", e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
      
      if (db != null)
        db.close();
    }        
    return mediaContent;
  }

  /**
   * Returns -1 when there is no media row and 0 when its Length is zero. Integer division
   * truncates, so 333 sent of 1000 gives 33.
   */
  public static int getSentPercentage(Context context, long initiativeRowId)
  {
    int percent = -1;
    MediaContent mediaContent = findByInitiativeRowId(context, initiativeRowId);
    if (mediaContent != null)
    {
      long length = mediaContent.getLength();
      long sentOffset = mediaContent.getSentOffset();
      // The product is computed in long, so large offsets do not overflow before the division; an
      // offset past Length gives over 100.
      percent = length == 0 ? 0 : (int) ((sentOffset * 100) / length);
    }
    return percent;
  }

  /**
   * Matches the status by the enum's toString text, the same form findByInitiativeRowId parses
   * back with valueOf.
   */
  public static MediaContent findEnqueued(Context context)
  {
    return DatabaseHelper.findFirstAsc(context, MediaContent.class, COLUMN_MEDIA_STATUS + " = '" + TransferStatus.ENQUEUED.toString() + "'", new String[] { "_id" });
  }
}
