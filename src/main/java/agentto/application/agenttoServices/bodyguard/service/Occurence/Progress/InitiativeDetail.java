/*
 * Shows one initiative of an occurrence at a time and lets up/down buttons step through all of
 * that occurrence's initiatives. onCreate loads the starting initiative from the intent extras and
 * finds its index in rowIds; refreshView then fills the header, status icon, description and
 * content area according to the initiative's kind and status. Static accessors give helper objects
 * built with this activity access to rowIds, initiative and position, and reload re-reads the
 * initiative at the current position. While the activity lives it is registered with
 * InitiativeReceiver. Upload progress arrives through onProgress and onComplete, which pass work
 * to progressHandler as messages and a delayed dismissRunnable.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.DateFormatter;
import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.InitiativeReceiver;
import agentto.application.agenttoServices.bodyguard.service.Occurence.Initiatives.MediaQueueService;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.InitiativeListener;
import agentto.UploadListener;
import agentto.DecrementClickListener;
import agentto.IncrementClickListener;
import agentto.InitiativeDetailHandler;
import agentto.InitiativeDataLoader;
import agentto.OpenFileClickListener;
import agentto.BitmapLoadTask;
import agentto.OccurrenceCategory;
import agentto.Initiative;
import agentto.MediaContent;
import agentto.MessageStatus;
import agentto.MessageType;
import agentto.FeatureCategory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.LinkedList;

public class InitiativeDetail extends AgenttoActivity implements InitiativeListener, UploadListener {
	/**
	 * Intent extra holding the occurrence row id; when absent it reads as -1.
	 */
	public static final String OCCURRENCE_ROW_ID_KEY = "occurrence_row_id";
	/**
	 * Intent extra holding the row id of the initiative to show first; when absent it reads as -1.
	 */
	public static final String INITIAL_ROW_ID_KEY = "initiative_detail_initial_row_id";
	/**
	 * Raw list of Long row ids for the occurrence's initiatives, in display order; position
	 * indexes into it, and addRowFirst prepends to it.
	 */
	private LinkedList rowIds;
	private Initiative initiative;
	/**
	 * Index in rowIds of the initiative on screen; it stays 0 when the starting row id is not in
	 * the list.
	 */
	private int position;
	private long occurrenceRowId;
	
	private TextView descriptionView;
	private ImageButton upButton;
	
	/**
	 * Built at field initialisation with this activity, so it exists before onCreate attaches it
	 * to the up button.
	 */
	View.OnClickListener upClickListener = new DecrementClickListener(this);

	private ImageButton downButton;	
	View.OnClickListener downClickListener = new IncrementClickListener(this);
	private TextView messageView;
	private ImageView playIcon;
	
	/**
	 * Message what codes for progressHandler; onProgress sends MSG_PROGRESS.
	 */
	public static final int MSG_PROGRESS =1;
	public static final int MSG_PROGRESS_DONE =2;
	
    private Handler progressHandler = new InitiativeDetailHandler(this); 
    
    /**
     * Posted by onComplete after a delay and removed from progressHandler in onDestroy.
     */
    private Runnable dismissRunnable = new InitiativeDataLoader(this);
    
	/**
	 * Static accessors let helper classes read and change this activity's navigation state without
	 * direct field access.
	 */
	public static LinkedList getRowIds(InitiativeDetail activity) {
		return activity.rowIds;
	}	

	public static void setInitiative(InitiativeDetail activity,
			Initiative initiative) {
		activity.initiative = initiative;
	}	
	
	public static Initiative getInitiative(InitiativeDetail activity) {
		return activity.initiative;
	}

	public static int getPosition(InitiativeDetail activity) {
		return activity.position;
	}	

	public static void setPosition(InitiativeDetail activity, int position) {
		activity.position = position;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or the button lookups return
		// nothing to attach listeners to.
		setContentView(R.layout.occurrence_initiative_detail);
		
		upButton = (ImageButton) findViewById(R.id.occurrence_dossier_details_button_up);
		upButton.setOnClickListener(upClickListener );

		downButton = (ImageButton) findViewById(R.id.occurrence_dossier_details_button_down);
		downButton.setOnClickListener(downClickListener );
		
		Intent intent = getIntent();
		occurrenceRowId = intent.getLongExtra(OCCURRENCE_ROW_ID_KEY, -1);
		Class<Initiative> clazz = Initiative.class;
		long rowId = intent.getLongExtra(INITIAL_ROW_ID_KEY, -1);
		// The starting initiative is loaded by row id; refreshView skips all binding if this
		// leaves initiative null.
		initiative = Initiative
				.findById(this, clazz, rowId);
		rowIds = Initiative.getInitiativeRowIds(this, occurrenceRowId);
		// Linear search that turns the starting row id into an index, for example rowIds [42, 17,
		// 9] with rowId 17 gives position 1; the cast unboxes because the list is raw.
		for( int i=0;i< rowIds.size();i++ ){
			long saved = (Long) rowIds.get(i);
			if( saved == rowId ){
				position = i;
					break;
			}
		}
		// Views are bound before this activity registers for InitiativeReceiver callbacks, and
		// super.onCreate runs only after all of this.
		refreshView();
		InitiativeReceiver.finishCoordination(this);
		InitiativeReceiver.addListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Uploads are aimed at the current initiative and occurrence while the screen is in front;
		// onPause clears this with MediaQueueService.reset.
		MediaQueueService.setUploadTarget(this, this.initiative.getId(), occurrenceRowId);
		bindDescription();
        super.onResume();
        // Runs after super.onResume so these header bar settings are applied after the base class
        // has resumed.
        headerBar.setButtonsEnabled(false);
        headerBar.setButtonVisibility(0,View.GONE);
	}
	
	
	@Override
	protected void onDestroy() {
		// Drops a pending dismissRunnable so it cannot run after the activity is destroyed.
		progressHandler.removeCallbacks(dismissRunnable);
		InitiativeReceiver.removeListener(this);
		InitiativeReceiver.slideDownIfPanic(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		MediaQueueService.reset();
		super.onPause();
	}

	public static void reload(InitiativeDetail activity) {
		activity.reloadInitiative();
	}

	private void reloadInitiative() {
		// Re-reads by rowIds.get(position), so any change made to position through setPosition
		// takes effect here.
		Initiative initiative = Initiative.findById(this, Initiative.class, (Long)rowIds.get(position));
		this.initiative = initiative;
		refreshView();
	}
	
	public void refreshView() {
		if(initiative!=null){
			descriptionView = (TextView) findViewById(R.id.occurrence_dossier_details_info_description);
			ViewGroup layout = (ViewGroup) findViewById(R.id.occurrence_dossier_details_item);

			bindPersonName();
			bindDateTime();
			updateStatusIcon();
			// Opaque near-black ARGB colour for the person name.
			setPersonNameColor(0xFF0A0A0A);

			
			bindDescription();
			
			RelativeLayout content = (RelativeLayout)layout.findViewById(R.id.occurrence_dossier_details_info_content);
			messageView = (TextView)content.findViewById(R.id.occurrence_dossier_details_info_message);
			playIcon = (ImageView)content.findViewById(R.id.occurrence_dossier_details_info_play);
				// Chooses the content binding by kind: PHOTO, VIDEO not yet RECEIVED, and AUDIO
				// get media views; everything else, including RECEIVED videos, goes to bindText.
				if(initiative.getInitiativeKind() == MessageType.PHOTO){
					bindPhoto(content);
			
				}else if(initiative.getInitiativeKind() == MessageType.VIDEO && initiative.getStatus()!=MessageStatus.RECEIVED){
					bindVideo(content);
					
				}else if(initiative.getInitiativeKind() == MessageType.AUDIO){
					bindAudio(content);
					
				}
				else{
					bindText(content);
					// Only initiatives shown as text are marked read and saved when displayed.
					initiative.setRead(true);
					initiative.save();
				}
	
			
			// Done last so the buttons match the position after any list changes.
			updateNavButtons();
		}
		
	}
	
	private void updateStatusIcon() {
		View occurrenceStatusBg = findViewById(R.id.occurrence_status_bg);
		ImageView occurrenceStatusImage = (ImageView)findViewById(R.id.occurrence_status);
		// Stops a rotation left over from a previously shown ENQUEUED initiative, because the same
		// views are reused when navigating.
		occurrenceStatusImage.clearAnimation();
		MessageStatus status = this.initiative.getStatus();
		// RECEIVED initiatives show no status badge; every other status maps to success, waiting
		// or error artwork below.
		if( status == MessageStatus.RECEIVED ){
			occurrenceStatusBg.setVisibility(View.INVISIBLE);
			occurrenceStatusImage.setVisibility(View.INVISIBLE);
		}else {
			occurrenceStatusBg.setVisibility(View.VISIBLE);
			occurrenceStatusImage.setVisibility(View.VISIBLE);
			int bgId;
			int imageId;
			switch( status ){
				case SENT:
					bgId = R.drawable.bg_status_sucess;
					imageId = R.drawable.ic_status_sucess;
					break;
				case ENQUEUED: case LOCAL: case WAITING_MEDIA_CONTENT:
					bgId = R.drawable.bg_status_waiting;
					imageId = R.drawable.ic_status_waiting;
					break;
				default:// FAILED, PENDING
					bgId = R.drawable.bg_status_error;
					imageId = R.drawable.ic_status_error;
					break;
			}
			occurrenceStatusBg.setBackgroundResource(bgId);
			occurrenceStatusImage.setImageResource(imageId);
			// Only ENQUEUED gets the endless rotation on top of the waiting icon.
			if( status == MessageStatus.ENQUEUED ){
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinte);
				occurrenceStatusImage.startAnimation(rotation);
			}
		}
	}

	
	private void updateNavButtons() {
		// Up is disabled on the first item and down on the last, for example position 2 in a
		// three-item list disables down.
		upButton.setEnabled(position !=0);
		downButton.setEnabled(position != (rowIds.size()-1));
	}
	
	private void bindText(RelativeLayout content){
		// The image view may still hold a photo or video from the previous initiative, so it is
		// reset to full size and hidden.
		ImageView imageView = (ImageView)content.findViewById(R.id.occurrence_dossier_details_info_image);
		imageView.clearAnimation();
		LayoutParams params = imageView.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		imageView.setLayoutParams(params);
		imageView.setVisibility(View.GONE);
		playIcon.setVisibility(View.GONE);
		content.setBackgroundResource(R.drawable.details_box);
		messageView.setVisibility(View.VISIBLE);
		
		boolean invalidCoordMessage =false;
		String title = this.initiative.getError();
		// A FAILED initiative with a non-empty error shows its title as the description and the
		// error text as the message, skipping the kind-specific text below.
		invalidCoordMessage = initiative.getStatus()==MessageStatus.FAILED && title!=null && !title.equals("");
		if(invalidCoordMessage){
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(initiative.getTitle());
			messageView.setText(title);
		}

		
		if (invalidCoordMessage==false) {
			if (initiative.getInitiativeKind()==MessageType.MESSAGE) {
				messageView.setText(initiative.getData());
            }else if (initiative.getInitiativeKind()==MessageType.OCCURRENCE_DESCRIPTION) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(initiative.getTitle());
				messageView.setText(initiative.getData());
            }else if (initiative.getInitiativeKind()==MessageType.SYSTEMMESSAGE) {
				descriptionView.setVisibility(View.GONE);
				messageView.setText(initiative.getData());
            }else if (initiative.getInitiativeKind()==MessageType.OCCURRENCE_CATEGORY) {
				// The data holds a numeric category id; the category's getName2 value is then
				// looked up as a string resource name in this package.
				OccurrenceCategory occurrenceCategory = OccurrenceCategory.findByCategoryId(this, Integer.parseInt(initiative.getData()));
				if(occurrenceCategory!=null) {
					int stringIdCategory = getResources().getIdentifier(occurrenceCategory.getName2(), "string", getPackageName());
					messageView.setText(stringIdCategory);
				}
            }else if( initiative.getInitiativeKind()==MessageType.AUDIO || initiative.getInitiativeKind()==MessageType.VIDEO) {
				// From refreshView only RECEIVED videos reach this branch, which shows the title
				// and a placeholder string instead of media.
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(initiative.getTitle());
				String data = initiative.getInitiativeKind()==MessageType.AUDIO?getString(R.string.temporary_initiative_data_audio):getString(R.string.temporary_initiative_data_video);
				messageView.setText(data);
            }else {
            	descriptionView.setVisibility(View.GONE);
            	messageView.setText(initiative.getTitle());
            }
		} 
	}
	
	private void bindPhoto(RelativeLayout content) {
		content.setBackgroundColor(Color.TRANSPARENT);
		messageView.setVisibility(View.GONE);
		
		// The cancel button is hidden whenever a photo is shown.
		TextView cancelButton = (TextView) findViewById(R.id.occurrence_dossier_details_cancel_button);
		cancelButton.setVisibility(View.GONE);
		
		playIcon.setVisibility(View.GONE);
		
		ImageView imageView = (ImageView)content.findViewById(R.id.occurrence_dossier_details_info_image);
		imageView.setVisibility(View.VISIBLE);
		content.setPadding(0, 0, 0, 0);
		// The bitmap is loaded off the UI thread by BitmapLoadTask using the current row id, so
		// the image appears after this method returns.
		new BitmapLoadTask(this,imageView).execute((Long)rowIds.get(position));
		
	}

	private void bindVideo(RelativeLayout content) {
		messageView.setVisibility(View.GONE);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setPadding(0, 0, 0, 0);
		ImageView imageView = (ImageView)content.findViewById(R.id.occurrence_dossier_details_info_image);
		// The initiative is re-read from storage for the current position rather than taken from
		// the field.
		Initiative initiative = Initiative
		.findById(this, Initiative.class, (Long)rowIds.get(position));
		
		File file = new File(initiative.getData());
		if( file!=null && file.exists()){
			playIcon.setVisibility(View.VISIBLE);
			setMediaClickListener(initiative.getData(), "video/*");
			Bitmap videoThumbnail = initiative.getVideoThumbnail();
			if( videoThumbnail!=null){
				imageView.setImageBitmap(videoThumbnail);
				imageView.setVisibility(View.VISIBLE);
			}
			else{
				imageView.setVisibility(View.GONE);
			}
		}
		else{
			playIcon.setVisibility(View.GONE);
			// Missing video file: grey background, canceled artwork, and no click handling on the
			// image.
			content.setBackgroundColor(0xFF6E6E6E);
			imageView.setImageResource(R.drawable.video_canceled);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(null);
		}
	}
	
	public void bindAudio(RelativeLayout content){
		messageView.setVisibility(View.GONE);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setPadding(0, 0, 0, 0);
		Initiative initiative = Initiative.findById(this,
		Initiative.class, (Long)rowIds.get(position));
		ImageView imageView = (ImageView)content.findViewById(R.id.occurrence_dossier_details_info_image);
		File audioFile = null;
		// Empty data means there is no audio file to check.
		if(initiative.getData().equals("") || initiative.getData().equals(null)){
			audioFile = null;
			
		}else{
			audioFile = new File(initiative.getData());
		}
		if (initiative.getStatus()==MessageStatus.WAITING_MEDIA_CONTENT || (audioFile!=null && audioFile.exists())) {
			imageView.setVisibility(View.GONE);
			if (initiative.getStatus()==MessageStatus.ENQUEUED || initiative.getStatus()==MessageStatus.WAITING_MEDIA_CONTENT) {
				playIcon.setVisibility(View.VISIBLE);
				playIcon.setEnabled(false);
				playIcon.setAlpha(100);
			}else {
				playIcon.setVisibility(View.VISIBLE);
				playIcon.setEnabled(true);
				playIcon.setAlpha(255);
				setMediaClickListener(initiative.getData(), "audio/*");
			}
		}else {
			// No playable file and not waiting for media: the canceled artwork replaces the play
			// icon.
			playIcon.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.audio_canceled);
			imageView.setOnClickListener(null);
		}	
	}

	private void setMediaClickListener(String path, String mediaType){
		// Opening is handed to OpenFileClickListener with the file path and MIME type.
		OpenFileClickListener clickListener = new OpenFileClickListener(this, path, mediaType);
		playIcon.setOnClickListener(clickListener);
	}



	
	private void bindPersonName() {
		TextView personNameTextView = (TextView) findViewById(R.id.occurrence_dossier_details_personname);
		personNameTextView.setText(initiative.getStakeholderName());
	}
	

	private void bindDateTime( ) {
		TextView datePartText = (TextView)findViewById(R.id.occurrence_dossier_details_day);
		TextView hourPartText = (TextView)findViewById(R.id.occurrence_dossier_details_hour);
		// ENQUEUED initiatives hide their date and time; other statuses show them.
		if( initiative.getStatus()==MessageStatus.ENQUEUED ){
			datePartText.setVisibility(View.INVISIBLE);
			hourPartText.setVisibility(View.INVISIBLE);
		}
		else{
			datePartText.setVisibility(View.VISIBLE);
			hourPartText.setVisibility(View.VISIBLE);
		}
		if (datePartText != null && hourPartText != null) {
	        // The entry date is formatted into a (day, time) pair; a null day part hides the day
	        // view while the time is still set.
	        Pair pair = DateFormatter.formatWithTime(initiative.getEntryDate(), getApplicationContext());
	        if( pair.first == null ){
	        	datePartText.setVisibility(View.INVISIBLE);
	        }
	        else{
		        datePartText.setText((CharSequence) pair.first);
	        }
	        hourPartText.setText((CharSequence) pair.second);    
	        
		}
	}
	
	private void bindDescription( ) {
		MessageType kind = initiative.getInitiativeKind();
		// These kinds show the title as a description line; all others hide it.
		if (kind == MessageType.MESSAGE || kind == MessageType.AUDIO || kind == MessageType.VIDEO || kind == MessageType.PHOTO || kind == MessageType.OCCURRENCE_CATEGORY || kind == MessageType.OCCURRENCE_DESCRIPTION ) {
			descriptionView.setVisibility(View.VISIBLE);
			String description = initiative.getTitle();
			// While a video or audio is waiting for media, the percentage in the title is replaced
			// by the stored sent percentage, for example "Clip (10%)" with 60 becomes "Clip
			// (60%)"; 0 and 100 leave it unchanged, and a negative value gives "0%".
			if(initiative.getStatus()==MessageStatus.WAITING_MEDIA_CONTENT && (initiative.getInitiativeKind()==MessageType.VIDEO || initiative.getInitiativeKind()==MessageType.AUDIO)){
				int sentPercentage = MediaContent.getSentPercentage(this,initiative.getId());
				if( sentPercentage > 0 && sentPercentage < 100){
					description = description.replaceAll("([0-9]+%)", sentPercentage+"%");
				}
				if(sentPercentage < 0){
					description = description.replaceAll("([0-9]+%)", "0%");
				}
			}
			descriptionView.setText(description);
		} else {
			descriptionView.setVisibility(View.GONE);
		}
	}

	
	private void setPersonNameColor(int color) {
		TextView personNameTextView = (TextView) findViewById(R.id.occurrence_dossier_details_personname);
		personNameTextView.setTextColor(color);
	}	

	@Override
	public String getScreenTitle() {
		return this.getResources().getString(R.string.agenttoServices_bodyguard_service_occurrence_initiative_details);
	}
	
	@Override
	public FeatureCategory getFeatureCategory() {
		return FeatureCategory.Other;
	}	
	
	/**
	 * Prepending shifts every index by one, so position is increased to keep the same initiative
	 * on screen; for example position 1 in [42, 17, 9] becomes position 2 in [50, 42, 17, 9],
	 * still 17.
	 */
	public void addRowFirst(long rowId){
		position++;
		rowIds.addFirst(rowId);
		updateNavButtons();
	}

	@Override
	public void onInitiativeAdded(long occurrenceRowId2, long initiativeRowId,
			MessageType initiativeKind, String title) {
		// New initiatives of this occurrence always go to the front of the list.
		if (occurrenceRowId2 == occurrenceRowId) {
			addRowFirst(initiativeRowId);
		}
		
	}

	@Override
	public void onInitiativeRemoved(long initiativeRowId) {
	}

	public static void updatePercent(InitiativeDetail activity, int percent) {
		activity.updatePercentText(percent);
	}
	/**
	 * Builds the text from the stored title, not the displayed one: a title ending in "N%)" has
	 * its number replaced, otherwise " (N%)" is appended, so "Clip" with 40 becomes "Clip (40%)".
	 */
	private void updatePercentText(int percent) {
		String description = initiative.getTitle();
		String descriptionUpdated;
		if(description.matches("^.*[0-9]+%[)]$")){
			descriptionUpdated = description.replaceAll("([0-9]+%)", percent+"%");
		}else{
			descriptionUpdated = description +" (" + percent + "%)";
		}
		descriptionView.setText(descriptionUpdated);
		
	}

	@Override
	public void onProgress(float progress, long initiativeRowId) {
		Message message = new Message();
		// Scales progress to a percentage minus one and truncates, so 0.5 gives 49 and 1.0 gives
		// 99.
		message.arg1 = (int)(progress*100 -1);
		message.what = MSG_PROGRESS;
		progressHandler.sendMessage(message );
	}

	@Override
	public void onComplete(long initiativeRowId) {
		// The dismiss runnable runs 3000 ms after completion unless onDestroy removes it first.
		progressHandler.postDelayed(dismissRunnable, 3000);
	}

}
