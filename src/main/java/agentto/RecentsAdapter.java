/*
 * Binds ContactItem entries to recent-contact grid cells, each showing the decoded photo or a
 * default picture chosen by item type, the name and a new-chat marker. The cell tag is what
 * RecentsLoader.onRecentClicked reads to open the person. setItems replaces the whole list and
 * triggers a redraw.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.SquareImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Grid adapter over a list of ContactItem objects; each row also stores its entry as its tag.
 */
public class RecentsAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by setItems; the reference is stored as given, so the loader's list is
	 * the one displayed.
	 */
	private LinkedList items;

	final RecentsFragment fragment;
    
	public RecentsAdapter(RecentsFragment fragment, Context c, LinkedList items) {
        this.fragment = fragment;
        this.items = items;
    }

	public int getCount() {
		return items.size();
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public Object getItem(int arg0) {
		return 0;
	}

	public View getView(int index, View view, ViewGroup parent) {
		LinearLayout layout;
		SquareImageView picture;
		TextView nameText;
		ImageView newChatIcon;
		ContactItem ce;
		Bitmap bm;
		
		// A null view means there is no cell to recycle, so a new one is inflated; otherwise the
		// given cell is rebound in place with the same display rules.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with no parent, so layout parameters from the XML root are not applied
			// against the grid.
			layout = (LinearLayout) inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_recent_item, null);

			picture = (SquareImageView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_recent_photo);
			nameText = (TextView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_recent_name);
			newChatIcon = (ImageView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_recent_new_chat);
	
			ce = (ContactItem) items.get(index);

			if (ce != null) {
				// Only a photo longer than one byte is decoded; null, empty or single-byte photos
				// fall back to the type's default picture. In this branch a decode that returns
				// null leaves the inflated image as it is.
				if ((ce.getPhotoBytes() != null) && (ce.getPhotoBytes().length > 1)) {
					bm = BitmapFactory.decodeByteArray(ce.getPhotoBytes(), 0, ce.getPhotoBytes().length);
					if (bm != null) {
						picture.setImageBitmap(bm);
					}
				} else {
	                if (ce.getType() == ContactItemType.Individual) {
	                    picture.setImageDrawable(fragment.getResources().getDrawable(
	                            R.drawable.ic_contact_picture));
	                } else {
	                    picture.setImageDrawable(fragment.getResources().getDrawable(
	                            R.drawable.avatar_list_contact));
	                }
				}
			
				nameText.setText(ce.getName());

	        	// The marker shows only for C_CHAT_RECEIVED; every other interaction state hides
	        	// it with GONE, which also frees its space.
	        	if (ce.getInteraction() == InteractionState.C_CHAT_RECEIVED)
	        		newChatIcon.setVisibility(View.VISIBLE);
	        	else
	        		newChatIcon.setVisibility(View.GONE);
			}
		} else {
			layout = (LinearLayout) view;
			
			ce = (ContactItem) items.get(index);

			picture = (SquareImageView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_recent_photo);
			nameText = (TextView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_recent_name);
			newChatIcon = (ImageView) layout.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_recent_new_chat);
			
			ce = (ContactItem) items.get(index);

			if (ce != null) {
				if ((ce.getPhotoBytes() != null) && (ce.getPhotoBytes().length > 1)) {
					// In a recycled cell, a failed or null decode falls back to the default
					// picture, so the previous item's photo is not left showing.
					try {
						Logger.info("RecentFragment","Decoding photo of : "+ce.getName());
						bm = BitmapFactory.decodeByteArray(ce.getPhotoBytes(), 0, ce.getPhotoBytes().length);
					} catch (Exception e) {
						bm = null;
						Logger.info("RecentFragment","Error Decoding photo of : "+ce.getName());
						e.printStackTrace();
					}
					if (bm != null) {
						picture.setImageBitmap(bm);
					} else if (ce.getType() == ContactItemType.Individual) {
						picture.setImageDrawable(fragment.getResources().getDrawable(
								R.drawable.ic_contact_picture));
					} else {
						picture.setImageDrawable(fragment.getResources().getDrawable(
								R.drawable.avatar_list_contact));
					}
				} else {
					if (ce.getType() == ContactItemType.Individual) {
                        picture.setImageDrawable(fragment.getResources().getDrawable(
                                R.drawable.ic_contact_picture));
                    } else {
                        picture.setImageDrawable(fragment.getResources().getDrawable(
                                R.drawable.avatar_list_contact));
                    }
				}
			
				nameText.setText(ce.getName());
	        	
	        	if (ce.getInteraction() == InteractionState.C_CHAT_RECEIVED)
	        		newChatIcon.setVisibility(View.VISIBLE);
	        	else
	        		newChatIcon.setVisibility(View.GONE);
	        	
			}
		}
    	

    	// The tag is set even when the entry is null, so a click on that cell finds no item and
    	// opens nothing.
    	layout.setTag(ce);
    	

	    return layout;
	}

	public LinkedList getItems() {
		return items;
	}

	/**
	 * notifyDataSetChanged makes the grid call getCount and getView again for the new list.
	 */
	public void setItems(LinkedList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

}
