/*
 * Sends initiatives that were queued in the local database to web endpoints, one pass per start,
 * and writes the outcome back into the local tables. onHandleIntent reads the ENQUEUED Initiative
 * rows oldest first and finds the owning Occurrence row, which supplies the server occurrence id
 * and the endpoints. It builds the URL with buildUrl and posts through sendJson, sendScope or
 * sendInitiative, depending on the type. parseResult or applyCreationResult turn the reply into
 * column values for the Initiative, Occurrence and Notification tables. Audio and video are passed
 * to MediaQueueService as MediaContent rows. A static listener, shared by all instances, hears
 * which occurrence row changed.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives;

import agentto.AddressInformation;
import agentto.ReverseGeocoder;
import agentto.DatabaseHelper;
import agentto.Logger;
import agentto.application.R;
import agentto.SelectionListener;
import agentto.Initiative;
import agentto.MediaContent;
import agentto.Occurrence;
import agentto.Stakeholder;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.TransferStatus;
import agentto.MediaType;
import agentto.OccurrenceScope;
import agentto.InvitationStatus;
import agentto.InvitationError;
import agentto.Individual;
import agentto.ContactEntity;
import agentto.NotificationItem;
import agentto.Position2;
import agentto.Priority;
import agentto.WebServiceHelper;
import agentto.PersonProfile;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * IntentService runs onHandleIntent on a single worker thread, one intent at a time, so two queue
 * passes in one service instance never overlap.
 */
public class InitiativeQueueService extends IntentService {

    /**
     * Turns server epoch-millisecond values into the text stored in EntryDate columns. It is only
     * used from methods that onHandleIntent calls on the worker thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Both labels are reloaded at the start of every pass, and buildUrl falls back to them when an
     * occurrence row has no endpoint of its own. buildUrl must therefore run only after
     * onHandleIntent has set them.
     */
    private String initiativeLabel;
    private String progressLabel;
    /**
     * Used only by buildLocationJson's position polling: at most 10 waits of 5 s, so one publish
     * initiative can hold the worker for about 50 s.
     */
    private final static long RETRY_DELAY_MS = 5 * 1000L;
    private final static int MAX_ATTEMPTS = 10;
    private final String queueTag = "INITIATIVE_QUEUE";
    /**
     * onStartCommand adds to this queue on the main thread while onHandleIntent polls it on the
     * worker thread, hence a concurrent queue. Each handled intent removes exactly one id, oldest
     * first.
     */
    private final Queue<Integer> startIds = new ConcurrentLinkedQueue<Integer>();
    /**
     * Static, so it outlives instances and is shared by all of them. It is called from the worker
     * thread during a pass and from whatever thread calls notifySelected.
     */
    private static SelectionListener selectionListener;

    /**
     * Replaces any listener set before; only one listener is held at a time.
     */
    public static void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * After this call, occurrence updates made by the queue are no longer reported.
     */
    public static void clearSelectionListener() {
        selectionListener = null;
    }

    /**
     * Android creates services through a public no-argument constructor; the string names the
     * worker thread.
     */
    public InitiativeQueueService() {
        super("InitiativeQueueService");
    }

