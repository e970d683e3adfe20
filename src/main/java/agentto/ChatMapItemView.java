/*
 * Presents one geolocated chat message as a map point, with an icon view and a detail view. The
 * constructor inflates the icon first and then the detail view, which starts an AddressLoadTask3
 * to fill in the address. Both views share one listener that toggles the detail, unless
 * setClickListener replaces it. When the message is null, no icon is built and location and title
 * are null.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class ChatMapItemView extends MapPointItem
{
	
	GeolocatedChatEntity message;
	Context context;
	private View pointFrameView;
	private View.OnClickListener clickListener = new ChatMapItemClickListener(this);
	View detailView;
	/**
	 * Holds the pending address load, or null. loadAddress starts a task only while this is null,
	 * and the task clears it when it finishes.
	 */
	AddressLoadTask3 addressTask;

	public ChatMapItemView(Context context, GeolocatedChatEntity item)
	{
		super();
		this.context = context;
		this.message = item;
		this.setDetailVisible(true);
		inflatePointFrame();
		// detailView is assigned before loadAddress runs, because execute calls onPreExecute at
		// once on this thread and that method reads detailView. AsyncTask also requires this
		// constructor to run on the main thread.
		inflateDetailView();
	}

	@Override
	public Position2 getLocation()
	{
		return this.message != null ? this.message.getPositionObject() : null;
	}

	@Override
	public String getTitle()
	{
		// The title is the message id as text, so id 17 gives "17".
		return this.message != null ? "" + this.message.getId() : null;
	}

	@Override
	protected View.OnClickListener getClickListener()
	{
		return null;
	}

	@Override
	public View getIconView()
	{
		return this.pointFrameView;
	}

	@Override
	public View getDetailView()
	{
		return this.detailView;
	}

	private void inflateDetailView()
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.detailView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_chat_message_detail_view, null);
		this.detailView.setOnClickListener(clickListener);
		loadAddress();
	}

	private void inflatePointFrame()
	{

		if (message != null)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.pointFrameView = inflater.inflate(R.layout.shell_base_map_point_frame, null);

			ImageView pictureView = (ImageView) this.pointFrameView.findViewById(R.id.shell_base_map_point_frame_picture);
			// Media type "A" selects the audio icon; any other value selects the plain chat icon.
			if ( message.getMediaType().equals("A"))
			{
				pictureView.setImageResource(R.drawable.ic_chat_map_item_audio);
			}
			else
			{
				pictureView.setImageResource(R.drawable.ic_chat_map_item);

			}

			this.pointFrameView.setOnClickListener(clickListener);
		}

	}

	/**
	 * Replaces the toggle listener on whichever of the two views exists.
	 */
	public void setClickListener(View.OnClickListener clickListener)
	{
		if (this.pointFrameView != null)
		{
			this.pointFrameView.setOnClickListener(clickListener);
		}
		if (this.detailView != null)
		{
			this.detailView.setOnClickListener(clickListener);
		}
	}

	private void loadAddress()
	{
		if (this.addressTask == null)
		{
			this.addressTask = new AddressLoadTask3(this);
			this.addressTask.execute();
		}
	}
}
