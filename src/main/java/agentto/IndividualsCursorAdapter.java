/*
 * Adapts a cursor of individuals to the ChooseIndividuals list. Each row view is filled by
 * populateItem from the IndividualId, Name and LastName columns. An AlphabetIndexer on Name
 * supplies the sections for fast scrolling. Photos come from the activity's bitmap cache, with a
 * default contact picture otherwise. In multi-selection mode, each row's checkbox reflects whether
 * its id is in the selected list.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.console.ChooseIndividuals;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class IndividualsCursorAdapter extends CursorAdapter implements SectionIndexer
{
	
	final ChooseIndividuals individuals;
	
	public IndividualsCursorAdapter( ChooseIndividuals individuals,Context context, Cursor c, ArrayList selected )
	{
		super( context, c );
		this.individuals = individuals;
		
		Cursor listDispatcherCursor;
		// If the cursor has no Name column, getColumnIndexOrThrow throws and is only logged.
		// alphabetIndexer and selectedIds then stay null, and the section methods return -1 or
		// null.
		try
		{
			listDispatcherCursor = c;
			// Each character of the alphabet string is one section, and the leading space forms
			// section 0.
			alphabetIndexer = new AlphabetIndexer( listDispatcherCursor,
					listDispatcherCursor.getColumnIndexOrThrow( "Name" ), " ABCDEFGHIJKLMNOPQRSTUVWXYZ" );
			alphabetIndexer.setCursor( c );
			selectedIds = selected;
		}
		catch ( Exception e )
		{
			Logger.error( "ChooseIndividuals", "Error: " + e );
		}
	}

	Cursor			cursor;

	public AlphabetIndexer	alphabetIndexer;

	
	private ArrayList selectedIds;
	/**
	 * CursorAdapter also calls bindView right after newView, so a new row is populated twice. A
	 * recycled row is fully rewritten here.
	 */
	@Override
	public void bindView( View view, Context context, Cursor cursor )
	{
		Logger.debug( "ChooseIndividuals", "BindView: "
				+ cursor.getString( cursor.getColumnIndex( "Name" ) ) );
		populateItem( view, cursor );

	}

	@Override
	public View newView( Context context, Cursor cursor, ViewGroup parent )
	{
		Logger.debug( "ChooseIndividuals", "NewView: "
				+ cursor.getString( cursor.getColumnIndex( "Name" ) ) );
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View v = inflater
				.inflate(
						R.layout.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem, parent,
						false );

		populateItem( v, cursor );

		return v;
	}

	@Override
	public int getPositionForSection( int section )
	{
		return alphabetIndexer != null ? alphabetIndexer.getPositionForSection( section ) : -1;
	}

	@Override
	public int getSectionForPosition( int position )
	{
		return alphabetIndexer != null ? alphabetIndexer.getSectionForPosition( position ) : -1;
	}

	@Override
	public Object[] getSections()
	{
		return alphabetIndexer != null ? alphabetIndexer.getSections() : null;
	}

	private void populateItem( View view, Cursor cursor )
	{

		String identifier = cursor.getString( cursor.getColumnIndex( "IndividualId" ) );
		// Stores the individual's id on the row view itself.
		view.setTag( identifier );

		// Set the user photo
		ImageView userPhotoHolder = (ImageView) view
				.findViewById( R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_photo );
		if ( userPhotoHolder != null )
		{
			userPhotoHolder.setFocusable( false );
			if( ChooseIndividuals.bitmapCacheOf(individuals).containsKey( identifier ) )
			{
				Logger.debug( "ChooseIndividuals", "       hashmap has id" );
				userPhotoHolder.setImageBitmap( (Bitmap) ChooseIndividuals.bitmapCacheOf(individuals).get( identifier ) );
				// The tag records whether a cached photo is shown. The else branch resets it to
				// null because row views are reused across individuals.
				userPhotoHolder.setTag( "loaded" );
			}
			else
			{
				userPhotoHolder.setTag( null );
				BitmapDrawable bd = (BitmapDrawable) individuals
						.getApplicationContext().getResources().getDrawable( R.drawable.ic_contact_picture );
				userPhotoHolder.setImageBitmap( bd.getBitmap() );
			}
		}
		else
		{
			Logger.debug( "ChooseIndividuals", "       photoImage is null" );
		}

		// Set the user name
		TextView nameTextView = (TextView) view
				.findViewById( R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_name );
		// Shows Name and LastName separated by one space.
		nameTextView.setText( ( cursor.getString( cursor.getColumnIndex( "Name" ) ) ) + " "
				+ ( cursor.getString( cursor.getColumnIndex( "LastName" ) ) ) );

		CheckBox checkBox = (CheckBox) view
				.findViewById( R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_checkbox );
		// this should hide or show depending on this instance being multi or
		// single
		if ( ChooseIndividuals.multiSelectionOf(individuals) )
		{
			// Both branches below set the check state explicitly, because a reused checkbox keeps
			// the state left by its previous row.
			checkBox.setTag( "chooseUserCheckBox" );
			// check if user is already selected, and check checkbox
			if ( selectedIds.contains( identifier ) )
			{
				checkBox.setChecked( true );
			}
			else
			{
				checkBox.setChecked( false );
			}
		}
		else
		{
			// In single-selection mode the checkbox is hidden entirely.
			checkBox.setVisibility( View.GONE );
		}

	}

}
