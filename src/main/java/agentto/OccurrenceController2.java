/*
 * Backs an occurrence screen by holding the loaded occurrence, the chosen category and the row ids
 * of initiatives added in this session, and by saving and restoring them through a Bundle. The
 * constructor reads the first stored PersonProfile, whose id and name mark which stakeholders and
 * initiatives belong to the current user. After construction, restoreOrInitialize must run: it
 * either rebuilds state from a bundle or starts an OccurrenceDataLoader. Picker and camera results
 * come back through onActivityResult and become locally saved, ENQUEUED initiatives, after which
 * InitiativeQueueService is started. Server JSON is applied by processInitiativesJson under
 * Initiative.mInitiativeLock, and subclasses supply the occurrence, the category intent and the
 * stakeholder pairs.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.MediaQueueService;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.CategoryPicker;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Progress.OccurrenceActivity;
import agentto.application.shell.central.sensors.host.sensorBuffer.positioning.Position;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OccurrenceController2 {

    /**
     * Bundle keys written by saveState and read by restoreState. A key that saveState writes only
     * conditionally is read back with a -1 default.
     */
    protected static final String KEY_INITIATIVE_ROWS = "initiativeRows";

    protected static final String KEY_CATEGORY_NAME = "categoryName";

    protected static final String KEY_CATEGORY_KEY = "categoryKey";

    protected static final String KEY_DRAWER_OPEN = "drawerOpen";

    protected static final String KEY_TMP_OCCURRENCE_ID = "tmpoccurrenceid";

    protected static final String KEY_INITIATOR_STAKEHOLDER_ROW_ID = "initiatorstakeholderrowid";

    protected static final String KEY_PUBLISH_ENABLED = "publishenabled";

    protected static final String KEY_TMP_ATTACH_PATH = "tmpattachpath";

    public static final String KEY_NOTIFY_ENABLED = "notifyenabled";

    public static final int MAX_RETRIES = 3;

    public static final int MAX_ATTEMPTS = 5;

    /**
     * Passed as the third argument to ImageHelper.compressImage, next to IMAGE_MAX_WIDTH, when a
     * picked or captured photo is attached.
     */
    public static final int THUMBNAIL_MIN_SIZE = 150;

    /**
     * Equals 10,485,760 bytes. Picked videos and audio must be strictly smaller than this, so a
     * file of exactly 10,485,760 bytes is rejected. The same value is handed to the camera as
     * EXTRA_SIZE_LIMIT.
     */
    public static final int MAX_FILE_SIZE_BYTES = 10 * 1024 * 1024; // 10 MB

    /**
     * Width argument for ImageHelper.compressImage in the photo branch of onActivityResult.
     */
    public static final int IMAGE_MAX_WIDTH = 800;

    public static final int THUMBNAIL_HEIGHT = 150;

    public static final String ACTION_RELOAD_OCCURRENCE_DATA = "reloadOccurrenceData";

    /**
     * Request code used by openGalleryChooser.
     */
    public static final int REQUEST_GALLERY_CHOOSER = 0x1150;

    /**
     * Request code under which startOccurrenceActivity launches the intent it is given.
     */
    protected static final int REQUEST_OCCURRENCE_ACTIVITY = 0x0636;

    /**
     * Request code used by changeCategory_onClick. The picker's answer comes back as
     * CategoryPicker.RESULT_SELECTED or RESULT_CANCEL.
     */
    public static final int REQUEST_CHANGE_CATEGORY = 0x280A;

    public static final int MAX_ITEMS = 7;

    /**
     * Request codes for the photo, video and audio pickers. onActivityResult inspects them only
     * when the result code is RESULT_OK.
     */
    public final static int REQUEST_IMAGE_CAPTURE = 0x100;

    public final static int VIDEO_REQUEST_CODE = 0x400;

    public final static int REQUEST_AUDIO_PICK = 0x200;

    /**
     * startInitiativeSync creates and executes this task only while the field is null. A later
     * reload therefore starts nothing new unless the field has been cleared.
     */
    OccurrenceDataLoader initiativeSyncTask;

    /**
     * Many methods dereference this without a null check. It must be set by loadFromIntent,
     * restoreState or a subclass before they run. Several methods replace it with a fresh copy
     * read from storage.
     */
    public volatile Occurrence occurrence;

    protected String currentPersonId;

    protected String currentPersonName;

    public String categoryName;

    /**
     * A value of -1 means no category has been chosen. The RESULT_OK fall-through in
     * onActivityResult finishes the activity while the value is still -1.
     */
    public long categoryKey = -1;

    /**
     * saveState skips this field when it is -1, and restoreState reads it back with a -1 default.
     * Until a restore happens it holds 0, which saveState does write. createCategoryMessage uses
     * it as the sender row id.
     */
    public long initiatorStakeholderRowId;

    /**
     * Raw list of the long row ids of initiatives attached here. It is created in
     * restoreOrInitialize or restoreState and stored in the bundle as a long array.
     */
    protected ArrayList initiativeRowIds;

    protected OccurrenceActivity activity;

    /**
     * The InitiativesFetchTask that loadStakeholders starts, once, while this field is null.
     */
    protected InitiativesFetchTask mediaSyncTask;

    /**
     * File path of the attachment in progress. createImageFile sets it before the camera opens,
     * and saveState keeps it so it survives recreation of the activity. onActivityResult reads it
     * and clears it after handling RESULT_OK.
     */
    private String attachmentPath;

    /**
     * The profile returned by findFirstAsc is dereferenced directly, so construction requires at
     * least one stored PersonProfile.
     */
    public OccurrenceController2(OccurrenceActivity activity) {

        this.activity = activity;
        PersonProfile profile = PersonProfile
                .findFirstAsc(this.activity, PersonProfile.class, null,
                        null);

        currentPersonId = profile.getProfileId();
        currentPersonName = profile.getName();
    }

    /**
     * With a bundle, only the saved state is restored and no sync task is started. Without one,
     * the list of attachments starts empty and the initiative sync runs.
     */
    public void restoreOrInitialize(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        else {
            initiativeRowIds = new ArrayList();
            startInitiativeSync();
        }
    }

    /**
     * cancel(true) may interrupt a running task. The fields keep their references afterwards, so
     * startInitiativeSync and loadStakeholders will not create new tasks.
     */
    public void cancelTasks() {
        if (mediaSyncTask!=null) {
            mediaSyncTask.cancel(true);
        }
        if (initiativeSyncTask!=null) {
            initiativeSyncTask.cancel(true);
        }
    }

    /**
     * activity.drawer must be non-null here. The initiative list is written only when it is
     * non-empty, and restoreState turns a missing list into an empty one.
     */
    public void saveState(Bundle state) {
        state.putLong(KEY_CATEGORY_KEY, categoryKey);
        state.putString(KEY_CATEGORY_NAME, categoryName);

        if (occurrence != null) {
            state.putLong(KEY_TMP_OCCURRENCE_ID, occurrence.getId());
        }
        if (initiatorStakeholderRowId != -1) {
            state.putLong(KEY_INITIATOR_STAKEHOLDER_ROW_ID, initiatorStakeholderRowId);
        }

        state.putBoolean(KEY_DRAWER_OPEN, activity.drawer.isOpened());

        if (initiativeRowIds != null && !initiativeRowIds.isEmpty()) {
            state.putLongArray(KEY_INITIATIVE_ROWS, JsonUtils.toLongArray(initiativeRowIds));
        }

        state.putString(KEY_TMP_ATTACH_PATH, attachmentPath);
    }

    /**
     * Once an occurrence is RECKONED, a request to move it back to RECKONING is ignored. Otherwise
     * the row is re-read by id and the new scope is saved over the stored copy, not over the
     * possibly stale copy in memory.
     */
    public void setOccurrenceState(OccurrenceScope state) {
        if (occurrence.getOccurenceScope() == OccurrenceScope.RECKONED && state == OccurrenceScope.RECKONING) {
            return;
        }

        occurrence = Occurrence.findById(activity, Occurrence.class, occurrence.getId());
        occurrence.setOccurenceScope(state);
        occurrence.save();
    }

    /// <summary>
    /// Reinicializa estado do usuário de acordo com o estado do bundle.
    /// </summary>
    protected void restoreState(Bundle savedInstanceState) {
        categoryName = savedInstanceState.getString(KEY_CATEGORY_NAME);

        // The category button may be null, so the name is restored even when there is no button to
        // show it.
        if (activity.categoryButton != null) {
            activity.categoryButton.setText(categoryName);
        }

        // saveState always writes this key, so the value read here is the saved key or -1.
        categoryKey = savedInstanceState.getLong(KEY_CATEGORY_KEY);

        long[] savedInitiativeIds = savedInstanceState.getLongArray(KEY_INITIATIVE_ROWS);
        if(savedInitiativeIds != null) {
            initiativeRowIds = JsonUtils.toList(savedInitiativeIds);
        }
        else {
            initiativeRowIds = new ArrayList();
        }

        if (savedInstanceState.getBoolean(KEY_DRAWER_OPEN, false)) {
            activity.drawer.open();
        }

        // The occurrence is re-read from storage by its saved row id, and the map points for its
        // stakeholders are rebuilt from the subclass's getStakeholderPairs.
        long occurrenceRowId = savedInstanceState.getLong(KEY_TMP_OCCURRENCE_ID, -1);
        if(occurrenceRowId != -1) {
            occurrence = Occurrence.findById(activity, Occurrence.class, occurrenceRowId);
            LinkedList stakeholders = getStakeholderPairs();
            addMessageViews(stakeholders);
        }

        // The -1 default matches saveState, which leaves this key out when the value is -1.
        initiatorStakeholderRowId = savedInstanceState.getLong(KEY_INITIATOR_STAKEHOLDER_ROW_ID, -1);
        attachmentPath = savedInstanceState.getString(KEY_TMP_ATTACH_PATH);
    }

    /**
     * No-op hook for subclasses.
     */
    protected void onOccurrenceLoaded(Occurrence occurrence) {
    }

    protected void onReset() {
    }

    /**
     * Builds and saves the current user's stakeholder row for the loaded occurrence. Its displayed
     * name is the localized "you" string, not the profile name.
     */
    protected Stakeholder createStakeholder(StakeholderType type, InvitationStatus invitationStatus) {
        Stakeholder item = new Stakeholder(activity);
        item.setOccurrenceRowId(occurrence.getId());
        item.setPersonId(currentPersonId);
        item.setPersonName(activity.getString(R.string.shell_you));
        item.setStakeholderType(type);
        item.setStatus(invitationStatus);

        // The stakeholder gets the last buffered (else last known) position when one exists, and otherwise has none.
        Position position = (Position) PositionBuffer.loadFromFile().getLastOrDefault(activity.getApplicationContext());
        if (position != null) {
            item.setPosition(position.toReport());
        }

        item.save();
        Logger.info("MIGRATION COMPLAINT", "Created stakeholder for the occurrence: " + occurrence.getId() + ", with id: " + item.getId());

        return item;
    }

    /**
     * Creates a new initiative representing a photo sent to an incident.
     */
    public static Initiative createPhotoMessage(Context context, long occurrenceId, long stakeholderId)
    {
        // newMessage returns an unsaved entry, and this method saves it once the kind and title
        // are set. In the photo flow, onActivityResult later sets the file name as data and saves
        // it again.
        Initiative entry = newMessage(context, occurrenceId, stakeholderId);
        entry.setInitiativeKind(MessageType.PHOTO);
        entry.setTitle(context.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_picture));
        entry.save();
        return entry;
    }

    /**
     * Creates a new initiative representing a video sent to an incident.
     */
    public static Initiative createVideoMessage(Context context, long occurrenceId, long stakeholderId)
    {
        // Follows the same pattern as createPhotoMessage with kind VIDEO. onActivityResult sets
        // the data to the chosen file path.
        Initiative entry = newMessage(context, occurrenceId, stakeholderId);
        entry.setInitiativeKind(MessageType.VIDEO);
        entry.setTitle(context.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_video));
        entry.save();
        return entry;
    }

    /**
     * Creates a new initiative representing an audio sent to an incident.
     */
    public static Initiative createAudioMessage(Context context, long occurrenceId, long stakeholderId)
    {
        // Follows the same pattern as createPhotoMessage with kind AUDIO.
        Initiative entry = newMessage(context, occurrenceId, stakeholderId);
        entry.setInitiativeKind(MessageType.AUDIO);
        entry.setTitle(context.getString(R.string.agenttoServices_bodyguard_service_occurrence_complaint_sending_audio));
        entry.save();
        return entry;
    }

    /**
     * Dispatches on the result code first and on the request code only inside RESULT_OK. Every
     * RESULT_OK, whatever its request, ends by starting InitiativeQueueService and clearing
     * attachmentPath.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.warn("occurrenceLifecycle", "OccurrenceController OnActivityResult");

        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // Marks the camera case, where no data Uri comes back. The picture was written
                    // to the file created by createImageFile, whose path is already in
                    // attachmentPath, and that file is deleted after it is compressed.
                    boolean isTemporary = false;
                    String imageMimeType;
                    try {

                        Uri uri = null;
                        // When a Uri comes back, it is turned into a file path. If MediaFileUtils
                        // cannot do this, the media store is queried instead.
                        if (data != null && data.getData() != null) {
                            try {
                                attachmentPath = MediaFileUtils.getFilePathFromUri(
                                        data.getData(), this.activity);

                                imageMimeType = MediaFileUtils
                                        .getMimeTypeFromPath(attachmentPath.toLowerCase());
                            } catch (Exception e) {
                                /*
                                  * Fallback: resolve the file path through the media store.
                                  */
                                uri = data.getData();
                                final int takeFlags = data.getFlags()
                                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                                // A document id such as "image:1234" splits into "image" and
                                // "1234", and the second part is used as the _ID in the query. An
                                // id with no colon throws on splits[1], and the outer catch logs
                                // that.
                                String wholeID = uri.getLastPathSegment();
                                String[] splits = wholeID.split(":");
                                String id = splits[1];
                                String[] column = {MediaStore.Images.Media.DATA};
                                String sel = MediaStore.Images.Media._ID + "=?";

                                Uri imageUri = mediaStoreUri();
                                Cursor cursor = activity.managedQuery(imageUri, column,
                                        sel, new String[]{id}, null);
                                // If the query finds no row, attachmentPath is left as it was
                                // before the query.
                                if (cursor.moveToFirst()) {
                                    int columnIndex = cursor
                                            .getColumnIndex(column[0]);
                                    attachmentPath = cursor.getString(columnIndex);
                                }
                                imageMimeType = MediaFileUtils
                                        .getMimeTypeFromPath(attachmentPath.toLowerCase());
                            }
                        } else {
                            // attachmentPath comes from createImageFile, directly or through the
                            // restored bundle. If it is null, toLowerCase throws and the outer
                            // catch logs the error.
                            isTemporary = true;
                            imageMimeType= MediaFileUtils
                                    .getMimeTypeFromPath(attachmentPath.toLowerCase());
                        }

                        if (MediaFileUtils.isSupportedMimeType(imageMimeType)) {
                            // The whole file is read into memory before compression. A null result
                            // becomes an IOException, so the error is logged and no initiative is
                            // created.
                            byte[] imageBytes = ImageHelper.compressImage(readFileBytes(attachmentPath), IMAGE_MAX_WIDTH, THUMBNAIL_MIN_SIZE, false);
                            if (imageBytes == null) {
                                throw new IOException("Image could not be decoded: " + attachmentPath);
                            }

                            // The entry is created and saved first so that its id can name the
                            // picture file. It is then saved again with that file name as data,
                            // and its id is recorded so it survives saveState.
                            Initiative entry = createPhotoMessage(
                                    activity, occurrence.getId(),
                                    Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId());

                            String fileName = Initiative.savePicture(activity, imageBytes, occurrence.getId(), entry.getId(), true);
                            entry.setData(fileName);
                            entry.save();
                            initiativeRowIds.add(entry.getId());

                            // Only the camera's temporary file is deleted, and only after the
                            // compressed copy has been written. Files chosen from the gallery are
                            // left untouched.
                            if (isTemporary) {
                                File tempFile = new File(attachmentPath);

                                tempFile.delete();
                            }
                        }
                        else {
                            Toast.makeText(activity,
                                    activity.getString(R.string.agenttoServices_bodyguard_service_incident_invalidChosenImage),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Logger.error("Compression error", "Error compressing image.", e);
                    }
                }

                if (requestCode == VIDEO_REQUEST_CODE || requestCode == REQUEST_AUDIO_PICK) {
                    try {
                        Uri videoUri = null;
                        // data is dereferenced without a null check here. A null intent throws,
                        // and the outer catch logs it.
                        videoUri = data.getData();

                        String mimeType;
                        try {
                            attachmentPath = MediaFileUtils.getFilePathFromUri(videoUri, activity);
                            mimeType = MediaFileUtils
                                    .getMimeTypeFromPath(attachmentPath.toLowerCase());
                        } catch (Exception e) {
                            /*
                              * Fallback: resolve the file path through the media store.
                              */
                            videoUri = data.getData();
                            final int takeFlags = data.getFlags()
                                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            String wholeID = videoUri.getLastPathSegment();
                            String[] splits = wholeID.split(":");
                            String id = splits[1];
                            String[] column = {MediaStore.Images.Media.DATA};
                            String sel = MediaStore.Images.Media._ID + "=?";

                            // The first part of the document id chooses the table: "audio" queries
                            // audio media, and anything else queries video media. The external
                            // tables are used when storage is mounted, the internal ones
                            // otherwise.
                            boolean mounted = Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
                            Uri imageUri = "audio".equals(splits[0])
                                    ? (mounted ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI)
                                    : (mounted ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI);
                            Cursor cursor = activity.managedQuery(imageUri, column,
                                    sel, new String[]{id}, null);
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor
                                        .getColumnIndex(column[0]);
                                attachmentPath = cursor.getString(columnIndex);
                            }
                            mimeType = MediaFileUtils
                                    .getMimeTypeFromPath(attachmentPath.toLowerCase());
                        }

                        // File.length returns 0 for a missing file, so an unresolved path passes
                        // the size check and is then judged by its mime type.
                        File videoFile = new File(attachmentPath);

                        if (videoFile.length() < MAX_FILE_SIZE_BYTES) {
                            if (MediaFileUtils.isSupportedMimeType(mimeType)) {

                                Initiative entry = null;

                                // The kind of message follows the mime prefix. A supported type
                                // that starts with neither "video" nor "audio" creates nothing.
                                if (mimeType.startsWith("video")) {
                                    entry = createVideoMessage(
                                            activity, occurrence.getId(),
                                            Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId());
                                } else if (mimeType.startsWith("audio")) {
                                    entry = createAudioMessage(
                                            activity, occurrence.getId(),
                                            Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId());
                                }

                                if (entry != null) {
                                    // The chosen file's own path is stored as data. Unlike photos,
                                    // no copy is made.
                                    entry.setData(attachmentPath);
                                    entry.save();
                                    initiativeRowIds.add(entry.getId());
                                }
                            }
                            else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.agenttoServices_bodyguard_service_incident_invalidChosenImage),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(activity,
                                    activity.getString(R.string.agenttoServices_bodyguard_service_incident_filetoobig),
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        Logger.error("Compression error", "Error attaching video.", e);
                    }
                }

                // This runs for every RESULT_OK, including one whose attachment failed or was
                // rejected.
                Intent initiativeIntent = new Intent(activity, InitiativeQueueService.class);
                activity.startService(initiativeIntent);
                attachmentPath = null;
            // Falls through from RESULT_OK. With no category chosen (categoryKey is -1), control
            // continues into case RESULT_CANCEL and finishes the activity. With a category, it stops here.
            case 100:
                if (categoryKey != -1) {
                    break;
                }
            // Reached directly on a cancel from the picker, or by falling through from RESULT_OK
            // while no category is set.
            case CategoryPicker.RESULT_CANCEL:
                activity.finish();
                break;
            case CategoryPicker.RESULT_SELECTED:
                {
                    // The default of -1 equals the "no category" value, so a missing extra while
                    // no category is chosen changes nothing.
                    long selectedKey = data.getLongExtra("bodyguard_occurrence_extra_selected_key", -1);
                    if (categoryKey != selectedKey) {
                        categoryName = data.getStringExtra("bodyguard_occurrence_extra_selected_value");
                        categoryKey = selectedKey;

                        // The occurrence is re-read before the category is written so that the
                        // newest stored row is updated. onCategoryChanged then runs with the new
                        // key.
                        this.occurrence = Occurrence.findById(activity, Occurrence.class, this.occurrence.getId());
                        this.occurrence.setCategoryRowId(categoryKey);
                        this.occurrence.save();

                        onCategoryChanged(selectedKey);
                    }
                }
                break;
        }
    }

    /**
     * Images table for the media store fallback: the internal content URI when external storage is
     * not mounted, the external one otherwise.
     */
    private Uri mediaStoreUri() {
        if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }

        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Only occurrences whose status is TEMPORARY are deleted. The field still refers to the
     * deleted object afterwards.
     */
    public void discardTemporaryOccurrence() {
        // se a ocorrencia eh temporária, apaga ela.
        if (occurrence != null) {
            if (occurrence.getStatus() == OccurrenceStatus.TEMPORARY) {
                occurrence.delete();
            }
        }
    }

    /**
     * The array is sized from file.length cast to int. The loop keeps reading until the array is
     * full or the stream ends. For a 3,000-byte file, reads of 2,048 and then 952 bytes bring the
     * offset to 3,000 and stop the loop. The stream is closed in the finally block even if a read
     * throws.
     */
    private byte[] readFileBytes(String filepath) throws IOException {
        File file = new File(filepath);
        FileInputStream is = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int)file.length()];
            int offset = 0;
            int count;
            while (offset < bytes.length
                    && (count = is.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += count;
            }
            return bytes;
        } finally {
            is.close();
        }
    }

    /**
     * Hook called from onActivityResult after a newly selected category has been saved.
     */
    protected void onCategoryChanged(long categoryKey) {
    }

    /**
     * A subclass can return null from createCategoryIntent, in which case the click does nothing.
     */
    public void changeCategory_onClick(View view) {
        Intent intent = createCategoryIntent();
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CHANGE_CATEGORY);
        }
    }

    public void shutDown_onClick(View view) {
    }

    /**
     * Offers the installed image content pickers in a chooser whose title is localized.
     */
    protected void openGalleryChooser() {
        Intent photoPickIntent = new Intent();
        photoPickIntent.setType("image/*");
        photoPickIntent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(
                Intent.createChooser(
                        photoPickIntent,
                        activity.getString(
                                R.string.agenttoServices_bodyguard_service_incident_galleryChooserTitle)),
                REQUEST_GALLERY_CHOOSER);
    }

    /**
     * Adds the occurrence row id and the current user's stakeholder row id to the caller's intent.
     * getId is called directly on the lookup result.
     */
    public void startOccurrenceActivity(Intent intent) {
        long occurrenceId = occurrence.getId();

        intent.putExtra("occurrence_id",
                occurrenceId);
        intent.putExtra("occurrence_initiator_stakeholder_id",
                Stakeholder.findByOccurrenceForCurrentUser(activity, occurrenceId).getId());

        activity.startActivityForResult(intent, REQUEST_OCCURRENCE_ACTIVITY);
    }

    /**
     * Starts the loader at most once per non-null field, which also limits what reload can do.
     */
    private void startInitiativeSync() {
        if (initiativeSyncTask == null) {
            initiativeSyncTask = new OccurrenceDataLoader(this);

            initiativeSyncTask.execute();
        }
    }

    /**
     * Creates and runs the InitiativesFetchTask only when none has been created yet.
     */
    void loadStakeholders()
    {
        if(mediaSyncTask == null) {
            mediaSyncTask = new InitiativesFetchTask(this);
            mediaSyncTask.execute();
        }
    }

    /**
     * Expects a raw list of Pair<Stakeholder, Individual>. The cast is unchecked, so an element of
     * another type fails with ClassCastException inside the loop. A null list is ignored, and null
     * markers, from stakeholders of other occurrences, are skipped.
     */
    public void addMessageViews(LinkedList stakeholders) {
        if (stakeholders == null) {
            return;
        }
        for (Pair<Stakeholder, Individual> pair : (LinkedList<Pair<Stakeholder, Individual>>)
                stakeholders) {
            StakeholderMapPoint marker = createMessageView(pair.first, pair.second);

            if (marker != null) {
                activity.addItems(new MapPointItem[] { marker });
            }
        }
    }

    /**
     * Default type name, which subclasses can override.
     */
    public String getTypeName() {
        return "unknown";
    }

    public abstract Occurrence getOccurrence();

    public abstract Intent createCategoryIntent();

    public abstract long getOrCreateUserStakeholderRowId();

    /**
     * The text is stored as both data and title, and newMessage makes the entry ENQUEUED. This
     * entry is not added to initiativeRowIds.
     */
    public void sendTextMessage(String text) {
        Initiative entry = newMessage(
                activity, occurrence.getId(),
                Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId());
        entry.setInitiativeKind(MessageType.MESSAGE);
        entry.setData(text);
        entry.setTitle(text);
        entry.save();

        Intent initiativeIntent = new Intent(activity, InitiativeQueueService.class);
        activity.startService(initiativeIntent);
    }

    /**
     * All initiatives of the occurrence are marked read first. The notification is then cancelled
     * by the pair of the occurrence's id string as tag and the fixed id.
     */
    public void cancelNotification() {
        Initiative.markAsRead(activity, occurrence.getId());

        NotificationManager notifMgr = (NotificationManager)activity.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notifMgr.cancel(occurrence.getOccurrenceId(), 4637770);
    }

    /**
     * Called by restoreState, whose result feeds addMessageViews, so it must return
     * Pair<Stakeholder, Individual> elements or null.
     */
    abstract public LinkedList getStakeholderPairs();

    /**
     * Uses initiatorStakeholderRowId as the sender rather than looking up the current user, so
     * that field must be set first. The category is stored as a decimal string, the same form
     * processInitiativesJson parses for OCCURRENCE_CATEGORY.
     */
    protected Initiative createCategoryMessage(Context context, int category, String title) {
        Initiative entry = newMessage(context, occurrence.getId(), initiatorStakeholderRowId);
        entry.setInitiativeKind(MessageType.OCCURRENCE_CATEGORY);
        entry.setTitle(title);
        entry.setData(String.valueOf(category));
        entry.save();

        return entry;
    }

    /**
     * Queues a CONFIRMATION entry from the current user's stakeholder, with a localized title, and
     * starts the queue service.
     */
    public void sendNotifyingMessage() {
        Initiative entry = newMessage(
                activity, occurrence.getId(),
                Stakeholder.findByOccurrenceForCurrentUser(activity, occurrence.getId()).getId());
        entry.setInitiativeKind(MessageType.CONFIRMATION);
        entry.setTitle(activity.getString(R.string.agenttoServices_bodyguard_service_incident_notifying_protectors));
        entry.save();

        Intent initiativeIntent = new Intent(activity, InitiativeQueueService.class);
        activity.startService(initiativeIntent);
    }

    /**
     * Returns null when no occurrence is loaded or the stakeholder belongs to another one. The
     * current user always gets a PointMarkerView that carries the occurrence status. Organizations
     * come next, then contacts with a known Individual, and finally plain persons.
     */
    public StakeholderMapPoint createMessageView(Stakeholder stakeholder, Individual individual) {
        if (occurrence == null || stakeholder.getOccurrenceRowId() != occurrence.getId()) {
            return null;
        }

        StakeholderMapPoint view = null;

        if (stakeholder.getPersonId().equals(this.currentPersonId)) {
            view = new PointMarkerView(stakeholder, activity, occurrence.getStatus());
        }
        else if (stakeholder.getStakeholderCategory() == StakeholderCategory.ORGANIZATION) {
            view = new OrganizationStakeholderMapPoint(stakeholder, activity);
        }
        else {
            if (individual != null) {
                view = new ContactStakeholderMapPoint(stakeholder, activity, individual);
            } else {
                view = new PersonStakeholderMapPoint(stakeholder, activity);
            }
        }

        return view;
    }

    /**
     * Looks up an existing map item whose key is the stakeholder's row id as a string. It returns
     * null for stakeholders of other occurrences.
     */
    public StakeholderMapPoint findMessageView(Stakeholder stakeholder) {
        if (occurrence != null && stakeholder.getOccurrenceRowId() == occurrence.getId()) {
            return (StakeholderMapPoint) activity.getItem(String.valueOf(stakeholder.getId()));
        }
        else {
            return null;
        }

    }

    /**
     * Defaults for an outgoing entry: already read, ENQUEUED, sent by "you", dated now, and
     * carrying the last buffered or last known position when one exists. The caller sets the kind
     * and saves the entry.
     */
    protected static Initiative newMessage(Context context, long occurrenceId, long stakeholderId) {
        Initiative entry = new Initiative(context);
        entry.setRead(true);
        entry.setStatus(MessageStatus.ENQUEUED);
        entry.setOccurrenceRowId(occurrenceId);
        entry.setStakeholderRowId(stakeholderId);
        entry.setStakeholderName(context.getString(R.string.shell_you));
        entry.setEntryDate(new Date());

        Position position = (Position) PositionBuffer.loadFromFile().getLastOrDefault(context);

        if (position != null) {
            entry.setPosition(position.toReport());
        }

        return entry;
    }

    /**
     * Static entry point that lets other code in the package run the private JSON processing on a
     * given controller.
     */
    static int processInitiativesJsonWrapper(OccurrenceController2 controller, Context context, String json) {
        return controller.processInitiativesJson(context, json);
    }

    /**
     * Returns the number of elements processed, or -1 on a JSONException. Elements handled before
     * a failure stay saved, and the finally block saves the occurrence either way. Exceptions of
     * other types propagate after that save.
     */
    private int processInitiativesJson(Context context, String json) {
        try {
            synchronized (Initiative.mInitiativeLock) {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();

                // The last element's InitiativeId becomes the occurrence's lastInitiativeId before
                // the loop runs. An empty array makes getJSONObject(-1) throw a JSONException, so
                // the method returns -1.
                JSONObject obj = jsonArray.getJSONObject(length-1);
                this.occurrence.setLastInitiativeId(obj.getString("InitiativeId"));

                for (int i = 0; i < length; i++) {
                    JSONObject jrsponse = jsonArray
                            .getJSONObject(i);

                    String initiativeId = jrsponse
                            .getString("InitiativeId");

                    // InitiativeType is an ordinal into MessageType.values(): 0 is the first
                    // declared constant. An out-of-range value throws
                    // ArrayIndexOutOfBoundsException, which this method does not catch.
                    MessageType initiativeType = MessageType.values()[(jrsponse
                            .getInt("InitiativeType"))];
                    Date entryDate = DateFormatter
                            .parseDate(jrsponse.getString("EntryDate"));
                    String personId = jrsponse.getString("PersonId");
                    String stakeholderName = jrsponse.getString("StakeholderName");
                    String data = jrsponse.getString("Data");
                    String title = jrsponse.getString("Title");
                    // optDouble yields NaN when a coordinate is missing. optInt yields 0 for a
                    // missing unit id, which selects ContactKind.Person.
                    Double latitude = jrsponse.optDouble("Latitude");
                    Double longitude = jrsponse.optDouble("Longitude");
                    int organizationUnitId = jrsponse.optInt("OrganizationUnitId");

                    ContactKind scope = organizationUnitId == 0 ? ContactKind.Person : ContactKind.Organization;
                    Position2 position = null;

                    // Double.equals compares bit patterns, so unlike == it does treat NaN as equal
                    // to NaN. A position is built only when both coordinates are present.
                    if (!(latitude.equals(Double.NaN) || longitude.equals(Double.NaN))) {
                        position = new Position2();
                        position.setLatitude(latitude);
                        position.setLongitude(longitude);
                    }

                    long occurrenceId = this.occurrence.getId();

                    // Rows are matched by server InitiativeId, so fetching the same element again
                    // updates the existing row instead of adding a duplicate.
                    Initiative empty = Initiative.findByInitiativeId(context, initiativeId);
                    Initiative entry;

                    if (empty == null) {
                    entry = new Initiative(context);
                    }
                    else {
                        entry = empty;
                    }

                    entry.setOccurrenceRowId(occurrenceId);
                    // The user's own entries become SENT and read, and everyone else's become
                    // RECEIVED and unread. AUDIO entries become WAITING_MEDIA_CONTENT in both
                    // cases because their content is requested separately below.
                    if (personId.equals(this.currentPersonId)) {
                        entry.setStatus(initiativeType == MessageType.AUDIO ? MessageStatus.WAITING_MEDIA_CONTENT : MessageStatus.SENT);
                        entry.setRead(true);
                    } else {
                        entry.setStatus(initiativeType == MessageType.AUDIO ? MessageStatus.WAITING_MEDIA_CONTENT : MessageStatus.RECEIVED);
                        entry.setRead(false);
                    }

                    entry.setInitiativeId(initiativeId);
                    entry.setData(data);
                    entry.setInitiativeKind(initiativeType);
                    entry.setTitle(title);
                    entry.setEntryDate(entryDate);
                    entry.setStakeholderName(stakeholderName);

                    // Finds or creates the sender's stakeholder row for this occurrence, which may
                    // include the reported position, and links the entry to it.
                    Stakeholder stakeholder = Initiative.getOrCreate(context, personId, organizationUnitId, scope,
                            stakeholderName, occurrenceId, position);
                    entry.setStakeholderRowId(stakeholder.getId());
                    if (position != null) {
                        entry.setPosition(position);
                    }
                    entry.save();

                    if (initiativeType == MessageType.OCCURRENCE_CATEGORY) {
                        // data must be an integer here. A NumberFormatException is not caught. The
                        // category and its display name change only when the category differs from
                        // the occurrence's current one.
                        int categoryId = Integer.parseInt(data);
                        OccurrenceCategory category = OccurrenceCategory
                                .findByCategoryId(context, categoryId);

                        if (category != null) {
                            if (category.getId() != this.occurrence.getCategoryRowId()) {
                                categoryKey = category.getId();
                                categoryName = activity
                                        .getString(activity
                                                .getResources().getIdentifier(
                                                        category.getName2(), "string",
                                                        activity.getPackageName()));
                                this.occurrence.setCategoryRowId(category.getId());
                            }
                        }
                    }
                    else if (initiativeType == MessageType.OCCURRENCE_FINALIZATION) {
                        // Ends the occurrence, deactivates its Panic notification item and cancels
                        // that notification, using the "Panic" tag and the item's row id. The item
                        // is used without a null check.
                        this.occurrence.setStatus(OccurrenceStatus.TERMINATED);

                        NotificationItem item = NotificationItem.findByGroupRowId(context, occurrenceId,
                                NotificationCategory.Panic);
                        item.setIsActive(false);
                        item.save();
                        NotificationManager notifMgr = (NotificationManager)context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        notifMgr.cancel("Panic", (int) item.getId());
                    }
                    else if (initiativeType == MessageType.OCCURRENCE_PUBLISH) {
                        // Once RECKONED, setOccurrenceState refuses to move the occurrence back to
                        // RECKONING.
                        this.occurrence.setOccurenceScope(OccurrenceScope.RECKONED);
                    } else if (initiativeType == MessageType.OCCURRENCE_DESCRIPTION) {
                        this.occurrence.setDescription(data);
                    } else if (initiativeType == MessageType.STAKEHOLDER_LEFT) {
                        stakeholder.setStatus(InvitationStatus.LEFT);
                        stakeholder.save();
                    } else if (initiativeType == MessageType.OCCURRENCE_VISUALIZATION) {
                        // A view of the occurrence marks the sender as ACKNOWLEDGED and flags the
                        // row with markInvalid before saving.
                        stakeholder.setStatus(InvitationStatus.ACKNOWLEDGED);
                        stakeholder.markInvalid();
                        stakeholder.save();
                    } else if (initiativeType == MessageType.OCCURRENCE_INVITATION) {
                        try {
                            // The data holds JSON with STKTP ("O" for an organization, anything
                            // else for a person), STKID and STKNM. The id is also parsed as the
                            // unit id, which is -1 when it is not numeric. Errors are caught here,
                            // so the rest of the batch still runs.
                            String data2 = entry.getData();
                            JSONObject jobj = new JSONObject(data2);

                            ContactKind scope2 = jobj.getString("STKTP").equals("O")
                                    ? ContactKind.Organization : ContactKind.Person;
                            String contactId2 = jobj.getString("STKID");
                            String contactName2 = jobj.getString("STKNM");

                            Initiative.getOrCreate(context, contactId2, parseIntSafe(contactId2), scope2,
                                    contactName2, this.occurrence.getId(), null, InvitationStatus.NOTIFIED);
                        }
                        catch (JSONException je) {
                            Logger.error("InitiativeReceiver", "error parsing stakeholder_left initiative", je);
                        }
                    }
                    else if (initiativeType == MessageType.AUDIO &&
                            entry.getInitiativeKind() == MessageType.AUDIO) {
                        MediaContent mediaContent = createMediaRequest(context, personId, occurrenceId, entry.getId(), MediaType.AUDIO);
                        mediaContent.save();
                        Intent initiativeIntent = new Intent(context, MediaQueueService.class);
                        context.startService(initiativeIntent);
                    }
                }

                return length;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        finally {
            // Runs on success and on failure, so the lastInitiativeId and any category, status,
            // scope or description changes made so far are stored.
            this.occurrence.save();
        }

        return -1;
    }

    /**
     * Builds an unsaved, ENQUEUED media transfer record for one initiative, with an empty path and
     * a sent offset of 0. The caller saves it.
     */
    private MediaContent createMediaRequest(Context context, String personId, long occurrenceRowId, long initiativeRowId, MediaType mediaType) {
        MediaContent mediaContent = new MediaContent(context);
        mediaContent.setInitiativeRowId(initiativeRowId);
        mediaContent.setLength(100);
        mediaContent.setMediaStatus(TransferStatus.ENQUEUED);
        mediaContent.setMediaType(mediaType);
        mediaContent.setOccurrenceRowId(occurrenceRowId);
        mediaContent.setPath("");
        mediaContent.setSenderId(personId);
        mediaContent.setSentOffset(0);

        return mediaContent;
    }

    /**
     * Returns -1 for any input Integer.parseInt rejects: "42" gives 42, while "abc" and null both
     * give -1.
     */
    private int parseIntSafe(String data) {
        try {
            return Integer.parseInt(data);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * False when no occurrence is loaded. True for any status other than OPEN, RUNNING and
     * TEMPORARY, for example the TERMINATED status set on finalization.
     */
    public boolean isClosed() {
        return occurrence != null
                && occurrence.getStatus() != OccurrenceStatus.OPEN
                && occurrence.getStatus() != OccurrenceStatus.RUNNING
                && occurrence.getStatus() != OccurrenceStatus.TEMPORARY;
    }

    /**
     * Combines camera apps with gallery pickers under the single code REQUEST_IMAGE_CAPTURE.
     * onActivityResult tells them apart by whether a data Uri comes back.
     */
    public void openPhotoPicker() {

        List<Intent> galleryIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The captured picture is written to a temporary file
        File f = createImageFile();
        if (f != null) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        }

        // We query for available image capture apps wanting to answer our intent
        PackageManager packageManager = activity.getPackageManager();
        // Camera apps are offered only when the output file exists. Otherwise only gallery pickers
        // appear.
        List<ResolveInfo> listCam = f != null
                ? packageManager.queryIntentActivities(captureIntent, 0)
                : new ArrayList<ResolveInfo>();
        // Each camera app gets its own copy of the capture intent, bound to its component, so that
        // each can be listed as an initial entry in the chooser.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            galleryIntents.add(intent);
        }
        // Create an Intent to get a file
        Intent photoPickIntent = new Intent();
        photoPickIntent.setType("image/*");
        photoPickIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent

                = Intent.createChooser(photoPickIntent, activity.getString(R.string
                .agenttoServices_bodyguard_service_incident_galleryChooserTitle));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[]{}));

        activity.startActivityForResult(chooserIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Follows the same chooser pattern as openPhotoPicker, but the capture intent gets no output
     * file, so its result is expected as a data Uri.
     */
    public void openVideoPicker() {

        List<Intent> galleryIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Low quality and a size limit for the recording
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) MAX_FILE_SIZE_BYTES);

        // We query for available camera apps wanting to answer our intent
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            galleryIntents.add(intent);
        }
        // Create an Intent to get a file
        Intent photoPickIntent = new Intent();
        photoPickIntent.setType("video/*");
        photoPickIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent

                = Intent.createChooser(photoPickIntent, activity.getString(R.string
                .agenttoServices_bodyguard_service_incident_videoChooserTitle));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, galleryIntents.toArray(new Parcelable[]{}));

        activity.startActivityForResult(chooserIntent, VIDEO_REQUEST_CODE);
    }

    /**
     * Opens a plain audio GET_CONTENT request without a chooser or a camera option.
     */
    public void openAudioPicker() {
        // Create an Intent to get a file
        Intent photoPickIntent = new Intent();
        photoPickIntent.setType("audio/*");
        photoPickIntent.setAction(Intent.ACTION_GET_CONTENT);

        activity.startActivityForResult(photoPickIntent, REQUEST_AUDIO_PICK);
    }
    /**
     * Builds a path of the form external storage + occurrence folder + "/pict_" + current
     * milliseconds + ".jpg", and sets attachmentPath to it even when creation later fails. Returns
     * null when storage is not mounted, when the file already exists, or when creation throws.
     */
    private File createImageFile() {
        // Retrieve the right folder
        final String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            attachmentPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + Initiative.getOccurrenceFolder(occurrence.getId()) + "/pict_" + System.currentTimeMillis()+ ".jpg";

            File file = new File(attachmentPath);

            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    return file;
                }
            } catch (IOException e) {
                Logger.error("OccurrenceController", "Could not create tmp picture file.",
                        e);
            }
        }
        return null;
    }

    /**
     * Has an effect only while initiativeSyncTask is null.
     */
    public void reload() {
        startInitiativeSync();
    }

    /**
     * A positive row id takes precedence over the string id. With neither extra, the current
     * occurrence is left as it is.
     */
    public void loadFromIntent() {
        Intent i = activity.getIntent();

        long groupRowId = i.getLongExtra("EXTRA_GROUP_ROW_ID", -1);
        String groupId = i.getStringExtra("EXTRA_GROUP_ID");

        if (groupRowId > 0) {
            occurrence = Occurrence.findById(activity, Occurrence.class, groupRowId);
        }
        else if (groupId != null) {
            occurrence = Occurrence.findByOccurrenceId(activity, groupId);
        }
    }
}
