/*
 * Binds chat message rows from a cursor into list row views. For each row, bindView reads the
 * columns and then shows or hides the error mark. It sets up the audio playback controls and lays
 * out the row as sent or received with the matching avatar. It also attaches a click listener,
 * shows the timestamp and, for meeting chats, a coordination button; the superclass column mapping
 * runs last. The view fields are shared and are reassigned at the start of every bind, so the
 * setup helpers read whichever row is being bound. playingMessageId and pendingAnimId carry state
 * between binds, and clicks are forwarded to the ChatItemListener set through setListener.
 */
package agentto;

import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.SilentPanicStateMachineReceiver;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ChatMessageAdapter extends SimpleCursorAdapter
{
	// Listener
	ChatItemListener listener;
	/**
	 * These views are fetched again from the row in every bindView call, so they always refer to
	 * the row most recently bound.
	 */
	private TextView nameView;
	private ImageView photoView;
	private ImageView rightPhotoView;
	private PersonProfile contactProvider;
	private ImageView playSoundView;
	private Button extraActionButton;

	private ImageView pinMapView;
	private ImageView pinMapNewMessageView;
	/**
	 * Row id whose new-message pin animation plays on its next bind as a received row. -1 means
	 * none, and the value goes back to -1 once the animation has played.
	 */
	public long pendingAnimId = -1;

	// Spinner indicating sending
	private ImageView spinnerView;
	private ImageView pttAnimView;
	private ImageView errorView;
	/**
	 * Animation of the row last bound as Playing. It is kept between binds so that a later Stopped
	 * bind of the same message can stop it.
	 */
	private AnimationDrawable pttAnimation;

	private TextView pttTimeCounterView;

	/**
	 * Id of the message whose playback animation is running, or -1; only one message is recorded
	 * at a time.
	 */
	public long playingMessageId = -1;

	private View.OnClickListener meetingClickListener = new CoordinationClickListener(this);
	private View.OnClickListener playClickListener = new PlayClickListener(this);

	public ChatMessageAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
	{
		super(context, layout, c, from, to);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = super.newView(context, cursor, parent);
		return view;
	}

	/**
	 * Used for resources, animations and the private-mode lookup, and read by
	 * CoordinationClickListener to build and start its intent.
	 */
	final Context context;

	@Override
	public void bindView(View view, Context context, final Cursor cursor)
	{
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String whom = cursor.getString(cursor.getColumnIndex("IndividualId"));
		String dateStr = cursor.getString(cursor.getColumnIndex("Date"));
		String mediaType = cursor.getString(cursor.getColumnIndex("MediaType"));
		// valueOf needs the column to hold an exact constant name; any other string, or null,
		// throws.
		MessageStatus2 messageStatus = MessageStatus2.valueOf(cursor.getString(cursor.getColumnIndex("MessageStatus")));
		PlayState mediaStatus = PlayState.valueOf(cursor.getString(cursor.getColumnIndex("MediaStatus")));
		// parseBoolean gives true only for the text true in any letter case, so null or any other
		// text counts as unread.
		Boolean readed = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Read")));
		final String chatType = cursor.getString(cursor.getColumnIndex("ChatType"));
		String contextualData = cursor.getString(cursor.getColumnIndex("ContextualData"));

		nameView = (TextView) view.findViewById(R.id.user_position_name);
		photoView = (ImageView) view.findViewById(R.id.photo_user_view_position);
		rightPhotoView = (ImageView) view.findViewById(R.id.photo_user_view_position_right);
		playSoundView = (ImageView) view.findViewById(R.id.chat_message_item_play_sound);
		extraActionButton = (Button) view.findViewById(R.id.chat_extra_action);
		pinMapView = (ImageView) view.findViewById(R.id.chat_item_pin_map);
		pinMapNewMessageView = (ImageView) view.findViewById(R.id.chat_item_pin_map_new_message);
		spinnerView = (ImageView) view.findViewById(R.id.chat_item_person_spinner);

		errorView = (ImageView) view.findViewById(R.id.chat_item_error);
		errorView.setVisibility(View.GONE);
		pinMapView.setVisibility(View.GONE);
		pinMapNewMessageView.setVisibility(View.GONE);
		// The spinner, pins and error mark are reset first because the row view may have shown
		// another message; the steps below show only what this row needs.
		spinnerView.setVisibility(View.GONE);
		spinnerView.clearAnimation();

		// Error rows show the error mark unless their media is still downloading; Error together
		// with Downloading hides it.
		if (messageStatus == MessageStatus2.Error && mediaStatus != PlayState.Downloading)
		{
			errorView.setVisibility(View.VISIBLE);
		}
		else
		{
			errorView.setVisibility(View.GONE);
		}

		setupPttControls(view, id, mediaType, messageStatus, mediaStatus, readed);

		// Sent, Sending and AwaitingPosition rows put the photo on the left. Received, Receiving
		// and Error rows put it on the right. Rows in any other state get neither setup.
		if (isOutgoing(messageStatus))
		{
			setupSentMessage(view, mediaType, messageStatus);
		}
		else if (messageStatus == MessageStatus2.Received || messageStatus == MessageStatus2.Receiving || messageStatus == MessageStatus2.Error)
		{
			setupReceivedMessage(view, id, whom, mediaStatus);
		}

		// A new listener is created on each bind so that it carries this row's id.
		View.OnClickListener clickListener = new MessageClickListener(this, id);
		view.setOnClickListener(clickListener);

		showTimestamp(view, dateStr, messageStatus);

		if (ChatType.PERSONAL_MEETING.toString().equals(chatType))
		{
			extraActionButton.setVisibility(View.VISIBLE);
			try
			{
				// The JSON must hold a boolean "participating". If it is missing or malformed, the
				// button is hidden.
				JSONObject contextData = new JSONObject(contextualData);
				boolean participating = contextData.getBoolean("participating");
				int textId = participating? R.string.coordination_view: R.string.coordination_accept;
				extraActionButton.setText(textId);
				// The row id and the parsed JSON go into the tag, where CoordinationClickListener
				// reads them.
				extraActionButton.setTag(new Pair<Long, JSONObject>(id, contextData));
				extraActionButton.setOnClickListener(meetingClickListener);
				extraActionButton.setEnabled(true);
				// In the mode named Private Mode, the button is disabled only for meetings the
				// user is not yet participating in. For example, participating false gives a
				// disabled accept button.
				if (SilentPanicStateMachineReceiver.getCurrentMode(context).equals("Private Mode"))
				{
					if(!participating)
					{
						extraActionButton.setEnabled(false);
					}
				}
			}
			catch (Exception e)
			{
				extraActionButton.setVisibility(View.GONE);
			}
		}
		else
		{
			extraActionButton.setVisibility(View.GONE);
		}
		// Runs last, so the columns mapped in the constructor are bound after the custom setup.
		super.bindView(view, context, cursor);
	}

	private void setupPttControls(View view, final long id, String mediaType, MessageStatus2 messageStatus, PlayState mediaStatus, Boolean readed)
	{
		// The playback animation view is hidden first and shown again only for a Playing row.
		view.findViewById(R.id.ptt_anim).setVisibility(View.INVISIBLE);
		if (mediaType.equals("A"))
		{
			// The play button is hidden while the message is sending or receiving, or while its
			// media is downloading.
			if (messageStatus == MessageStatus2.Sending || mediaStatus == PlayState.Downloading || messageStatus == MessageStatus2.Receiving)
				playSoundView.setVisibility(View.GONE);
			else
				playSoundView.setVisibility(View.VISIBLE);

			if (mediaStatus == PlayState.Playing)
			{

				pttAnimView = (ImageView) view.findViewById(R.id.ptt_anim);
				pttAnimation = (AnimationDrawable) pttAnimView.getDrawable();
				pttTimeCounterView = (TextView) view.findViewById(R.id.chat_message_item_ptt_time_counter);

				// The read state picks between two stop icons; the Stopped branch does the same
				// with play icons.
				if (readed)
					playSoundView.setImageResource(R.drawable.btn_stop_audio_read);
				else
					playSoundView.setImageResource(R.drawable.btn_stop_audio_not_read);

				pttTimeCounterView.setVisibility(View.GONE);
				pttAnimView.setVisibility(View.VISIBLE);

				// Only a Playing row bound while no message is recorded starts the animation. With
				// playingMessageId at -1, binding message 42 as Playing starts it and records 42;
				// a second Playing row then leaves 42 in place.
				if (playingMessageId == -1)
				{
					pttAnimation.start();
					Logger.info("PTT", "Playing message id = " + id);
					playingMessageId = id;
				}

			}
			else if (mediaStatus == PlayState.Stopped)
			{
				view.findViewById(R.id.ptt_anim).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.chat_message_item_ptt_time_counter).setVisibility(View.INVISIBLE);
				TextView timer = (TextView) view.findViewById(R.id.chat_message_item_ptt_time_counter);
				// The time counter text is reset to :00 for stopped audio.
				timer.setText(":00");
				if (readed)
					playSoundView.setImageResource(R.drawable.btn_play_audio_read);
				else
					playSoundView.setImageResource(R.drawable.btn_play_audio_not_read);

				// Only a Stopped bind of the recorded message stops the animation and frees
				// playingMessageId for the next Playing row.
				if (id == playingMessageId)
				{
					if (pttAnimation != null)
						pttAnimation.stop();
					Logger.info("PTT", "Reseting playing message id = " + playingMessageId);
					playingMessageId = -1;
				}
			}
			else if (mediaStatus == PlayState.Downloading)
			{
				spinnerView.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.rotate_infinte);
				spinnerView.startAnimation(anim);
			}

			// The boxed row id stored in the tag is what PlayClickListener reads back.
			playSoundView.setTag(id);
			playSoundView.setOnClickListener(playClickListener);
		}
		else
		{
			playSoundView.setVisibility(View.GONE);
		}
	}

	private void setupReceivedMessage(View view, long id, String whom, PlayState mediaStatus)
	{
		// Received rows anchor the timestamp to the right-hand photo.
		alignTimeLabels(view, R.id.photo_user_view_position_right);
		photoView.setVisibility(View.GONE);
		rightPhotoView.setVisibility(View.VISIBLE);

		// effects with location
		if (pendingAnimId == id)
		{
			// For the pending row, the new-message pin fades in over 1000 ms after a 700 ms delay.
			// PinAnimationListener then shows the normal pin and fades the new-message pin out.
			Animation fade = new AlphaAnimation(0, 1);

			fade.setDuration(1000);

			// set animation listener.
			// after the fade in finishes, fade out
			fade.setAnimationListener(new PinAnimationListener(this, pinMapNewMessageView, pinMapView));

			pinMapNewMessageView.setVisibility(View.VISIBLE);
			fade.setStartOffset(700);
			pinMapNewMessageView.startAnimation(fade);

			// Cleared so that later binds of the same row do not replay the animation.
			pendingAnimId = -1;
		}
		else
		{
			pinMapNewMessageView.setVisibility(ImageView.GONE);
			// Outside the animation, the map pin is shown unless the media is downloading.
			if (mediaStatus != PlayState.Downloading)
				pinMapView.setVisibility(ImageView.VISIBLE);
			else
				pinMapView.setVisibility(ImageView.GONE);
		}

		// Received rows take their avatar from avatarSource, so setAvatarSource must be called
		// before these rows bind.
		loadUserAvatar(view, rightPhotoView, whom);
	}

	private void setupSentMessage(View view, String mediaType, MessageStatus2 messageStatus)
	{
		// Sent rows anchor the timestamp to the left-hand photo.
		alignTimeLabels(view, R.id.photo_user_view_position);

		photoView.setVisibility(View.VISIBLE);
		rightPhotoView.setVisibility(View.GONE);

		// refreshContactProvider must have set contactProvider before a sent row binds.
		loadContactAvatar(view, photoView);

		// Sending and AwaitingPosition rows show the rotating spinner; Sent rows do not.
		if (messageStatus == MessageStatus2.Sending || messageStatus == MessageStatus2.AwaitingPosition)
		{
			spinnerView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_infinte);
			spinnerView.startAnimation(anim);
		}
	}

	private void alignTimeLabels(View view, int alignmentId)
	{
		TextView dateText = (TextView) view.findViewById(R.id.chat_message_item_day);
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) dateText.getLayoutParams();
		// addRule replaces any earlier anchor for the same rule, so a reused row that switches
		// between sent and received layouts moves to the new photo. The day label goes below the
		// photo, while the hour label is aligned only horizontally.
		layoutParam.addRule(RelativeLayout.ALIGN_LEFT, alignmentId);
		layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, alignmentId);
		layoutParam.addRule(RelativeLayout.BELOW, alignmentId);
		dateText.setLayoutParams(layoutParam);

		TextView hourText = (TextView) view.findViewById(R.id.chat_message_item_hour);
		layoutParam = (RelativeLayout.LayoutParams) hourText.getLayoutParams();
		layoutParam.addRule(RelativeLayout.ALIGN_LEFT, alignmentId);
		layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, alignmentId);
		hourText.setLayoutParams(layoutParam);
	}

	private boolean isOutgoing(MessageStatus2 messageStatus)
	{
		return messageStatus == MessageStatus2.Sent || messageStatus == MessageStatus2.Sending || messageStatus == MessageStatus2.AwaitingPosition;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Only Received and Receiving rows count as enabled in the list.
		Cursor cursor = (Cursor) getItem(position);
		MessageStatus2 messageStatus = MessageStatus2.valueOf(cursor.getString(cursor.getColumnIndex("MessageStatus")));
		return messageStatus == MessageStatus2.Received || messageStatus == MessageStatus2.Receiving;
	}

	protected void fadeOut(View v)
	{
		// Fades the view from fully visible to invisible over 500 ms; FadeOutAnimationListener
		// receives the end of the animation.
		Animation fade = new AlphaAnimation(1, 0);

		fade.setDuration(500);

		fade.setAnimationListener(new FadeOutAnimationListener(this, v));

		// start the animation on the view
		v.startAnimation(fade);
	}

	private ContactItem avatarSource;

	private void loadUserAvatar(View view, ImageView imgIv, String whom)
	{
		String name = avatarSource.getDisplayName();
		byte[] photoBytes = avatarSource.getPhoto();
		applyAvatar(name, view, imgIv, photoBytes);
	}

	private void loadContactAvatar(View view, ImageView imgIv)
	{
		String name = this.contactProvider.getName();
		byte[] photoBytes = this.contactProvider.getPhoto();
		applyAvatar(name, view, imgIv, photoBytes);
	}

	/**
	 * Arrays of zero or one byte count as no photo. If decoding fails, the placeholder is shown.
	 * The fallback branch reads avatarSource's type even for sent rows, so
	 * avatarSource must be set for those too.
	 */
	private void applyAvatar(String name, View view, ImageView imgIv, byte[] photoBytes)
	{
		nameView.setText(name);

		if (photoBytes != null && photoBytes.length > 1)
		{
			Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
			if (bitmap != null)
			{
				imgIv.setImageBitmap(bitmap);
			}
			else
			{
				// When decoding fails, the placeholder follows avatarSource's type and no download
				// is requested.
				imgIv.setImageDrawable(view.getResources().getDrawable(avatarSource.getType() == ContactItemType.Individual ? R.drawable.ic_contact_picture : R.drawable.avatar_list_contact));
			}
		}
		else
		if ( avatarSource.getType() == ContactItemType.Individual)
		{
			imgIv.setImageDrawable(view.getResources().getDrawable(R.drawable.ic_contact_picture));
		}
		else
		{
			imgIv.setImageDrawable(view.getResources().getDrawable(R.drawable.avatar_list_contact));
			// Non-individual contacts with no usable photo bytes show the list placeholder and
			// request a download of the person's photo.
			ContactImageDownloader2 contactImageDownloader = new ContactImageDownloader2(this.context);
			contactImageDownloader.downloadPhoto(avatarSource.getPersonId());
		}
	}

	private void showTimestamp(View view, String dateStr, MessageStatus2 messageStatus)
	{
		TextView dayTv = (TextView) view.findViewById(R.id.chat_message_item_day);
		TextView hourTv = (TextView) view.findViewById(R.id.chat_message_item_hour);

		if (dayTv != null && hourTv != null)
		{
			dayTv.setVisibility(View.GONE);
			hourTv.setVisibility(View.GONE);
			// The stored date text must match yyyy-MM-dd HH:mm:ss. Null, empty, the literal text
			// null or a parse failure leave date null and both labels hidden.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			if (dateStr != null && !dateStr.equals("") && !dateStr.equals("null"))
			{
				try
				{
					date = formatter.parse(dateStr);
				}
				catch (ParseException e)
				{
				}
			}

			// Sending rows never show a time.
			if (date != null && messageStatus != MessageStatus2.Sending)
			{
				Pair<String, String> pair = DateFormatter.formatWithTime(date, view.getContext());
				// When there is no day part, only the hour label shows; a day part gets a trailing
				// space before the hour.
				if (pair.first == null)
				{
					dayTv.setVisibility(View.GONE);
				}
				else
				{
					dayTv.setVisibility(View.VISIBLE);
					dayTv.setText(pair.first + " ");
				}
				hourTv.setVisibility(View.VISIBLE);
				hourTv.setText(pair.second);
			}
		}

	}

	public void setListener(ChatItemListener listener)
	{
		this.listener = listener;
	}

	public void setAvatarSource(ContactItem source)
	{
		this.avatarSource = source;
	}

	public void refreshContactProvider()
	{
		// If no profile is found, the previous contactProvider stays in place.
		PersonProfile profile = PersonProfile.findFirstAsc(this.context, PersonProfile.class, null, null);
		if ( profile != null)
		{
			this.contactProvider = profile;
		}

	}
}
