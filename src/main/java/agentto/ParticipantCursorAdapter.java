/*
 * Adapter for the participant list of the meeting details screen. Each row shows a photo, the name
 * and an invitation status marker. When a row has no thumbnail, the photo comes from the session
 * profile for the current user or from the matching Individual for anyone else, and it is
 * remembered per person id so the lookup is not repeated for later rows.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.coordination.MeetingDetailsActivity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class ParticipantCursorAdapter extends CategoryAdapter {

	final MeetingDetailsActivity activity;
	/**
	 * Person id to photo bytes, filled only by the fallback lookups in bindView and kept for the
	 * adapter's lifetime.
	 */
	private HashMap photoCache = new HashMap();
	
	public ParticipantCursorAdapter(MeetingDetailsActivity activity, Context context,
			int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.activity = activity;
	}
	
	/**
	 * The Status column must hold the name of an InvitationStatus constant, since Enum.valueOf
	 * throws for any other text.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ImageView photoView = (ImageView) view.findViewById(R.id.meeting_details_participant_photo);
		TextView nameView = (TextView) view.findViewById(R.id.meeting_details_participant_name);
		ImageView statusView0 = (ImageView) view.findViewById(R.id.meeting_details_participant_status_other);
		TextView statusView1 = (TextView) view.findViewById(R.id.meeting_details_participant_status_pending);
		byte[] photo = cursor.getBlob(cursor.getColumnIndex("ThumbnailPicture"));
		String name = cursor.getString(cursor.getColumnIndex("PersonName"));
		String personId = cursor.getString(cursor.getColumnIndex("PersonId"));
		String state = cursor.getString(cursor.getColumnIndex("Status"));
		// The thumbnail stored in the row wins. The cache and lookups are consulted only when it
		// is missing.
		if (photo == null) {
			photo = (byte[]) photoCache.get(personId);
			if (photo == null) {
				// For the signed-in user, the photo comes from the session rather than from the
				// Individual table.
				if (MeetingDetailsActivity.getSessionManager(activity).getProfileId().equals(personId)) {
					photo = MeetingDetailsActivity.getSessionManager(activity).getPhoto();
					photoCache.put(personId, photo);
				}
				else {
					Individual individual = Individual.getByIndividualId(context, personId);
					if (individual != null) {
						photo = individual.getPhoto();
						photoCache.put(personId, photo);
					}
				}
			}
		}
		// People with no photo anywhere get the anonymous avatar.
		if (photo != null)
			photoView.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
		else
			photoView.setImageResource(R.drawable.avatar_anonymous);
		nameView.setText(name);
		// NOTIFIED shows the pending text in place of an icon. INVISIBLE keeps both views' space,
		// so the row layout does not shift.
		if (InvitationStatus.valueOf(state) == InvitationStatus.NOTIFIED) {
			statusView1.setVisibility(TextView.VISIBLE);
			statusView0.setVisibility(ImageView.INVISIBLE);
		}
		else {
			statusView1.setVisibility(TextView.INVISIBLE);
			statusView0.setVisibility(ImageView.VISIBLE);
			// Statuses other than ACKNOWLEDGED, ERROR and LEFT keep whatever icon the recycled
			// view already had.
			if (InvitationStatus.valueOf(state) == InvitationStatus.ACKNOWLEDGED) {
				statusView0.setImageResource(R.drawable.ic_thumb_check);
			}
			else if (InvitationStatus.valueOf(state) == InvitationStatus.ERROR) {
				statusView0.setImageResource(R.drawable.ic_thumb_error);
			}
			else if (InvitationStatus.valueOf(state) == InvitationStatus.LEFT) {
				statusView0.setImageResource(R.drawable.ic_thumb_left);
			}
		}
		super.bindView(view, context, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return super.newView(context, cursor, parent);
	}

}