    public InitiativeQueueService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initiativeLabel = getString(R.string.agenttoServices_bodyguard_service_occurrence_Initiative);
        progressLabel = getString(R.string.agenttoServices_bodyguard_service_occurrence_Progress);
        SQLiteDatabase db = null;
        SQLiteDatabase notReader = null;
        Cursor cursor = null;
        Cursor result = null;
        try {
            // The first PersonProfile row supplies the sender id for every initiative sent in this
            // pass, and for the MediaContent rows created for audio and video.
            PersonProfile profile = PersonProfile.findFirstAsc(
                    getApplicationContext(), PersonProfile.class, null, null);
            // Check database for enqueued items...
            db = DatabaseHelper.openDatabase(this, "Occurrence",
                    SQLiteDatabase.OPEN_READWRITE, null);
            // Only rows tied to a local occurrence (OccurrenceRowId not -1) and still ENQUEUED are
            // picked up. Ordering by EntryDate sends an occurrence's creation before the
            // initiatives queued after it, which need the server occurrence id that the creation
            // returns.
            result = db.query("Initiative", null,
                    "OccurrenceRowId != " + (-1) + " AND " +
                            "Status == '" + MessageStatus.ENQUEUED + "'",
                    null, null, null, "EntryDate ASC");
            if (result.moveToFirst()) {
                // The row count is fixed here and the loop counts it down, so it visits each row
                // once, even though rows are updated while the cursor is open.
                int count = result.getCount();
                while (count > 0) {
                    Logger.info("initiativeQueue","Number of enqueued items: " + result.getCount());
                    String initiativeRowId = result.getString(result.getColumnIndex("_id"));
                    String initiativeType = result.getString(result.getColumnIndex("InitiativeType"));
                    String title = result.getString(result.getColumnIndex("Title"));
                    String data = result.getString(result.getColumnIndex("Data"));
                    String jsonPosition = result.getString(result.getColumnIndex("InitiativePosition"));
                    // Rows without a type or payload are passed over untouched and stay ENQUEUED
                    // for later passes.
                    if (initiativeType == null || data == null) {
                        // Continue...
                    } else {
                        long occRowId = result.getLong(result.getColumnIndex("OccurrenceRowId"));
                        // The occurrence cursor is reused for each row, so the previous one is
                        // closed before the next query; the finally block closes whichever one is
                        // still open.
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = db.query("Occurrence", null,
                                "_id = " + occRowId, null, null, null, null);
                        // If the occurrence row is gone, the initiative is skipped and keeps its
                        // ENQUEUED status.
                        if (cursor.moveToFirst()) {
                            String occurrenceId = cursor.getString(cursor.getColumnIndex("OccurrenceId"));
                            String status = cursor.getString(cursor.getColumnIndex("Status"));
                            String progressEndpoint = cursor.getString(cursor.getColumnIndex("ProgressEndpoint"));
                            String initiativeEndpoint = cursor.getString(cursor.getColumnIndex("InitiativeEndpoint"));
                            String testTarget = cursor.getString(cursor.getColumnIndex("TestTarget"));
                            cursor.close();
                            Logger.debug("MIGRATION", "Trying to send initiative for occurrenceId : " + occurrenceId);
                            // buildUrl returns null for any type it doesn't list, and that null is
                            // handed to the sender as the URL.
                            String url = buildUrl(initiativeType, occurrenceId, progressEndpoint, initiativeEndpoint);
                            Logger.debug("MIGRATION", "Initiative url: " + url);
                            String response = null;
                            // Send initiative (post json)
                            if (initiativeType.equals(MessageType.OCCURRENCE_CREATION.toString())) {
                                response = sendJson(data, url);
                            } else if (occurrenceId == null || occurrenceId.equals("")) {
                                // Continue...
                            } else {
                                if (initiativeType.equals(MessageType.OCCURRENCE_SCOPE.toString())) {
                                    // Scope initiatives carry an integer in data; sendScope builds
                                    // their body.
                                    response = sendScope(url, occurrenceId, data, testTarget);
                                } else {
                                    // The stored position is optional: when it is missing or not
                                    // valid JSON, parsePosition gives null and the body carries no
                                    // latitude or longitude.
                                    Position2 pos = parsePosition(jsonPosition);
                                    Double latitude = null;
                                    Double longitude = null;
                                    if (pos != null) {
                                        latitude = pos.getLatitude();
                                        longitude = pos.getLongitude();
                                    }
                                    // Prepare data depending on initiative type...
                                    if (initiativeType.equals(MessageType.PHOTO.toString())) {
                                        // For photos, data holds a file path and is replaced here
                                        // by the file's base64 content. From this point data is
                                        // the encoded content, and that is what parseResult
                                        // receives.
                                        data = encodeFile(data);
                                    } else if (initiativeType.equals(MessageType.OCCURRENCE_PUBLISH.toString())) {
                                        // For publish, data is replaced by a city/state/country
                                        // JSON string. This may block while the position is
                                        // polled, and it becomes "" if building it fails.
                                        data = buildLocationJson(data, occurrenceId);
                                    }
                                    // The organization unit id goes into the body only when it is
                                    // positive; otherwise sendInitiative writes JSON null.
                                    long groupId = NotificationItem.getDispatcherOrganizationUnitIdByGroup(this, occurrenceId);
                                    // MessageType.valueOf throws for a type name the enum lacks;
                                    // the outer catch then ends the whole pass. clientDate wraps
                                    // the current epoch milliseconds in "/Date(...)/".
                                    response = sendInitiative(MessageType.valueOf(initiativeType), occurrenceId, profile.getProfileId(),
                                            "/Date(" + new java.util.Date().getTime() + ")/", data, latitude, longitude, url, testTarget, groupId);
                                }
                            }

                            // A null response means the post failed. When the occurrence has a
                            // server id, that failure breaks out of the loop, so this row and all
                            // later rows stay ENQUEUED until the next start. A null response for
                            // an occurrence without a server id moves on to the next row.
                            if (response != null) {
                                ContentValues results = null;
                                // Any non-null reply to a scope post counts as SENT; its body is
                                // not parsed.
                                if (initiativeType.equals(MessageType.OCCURRENCE_SCOPE.toString())) {
                                    results = new ContentValues();
                                    results.put("Status", MessageStatus.SENT.toString());
                                } else {
                                    MessageType otype = MessageType.valueOf(initiativeType);
                                    // occRowId is passed as parseResult's groupId;
                                    // parseInvitationResult uses it to find the invited
                                    // Stakeholder row.
                                    results = parseResult(otype, response, data, occRowId);
                                }

                                // Null results mean the reply couldn't be parsed. The Initiative
                                // row is then left as is, so it remains ENQUEUED and no occurrence
                                // update or listener call happens.
                                if (results != null) {
                                    // A SENT audio or video post only announces the media. The
                                    // file itself, whose path is in data, is recorded as a
                                    // MediaContent row with offset 0 and later uploaded by
                                    // MediaQueueService, while the initiative waits in
                                    // WAITING_MEDIA_CONTENT.
                                    if ((initiativeType.equals(MessageType.AUDIO.toString()) ||
                                            initiativeType.equals(MessageType.VIDEO.toString())) &&
                                            results.getAsString("Status").equals(MessageStatus.SENT.toString())) {
                                        try {
                                            MediaContent mediaContent = new MediaContent(this);
                                            mediaContent.setInitiativeRowId(Long.parseLong(initiativeRowId));
                                            mediaContent.setPath(data);
                                            File file = new File(data);
                                            if (file.exists()) {
                                                mediaContent.setLength(file.length());
                                            } else {
                                                // A missing media file goes to the catch below,
                                                // which marks the initiative FAILED and saves no
                                                // MediaContent row.
                                                throw new FileNotFoundException();
                                            }
                                            mediaContent.setMediaStatus(TransferStatus.ENQUEUED);
                                            mediaContent.setMediaType(initiativeType.equals(MessageType.AUDIO.toString()) ?
                                                    MediaType.AUDIO : MediaType.VIDEO);
                                            mediaContent.setOccurrenceRowId(occRowId);
                                            mediaContent.setSenderId(profile.getProfileId());
                                            mediaContent.setSentOffset(0L);
                                            mediaContent.save();

                                            results.put("Status",
                                                    MessageStatus.WAITING_MEDIA_CONTENT.toString());
                                            // Keeps the locally stored title in place of the title
                                            // taken from the server reply.
                                            results.put("Title", title);
                                        } catch (FileNotFoundException fnex) {
                                            results.put("Status", MessageStatus.FAILED.toString());
                                        }
                                    }

                                    // Update initiative record in db...
                                    db.update("Initiative", results,
                                            "_id = " + initiativeRowId, null);

                                    // The media queue is started only when a MediaContent row was
                                    // saved in this iteration, which is the only path that sets
                                    // WAITING_MEDIA_CONTENT.
                                    if (results.getAsString("Status").equals(
                                            MessageStatus.WAITING_MEDIA_CONTENT.toString())) {
                                        startService(new Intent(this, MediaQueueService.class));
                                    }

                                    // Check for occurrenceResults...
                                    ContentValues occurrenceResults = null;
                                    // A non-empty server initiative id becomes the occurrence's
                                    // LastInitiativeId. Failed results carry an empty id or none,
                                    // so they leave that column alone.
                                    String initResultId = results.getAsString("InitiativeId");
                                    if (initResultId != null && !initResultId.equals("")) {
                                        occurrenceResults = new ContentValues();
                                        occurrenceResults.put("LastInitiativeId", initResultId);
                                    }

                                    // Creation and publish replies also change the occurrence row
                                    // itself, besides LastInitiativeId.
                                    if (initiativeType.equals(MessageType.OCCURRENCE_CREATION.toString()) ||
                                            initiativeType.equals(MessageType.OCCURRENCE_PUBLISH.toString())) {

                                        if (initiativeType.equals(MessageType.OCCURRENCE_CREATION.toString())) {
                                            // Update occurrence fields...
                                            occurrenceResults = applyCreationResult(response, status, occurrenceResults);
                                        } else {
                                            // If occurrenceResults == null
                                            if (occurrenceResults == null) {
                                                // Publish always writes to the occurrence, even when
                                                // the reply gave no initiative id, because the scope
                                                // must become RECKONED.
                                                occurrenceResults = new ContentValues();
                                            }
                                            // When publishing, update occurrence scope to reckoned...
                                            occurrenceResults.put("OccurenceScope", OccurrenceScope.RECKONED.toString());
                                        }
                                    }

                                    // Nothing is written to Occurrence when there is neither an
                                    // initiative id nor a creation or publish update, or when
                                    // applyCreationResult failed and returned null.
                                    if (occurrenceResults != null) {
                                        // Update occurrence record
                                        db.update("Occurrence", occurrenceResults,
                                                "_id = " + occRowId, null);
                                        if (initiativeType.equals(MessageType.OCCURRENCE_CREATION.toString())) {
                                            // The Notification database is opened at most once per
                                            // pass and reused for later creations; the finally
                                            // block closes it.
                                            if (notReader == null) {
                                                notReader = DatabaseHelper.openDatabase(this, "Notification",
                                                        SQLiteDatabase.OPEN_READWRITE, null);
                                            }
                                            // Update notification item record
                                            ContentValues notificationCV = new ContentValues();
                                            // Notification rows grouped under the local occurrence
                                            // row get the server occurrence id and entry date. A
                                            // key that the creation reply didn't supply is written
                                            // as null.
                                            notificationCV.put("GroupId", occurrenceResults.getAsString("OccurrenceId"));
                                            notificationCV.put("Date", occurrenceResults.getAsString("EntryDate"));
                                            notReader.update("InformationNotificationItem", notificationCV, "GroupRowId = " + occRowId, null);
                                        }
                                    }

                                    // Fires once for every initiative whose reply was parsed,
                                    // including FAILED ones, and runs on the worker thread.
                                    if (selectionListener != null) {
                                        selectionListener.onSelected(occRowId);
                                    }
                                }

                            } else if (occurrenceId == null || occurrenceId.equals("")) {

                            } else {
                                // Error sending initiative...
                                break;
                            }
                        }
                    }
                    // Check next...
                    result.moveToNext();
                    // Counts down the fixed total, so the loop ends after the last row even though
                    // moveToNext returns false there.
                    count--;
                }
            }
        } catch (Exception ex) {
            // Any exception ends the pass; rows not yet reached stay ENQUEUED, and the finally
            // block still closes both databases and both cursors.
            Logger.error(queueTag, "", ex);
        } finally {
            if (db != null) {
                db.close();
            }
            if (notReader != null) {
                notReader.close();
            }
            if (result != null) {
                result.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // stopSelf(startId) stops the service only if this id is the latest start it received. So
        // a start that arrived during the pass keeps the service alive for its own intent.
        Integer startId = startIds.poll();
        if (startId != null) {
            stopSelf(startId);
        }
    }

    /**
     * Builds the publish payload. If data already holds a JSON object, its city,
     * administrativeArea and country fields are copied. If data is "" or "null", the occurrence
     * position is fetched from the server, polled until usable, and turned into an address. Any
     * exception makes the result "" rather than partial JSON.
     */
    private String buildLocationJson(String jsonKey, String occurrenceId) {
        String result = "";
        try {
            String city = "";
            String state = "";
            String country = "";

            if (!jsonKey.equals("") && !jsonKey.equals("null")) {
                JSONObject json = new JSONObject(jsonKey);
                if (json != null) {
                    city = json.optString("city");
                    state = json.optString("administrativeArea");
                    country = json.optString("country");
                }
            } else {
                // The stored value has no address, so the server's current position for the
                // occurrence is used instead.
                jsonKey = fetchOccurrencePosition(occurrenceId);

                if (jsonKey != null && !jsonKey.equals("") && !jsonKey.equals("null")) {

                    Position2 pos = parsePosition(jsonKey);
                    // A negative precision triggers a 5 s wait and a refetch. The loop stops at
                    // the first non-negative precision, a null position, or after 10 tries, and
                    // the last fetched position is used as it stands.
                    for (int i = 0; i < MAX_ATTEMPTS; i++) {
                        if (pos != null && pos.getPrecision() < 0) {
                            Thread.sleep(RETRY_DELAY_MS);

                            jsonKey = fetchOccurrencePosition(occurrenceId);
                            pos = parsePosition(jsonKey);

                        } else {
                            break;
                        }
                    }


                    AddressInformation addressInformation = null;
                    if (pos != null) {
                        addressInformation = pos.getAddressInformation();
                        if (addressInformation == null) {
                            // A position that carries no address is reverse geocoded from its
                            // latitude and longitude.
                            addressInformation = ReverseGeocoder.geocodeLatLng(pos.getLatitude(), pos.getLongitude());
                        }

                        // Fields the address lacks stay "", so all three keys always appear in the
                        // output.
                        if (addressInformation.getCity() != null) {
                            city = addressInformation.getCity();
                        }
                        if (addressInformation.getAbbrevState() != null) {
                            state = addressInformation.getAbbrevState();
                        }
                        if (addressInformation.getAbbrevCountry() != null) {
                            country = addressInformation.getAbbrevCountry();
                        }
                    }
                }
            }

            // Gives a flat object such as {"city":"A","administrativeArea":"B","country":"C"}. The
            // abbreviated state and country are used when the address came from a position.
            JSONStringer jsonStringer = new JSONStringer()
                    .object()
                    .key("city").value(city)
                    .key("administrativeArea").value(state)
                    .key("country").value(country);

            jsonStringer.endObject();
            result = jsonStringer.toString();

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Builds the GET URL from the incident progress resource, not from the occurrence progress
     * label used by buildUrl, plus the occurrence id and "/position". Errors are logged and give
     * null, which buildLocationJson treats as no position.
     */
    public String fetchOccurrencePosition(String occurrenceId) {
        String result = null;
        try {
            // This local variable hides the field of the same name within this method only.
            String progressLabel = getApplicationContext().getString(R.string.agenttoServices_bodyguard_service_incident_Progress);

            String url = progressLabel + occurrenceId + "/position";

            result = WebServiceHelper.get(getApplicationContext(), url, null);

        } catch (Exception ex) {
            Logger.error("GetOccurrencePosition", ex.getMessage(), ex);
        }
        return result;
    }


    /**
     * Turns the file at filePath into base64 text that replaces the path in the photo initiative
     * body.
     */
    private String encodeFile(String filePath) {
        return Initiative.encodeFileToBase64(filePath);
    }

    /**
     * Gives null for null input, text that is not a JSON object, or any failure in
     * Position2.fromJson, so callers treat all of these as no position.
     */
    private Position2 parsePosition(String jsonKey) {
        Position2 position = null;
        try {
            position = Position2.fromJson(new JSONObject((String) jsonKey));
        } catch (Exception ex) {
        }
        return position;
    }

    /**
     * Blank endpoint columns fall back to the labels read in onHandleIntent. Creation posts to
     * progress + "occurrence". Invitation, description and leave go to progress + id + a suffix.
     * Other listed types go to initiative + id + "/initiatives/" + kind. Example: MESSAGE, id
     * "42", initiative endpoint "E/" gives "E/42/initiatives/text". Unlisted types give null.
     */
    private String buildUrl(String initiativeType, String occurrenceId, String progressEndpoint, String initiativeEndpoint) {
        if (progressEndpoint == null || progressEndpoint.equals("")) {
            progressEndpoint = progressLabel;
        }
        if (initiativeEndpoint == null || initiativeEndpoint.equals("")) {
            initiativeEndpoint = initiativeLabel;
        }
        return initiativeType.equals(MessageType.OCCURRENCE_CREATION.toString()) ?
                progressEndpoint + "occurrence" :
                initiativeType.equals(MessageType.MESSAGE.toString()) ?
                        initiativeEndpoint + occurrenceId + "/initiatives/text" :
                        initiativeType.equals(MessageType.VIDEO.toString()) ?
                                initiativeEndpoint + occurrenceId + "/initiatives/video" :
                                initiativeType.equals(MessageType.AUDIO.toString()) ?
                                        initiativeEndpoint + occurrenceId + "/initiatives/audio" :
                                        initiativeType.equals(MessageType.PHOTO.toString()) ?
                                                initiativeEndpoint + occurrenceId + "/initiatives/photo" :
                                                initiativeType.equals(MessageType.OCCURRENCE_SCOPE.toString()) ?
                                                        initiativeEndpoint + occurrenceId + "/initiatives/scope" :
                                                        initiativeType.equals(MessageType.OCCURRENCE_CATEGORY.toString()) ?
                                                                initiativeEndpoint + occurrenceId + "/initiatives/category" :
                                                                initiativeType.equals(MessageType.OCCURRENCE_FINALIZATION.toString()) ?
                                                                        initiativeEndpoint + occurrenceId + "/initiatives/finalization" :
                                                                        initiativeType.equals(MessageType.CONFIRMATION.toString()) ?
                                                                                initiativeEndpoint + occurrenceId + "/initiatives/confirmation" :
                                                                                initiativeType.equals(MessageType.OCCURRENCE_PUBLISH.toString()) ?
                                                                                        initiativeEndpoint + occurrenceId + "/initiatives/publish" :
                                                                                        initiativeType.equals(MessageType.OCCURRENCE_INVITATION.toString()) ?
                                                                                                progressEndpoint + occurrenceId + "/invitation" :
                                                                                                initiativeType.equals(MessageType.OCCURRENCE_DESCRIPTION.toString()) ?
                                                                                                        progressEndpoint + occurrenceId + "/description" :
                                                                                                        initiativeType.equals(MessageType.STAKEHOLDER_LEFT.toString()) ?
                                                                                                                progressEndpoint + occurrenceId + "/leave" : null;
    }

    /**
     * Posts one JSON object with the occurrence, test target, sender, client date and organization
     * unit, and the payload under "data". Finalization sends the payload under "occurrenceStatus"
     * instead. Gives the raw reply text, or null when the post gives nothing or throws (the
     * exception is logged).
     */
    private String sendInitiative(MessageType initiativeType,
                                  String occurrenceId, String personId,
                                  String clientDate, String data,
                                  Double latitude, Double longitude,
                                  String url, String testTarget,
                                  long organizationUnitId) {
        String result = null;
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer = jsonStringer
                    .object()
                    .key("occurrenceId").value(occurrenceId)
                    .key("testTarget").value(testTarget)
                    .key("personId").value(personId)
                    .key("clientDate").value(clientDate)
                    .key("organizationUnitId").value(organizationUnitId > 0 ? Long.valueOf(organizationUnitId) : null)
                    .key(initiativeType == MessageType.OCCURRENCE_FINALIZATION ?
                            "occurrenceStatus" : "data").value(data);
            // Coordinates are sent only as a pair; a single missing one drops both.
            if (latitude != null && longitude != null) {
                jsonStringer = jsonStringer
                        .key("latitude").value(latitude)
                        .key("longitude").value(longitude);
            }
            jsonStringer.endObject();

            result = WebServiceHelper.postJson(this, url, jsonStringer,
                    Priority.Low, false);
            if (result == null) {
                return null;
            }
        } catch (Exception ex) {
            Logger.error(queueTag, "", ex);
        }
        return result;
    }

    /**
     * The body carries the scope as a JSON number. Data that isn't an integer makes
     * Integer.parseInt throw before anything is posted, and the null result counts as a failed
     * send in onHandleIntent.
     */
    private String sendScope(String url, String occurrenceId, String data, String testTarget) {
        String result = null;

        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer = jsonStringer.object()
                    .key("occurrenceId").value(occurrenceId)
                    .key("scope").value(Integer.parseInt(data))
                    .key("testTarget").value(testTarget);

            jsonStringer.endObject();

            result = WebServiceHelper.postJson(this, url, jsonStringer,
                    Priority.Low, false);

            if (result == null) {
                return null;
            }
        } catch (Exception ex) {
            Logger.error(queueTag, "", ex);
        }
        return result;
    }

    /**
     * Data must be the text of a JSON object; a parse error is logged and gives null, which the
     * caller treats as a failed send.
     */
    private String sendJson(String data, String url) {
        String result = null;
        try {
            JSONObject json = new JSONObject(data);
            result = WebServiceHelper.postJsonObject(this, url, json,
                    Priority.Low, false);

            if (result == null) {
                return null;
            }
        } catch (Exception ex) {
            Logger.error(queueTag, "", ex);
        }
        return result;
    }

    /**
     * Invitation, description and leave replies are JSON objects handled by parseInvitationResult.
     * Every other type's reply is read as a JSON array by parseOccurrenceResult. Both give null
     * when the reply can't be parsed.
     */
    private ContentValues parseResult(MessageType initiativeType, String result,
                                      String data, long groupId) {
        if (initiativeType == MessageType.OCCURRENCE_INVITATION ||
                initiativeType == MessageType.OCCURRENCE_DESCRIPTION ||
                initiativeType == MessageType.STAKEHOLDER_LEFT)
            return parseInvitationResult(initiativeType, result, data, groupId);
        else
            return parseOccurrenceResult(result);
    }

    /**
     * Reads an object with InitiativeId, Milliseconds, Title and Error. An empty id means FAILED.
     * With an id, an Error that optString reads as "null" (JSON null) means SENT. Any other Error
     * is parsed as an index into InvitationError to pick the localized message.
     */
    private ContentValues parseInvitationResult(MessageType initiativeType,
                                                String result, String data, long groupId) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(result);

            ContentValues ret = new ContentValues();
            String remoteInitiativeId = json.optString("InitiativeId");
            // A missing Milliseconds reads as 0, so EntryDate becomes the epoch start formatted in
            // local time.
            Date clientDate = new Date(json.optLong("Milliseconds"));
            ret.put("EntryDate", dateFormat.format(clientDate));
            if (remoteInitiativeId == null || remoteInitiativeId.equals("")) {
                ret.put("InitiativeId", "");
                ret.put("ErrorMessage", "");
                ret.put("Title", json.optString("Title"));
                ret.put("Status", MessageStatus.FAILED.toString());
            } else {
                ret.put("InitiativeId", remoteInitiativeId);
                String error = json.optString("Error");
                if (error == null || error.equals("null")) {
                    ret.put("ErrorMessage", "");
                    ret.put("Status", MessageStatus.SENT.toString());
                    ret.put("Title", json.optString("Title"));
                } else {
                    ret.put("ErrorMessage",
                            getString(Initiative.getErrorStringId(InvitationError.values()[Integer.parseInt(error)])));
                    ret.put("Status", MessageStatus.FAILED.toString());
                    String name = resolveStakeholderName(data);
                    String title = Initiative.getErrorMessage(this, initiativeType, name);
                    ret.put("Title", title);
                    // On a server error, the title becomes a local message built with the
                    // stakeholder's name, and the entry date is reset to the current time.
                    Date newDate = new Date();
                    ret.put("EntryDate", dateFormat.format(newDate));
                    // Only a failed invitation marks the invited person's Stakeholder row, matched
                    // by occurrence row and PID, as ERROR and invalid.
                    if (initiativeType == MessageType.OCCURRENCE_INVITATION) {
                        Stakeholder invitation = Stakeholder.findFirstAsc(this,
                                Stakeholder.class, "OccurrenceRowId = " + groupId +
                                        " AND PersonId = '" + getPersonId(data) + "'", null);
                        if (invitation != null) {
                            invitation.setStatus(InvitationStatus.ERROR);
                            invitation.markInvalid();
                            invitation.save();
                        }
                    }
                }
            }
            return ret;
        } catch (Exception ex) {
            Logger.error(queueTag, "Error processing result --> " + result, ex);
        }
        return null;
    }

    /**
     * Data must be JSON with PTP and PID. "I" reads the name from the Individual with that id, and
     * anything else reads it from the ContactEntity with that person id. A JSON error leaves the
     * result ";".
     */
    private String resolveStakeholderName(String data) {
        String result = ";";
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getString("PTP").equals("I")) {
                result = Individual.getByIndividualId(this, jsonObject.getString("PID")).getName3();
            } else {
                result = ContactEntity.findByPersonId(this, jsonObject.getString("PID")).getName4();
            }
        } catch (JSONException jse) {
        }
        return result;
    }

    /**
     * Gives the PID string from the payload JSON, or "-1" when data isn't JSON or has no PID.
     */
    private String getPersonId(String data) {
        String result = "-1";
        try {
            JSONObject jsonObject = new JSONObject(data);
            result = jsonObject.getString("PID");
        } catch (JSONException jse) {
        }
        return result;
    }

    /**
     * Reads an array of [initiativeId, epochMillis, title]. Example: ["abc", 1000, "T"] gives
     * InitiativeId "abc", EntryDate formatted from 1000 ms, Title "T" and SENT. An empty first
     * element gives only EntryDate and FAILED. An empty array or unparsable text gives null.
     */
    private ContentValues parseOccurrenceResult(String result) {
        try {

            org.json.JSONArray json = new org.json.JSONArray(result);
            if (json == null || json.length() <= 0) {
                // Continue...
            } else {
                ContentValues ret = new ContentValues();
                String remoteInitiativeId = json.optString(0);
                Date clientDate = new Date(json.optLong(1));
                ret.put("EntryDate", dateFormat.format(clientDate));
                if (remoteInitiativeId == null || remoteInitiativeId.equals("")) {
                    ret.put("Status", MessageStatus.FAILED.toString());
                } else {
                    ret.put("InitiativeId", remoteInitiativeId);
                    ret.put("Title", json.optString(2));
                    ret.put("Status", MessageStatus.SENT.toString());
                }
                return ret;
            }
        } catch (Exception ex) {
            Logger.error(queueTag, "Error processing result --> " + result, ex);
        }
        return null;
    }

    /**
     * The creation reply is an array, and the switch relies on fall-through. Length 5 takes
     * WebAddress and AccessPassword from the JSON object in element 4, then carries on into the
     * length-4 case. That case sets EntryDate from element 1 and OccurrenceId from element 3 when
     * element 0 is non-empty. Any other length leaves the values unchanged.
     */
    private ContentValues applyCreationResult(String response, String initStatus, ContentValues occurrenceResults) {
        ContentValues ret = null;
        try {
            org.json.JSONArray json = new org.json.JSONArray(response);
            // Adds to the values already holding LastInitiativeId when there are any, so one
            // update writes all occurrence columns.
            if (occurrenceResults == null) {
                ret = new ContentValues();
            } else {
                ret = occurrenceResults;
            }

            switch (json.length()) {
                case 5:
                    org.json.JSONObject internetAccess =
                            new org.json.JSONObject(json.optString(4));
                    ret.put("WebAddress",
                            internetAccess.optString("WebAddress"));
                    ret.put("Password",
                            internetAccess.optString("AccessPassword"));
                case 4:
                    Date clientDate = new Date(json.optLong(1));
                    ret.put("EntryDate", dateFormat.format(clientDate));
                    String remoteOccurrenceId = json.optString(0);
                    if (remoteOccurrenceId != null && !remoteOccurrenceId.equals("")) {
                        ret.put("OccurrenceId", json.optString(3));
                    }
                    // Only a blank or TEMPORARY local status is moved to OPEN; any other status is
                    // kept.
                    if (initStatus.equals("") || initStatus.equals("TEMPORARY")) {
                        ret.put("Status", "OPEN");
                    }
                default:
                    // Do nothing...
            }
        } catch (Exception ex) {
            Logger.error(queueTag, "Error processing OCCURRENCE_CREATION " +
                    "result --> " + response, ex);
            // Any parse error drops the whole occurrence update, including LastInitiativeId, since
            // the caller then gets null.
            ret = null;
        }
        return ret;
    }

    /**
     * Lets code outside the queue report an occurrence row change through the same shared
     * listener; it does nothing while no listener is set.
     */
    public static void notifySelected(long occurrenceRowId) {
        if (selectionListener != null) {
            selectionListener.onSelected(occurrenceRowId);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The id is stored before the superclass queues the intent, so it is already in startIds
        // when the worker polls after handling that intent.
        startIds.add(startId);
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY keeps Android from restarting the service by itself after the process
        // is killed. Unsent rows stay ENQUEUED in the database until the next explicit start.
        return START_NOT_STICKY;
    }

}
