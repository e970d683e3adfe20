package agentto;

import agentto.application.R;
import agentto.integration.building.console.FavoritePlaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class FavoritePlacesAdapter extends BaseAdapter
{
	private Context context;
	private LinkedList items;
	final FavoritePlaces activity;

	/**
	 * A null list becomes an empty one, so getCount and getView always have a list to read.
	 */
	public FavoritePlacesAdapter( final FavoritePlaces activity, final Context context, final LinkedList items )
	{
		super();
		this.activity = activity;
		this.context = context;
		if( items != null )
		{
			this.items = items;
		}
		else
		{
			this.items = new LinkedList();
		}
	}

	/**
	 * Return the number of items in the Adapter
	 * @return items size
	 */
	@Override
	public int getCount()
	{
		return this.items.size();
	}

	/**
	 * Return the data item at position
	 * @param position to return data from
	 * @return always null
	 */
	@Override
	public Object getItem( final int position )
	{
		// Callers reach each place through the row view's tag, set in getView, not through this
		// method.
		return null;
	}

	/**
	 * Return the id of the item at position
	 * @param position of item
	 * @return always 0
	 */
	@Override
	public long getItemId( final int position )
	{
		return 0;
	}

	/**
	 * Must run on the UI thread, since notifyDataSetChanged makes the list view redraw its rows.
	 */
	public void setItems( final LinkedList items )
	{
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * Make a view to hold each favorite place
	 *
	 * @param position
	 *            position of item within the adapter's data set of the item
	 *            whose view we want.
	 * @param convertView
	 *            the old view to reuse, if possible.
	 * @param parent
	 *            the parent that this view will eventually be attached.
	 *
	 * @return layout that holds the place label and address
	 */
	@Override
	public View getView( final int position, final View convertView, final ViewGroup parent )
	{
		LinearLayout itemLayout = null;

		// A recycled row is reused as is, and only its text views are rewritten below.
		if( convertView == null )
		{
			// if it's not recycled, initialize some attributes
			final LayoutInflater inflater = (LayoutInflater)this.activity.getApplicationContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// The row is inflated without a parent; the list view attaches it when it shows the
			// row.
			itemLayout = (LinearLayout)inflater.inflate( R.layout.integration_building_console_favoriteplaces_item, null );
		}
		else
		{
			itemLayout = (LinearLayout)convertView;
		}

		final TextView labelTextView = (TextView)itemLayout.findViewById( R.id.integration_building_console_favoriteplaces_label );
		final TextView addressTextView = (TextView)itemLayout.findViewById( R.id.integration_building_console_favoriteplaces_address );

		// The list is raw, so any element that is not a FavoritePlace fails here with a
		// ClassCastException.
		final FavoritePlace place = (FavoritePlace)this.items.get( position );

		final String label = place.getLabel();
		labelTextView.setText( "" );
		if( (label != null) && !label.equals( "" ) )
		{
			labelTextView.setText( place.getLabel() );
		}

		addressTextView.setText( "" );
		// getPosition caches its parsed position once parsing succeeds, so these
		// repeated calls parse the stored JSON only once.
		if( (place.getPosition() != null) && (place.getPosition().getAddress() != null)
				&& !place.getPosition().getAddress().equals( "" ) )
		{
			addressTextView.setText( place.getPosition().getAddress() );
		}

		// Store the place with this view, so the item click handler can find it.
		itemLayout.setTag( place );

		return itemLayout;
	}
}
