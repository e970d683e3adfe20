/*
 * Supplies the item views for a people grid. getView picks the inner-circle or trusty layout from
 * each entry's relationship level, reusing a recycled view when one is given. bindItemView then
 * fills in the name, photo and invite status, and for inner-circle rows also the address,
 * last-update time, pin and loading spinner. The backing list is held by reference, and
 * UpdatePersonTask edits it in place through getPeople and setPeople. Binding a positioned
 * inner-circle person also notifies the presenter's person update listener.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Grid adapter over a list of Individual objects. Each row is bound with one of two layouts,
 * chosen by relationship level. Decoded photos are cached in the fragment's maps, keyed by
 * getIndividualId().
 */
public class PersonListAdapter extends BaseAdapter {

	// =============================================================================
	// Fields
	// =============================================================================
	final PeopleFragment fragment;
	private Context context;
	/**
	 * The caller's list is held without copying.
	 */
	private LinkedList people;

	// =============================================================================
	// Constructors
	// =============================================================================
	public PersonListAdapter(final PeopleFragment fragment, final Context context,
			final LinkedList individuals) {
		this.fragment = fragment;
		this.context = context;

		people = individuals;
	}

	// =============================================================================
	// Overridden Methods
	// =============================================================================
	@Override
	public int getCount() {
		// Counts every entry, including any add-friend placeholder.
		return people.size();
	}

	@Override
	public Object getItem(final int location) {

		return people.get(location);
	}

	@Override
	public long getItemId(final int arg0) {
		// Every row reports id 0, so onItemClick identifies the tapped row by its view tag
		// instead.
		return 0;
	}

	/**
	 * Fills a row for one individual. shareIndividual selects which set of view ids is looked up,
	 * so it must match the layout the view came from. A null view is skipped.
	 */
	final void bindItemView(final View view, final Individual individual,
			final boolean shareIndividual) {
		if (view != null) {

			if (shareIndividual) {
				TextView tvPersonName = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_name);
				TextView tvPersonStatus = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_waiting);
				ImageView ivLowBatt = (ImageView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_low_batt);

				TextView tvPersonLastUpdated = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_lastUpdated);
				TextView tvPersonLabel = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_label);
				TextView tvPersonCity = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_city);
				TextView tvAddressNotFound = (TextView) view
						.findViewById(R.id.agenttoServices_bodyguard_service_relationship_panel_addressNotFoundLabel);
				SquareImageView ivPersonImage = (SquareImageView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_photo);
				ImageView ivLoading = (ImageView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_spinner);
				ImageView icon_pinmap_panel = (ImageView) view
						.findViewById(R.id.icon_pinmap_panel);

				// Cleared first because a recycled view still carries the previous row's text.
				tvPersonName.setText("");
				tvPersonLastUpdated.setText("");
				tvPersonLabel.setText("");
				tvPersonCity.setText("");

				if (individual != null) {
					// "addFriend" is the id set by createAddFriendEntry. Such a box shows only the
					// plus image, with every label, the pin and the spinner hidden.
					if ("addFriend"
							.equals(individual.getIndividualId())) {
						ivLowBatt.setVisibility(View.INVISIBLE);
						ivPersonImage.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.plusframe));
						tvPersonStatus.setVisibility(View.INVISIBLE);
						tvPersonName.setVisibility(View.INVISIBLE);
						tvPersonLabel.setVisibility(View.INVISIBLE);
						tvPersonCity.setVisibility(View.INVISIBLE);
						icon_pinmap_panel.setVisibility(View.GONE);
						ivLoading.setVisibility(View.GONE);
						// Stops any spinner still running on a recycled view.
						ivLoading.clearAnimation();
						tvAddressNotFound.setVisibility(View.GONE);
						view.setTag(individual);
					} else {

						if (individual.getLowBattery()) {
							ivLowBatt.setVisibility(View.VISIBLE);
						} else {
							ivLowBatt.setVisibility(View.INVISIBLE);
						}
						// Ids containing "@" get the generic large avatar, and no photo is
						// decoded.
						if (individual.getIndividualId().contains("@")) {
							ivPersonImage
									.setImageResource(R.drawable.avatar_big);
						} else {
							Bitmap bitmap = (Bitmap) fragment.sharePositions
									.get(individual.getIndividualId());
							if (bitmap != null) {
								ivPersonImage.setImageBitmap(bitmap);
							} else {
								byte[] photo = individual.getPhoto();
								// A photo of zero or one byte counts as absent and shows the
								// default contact picture. The decode result is stored under the
								// individual id before it is checked, and a failed decode also
								// falls back to the default picture.
								if (photo != null && photo.length > 1) {
									bitmap = BitmapFactory.decodeByteArray(
											photo, 0, photo.length);
									fragment.sharePositions.put(
											individual.getIndividualId(),
											bitmap);
									if (bitmap != null) {
										ivPersonImage.setImageBitmap(bitmap);
									} else {
										ivPersonImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
									}
								} else {
									ivPersonImage
											.setImageDrawable(fragment.getResources()
													.getDrawable(
															R.drawable.ic_contact_picture));
								}
							}
						}

						// Show amber circle only for individuals who have been
						// invited
						tvPersonStatus
								.setVisibility(individual.getStatus() != IndividualStatus.Confirmed ? View.VISIBLE: View.INVISIBLE);

						tvPersonName.setVisibility(View.VISIBLE);
						// Shows only the first word of the name, as returned by shortName.
						tvPersonName.setText(shortName(individual.getName3()));
						Position2 p = individual.getPositionObject();
						tvPersonLabel.setVisibility(View.VISIBLE);
						tvPersonCity.setVisibility(View.VISIBLE);
						icon_pinmap_panel.setVisibility(View.GONE);
						ivLoading.setVisibility(View.GONE);
						ivLoading.clearAnimation();
						tvAddressNotFound.setVisibility(View.GONE);

						// A known position shows the pin, but the address text is filled in only
						// once the address is resolved.
						if (p != null) {

							// Show pin icon when we have a position
							icon_pinmap_panel.setVisibility(View.VISIBLE);

							if (p.isAddressResolved()) {

								String addressLabel = "";

								// A non-empty label is preferred. An empty or null label falls
								// back to the address line, and a null line becomes an empty
								// string.
								if (p.getLabel() != null
										&& !p.getLabel().equals("")) {
									addressLabel = p.getLabel();
								} else if (p.getAddressInformation() != null) {
									String s1 = p.getAddressInformation().getAddressLine();
									addressLabel = s1 == null ? "" : s1;
								}

								String lastUpdated = "";
								if (p.getLastUpdated() != null) {
									lastUpdated = DateFormatter.formatRelative(
											p.getLastUpdated(), false, context);
								}

								String city = "";
								if (p.getAddressInformation() != null
										&& p.getAddressInformation().getCity() != null) {
									city = p.getAddressInformation().getCity();
								}

								tvPersonLastUpdated.setText(lastUpdated);
								tvPersonLabel.setText(addressLabel);
								tvPersonCity.setText(city);

								// With no label the label view is removed. With neither a label
								// nor a city, both are removed and the address-not-found text
								// takes their place.
								if (tvPersonLabel.getText().equals("")) {
									tvPersonLabel.setVisibility(View.GONE);
								}
								if (tvPersonLabel.getText().equals("")
										&& tvPersonCity.getText().equals("")) {
									tvAddressNotFound
											.setVisibility(View.VISIBLE);

									tvPersonLabel.setVisibility(View.GONE);
									tvPersonCity.setVisibility(View.GONE);
								}

								// Without a last-updated time the pin becomes INVISIBLE rather
								// than GONE, so it keeps its space in the row.
								if (tvPersonLastUpdated.getText() == null
										|| tvPersonLastUpdated.getText()
												.equals("")) {
									icon_pinmap_panel
											.setVisibility(View.INVISIBLE);
								}
							}

							// Notify listener of new position
							if (fragment.presenter
									.getPersonUpdateListener() != null) {
								// Called on every bind of a positioned person, so scrolling back
								// to a row calls it again for the same person.
								fragment.presenter.getPersonUpdateListener()
										.onPersonUpdated(individual);
							}
						}

						// A position still waiting for its address hides the pin even when p is
						// set. The spinner starts only when the presenter last saw the network as
						// available.
						if (individual.getPositionWithoutAddressObject() != null) {

							// Do not show loading icon when we don't have any
							// data connection
							icon_pinmap_panel.setVisibility(View.GONE);
							if (fragment.presenter.isNetworkAvailable()) {
								ivLoading.setVisibility(View.VISIBLE);
								Animation rotation = AnimationUtils
										.loadAnimation(fragment.context,
												R.anim.rotate_infinte);
								ivLoading.startAnimation(rotation);
							}
						}

						// onItemClick reads this tag to find the tapped individual.
						view.setTag(individual);
					}
				}

			} else {
				// Trusty rows use their own view ids and show only the name, invite status and
				// photo, with no position data.
				TextView tvPersonName = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_name);
				TextView tvPersonStatus = (TextView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_waiting);
				SquareImageView ivPersonImage = (SquareImageView) view
						.findViewById(R.id.agenttoservices_bodyguard_service_relationship_panel_person_not_share_position_photo);

				// Show addFriend box
				if ("addFriend"
						.equals(individual.getIndividualId())) {
					ivPersonImage.setImageDrawable(fragment.getResources()
							.getDrawable(R.drawable.plusframe));
					tvPersonStatus.setVisibility(View.INVISIBLE);
					tvPersonName.setVisibility(View.INVISIBLE);

					view.setTag(individual);
				} else {
					// Show amber circle only for individuals who have been
					// invited
					tvPersonStatus
							.setVisibility(individual.getStatus() != IndividualStatus.Confirmed ? View.VISIBLE
									: View.INVISIBLE);

					if (individual.getIndividualId().contains("@")) {
						ivPersonImage
								.setImageResource(R.drawable.avatar_big);
					} else {
							// Follows the same photo rules as the inner-circle branch, but caches
							// in notSharePositions, which onPersonRemoved clears for trusty
							// entries.
							Bitmap bitmap = (Bitmap)fragment.notSharePositions.get(individual.getIndividualId());
							if (bitmap != null) {
								ivPersonImage.setImageBitmap(bitmap);
							} else {
								byte[] photo = individual.getPhoto();
								if (photo != null && photo.length > 1) {
									bitmap = BitmapFactory
											.decodeByteArray(photo, 0,
													photo.length);
									fragment.notSharePositions
											.put(individual
													.getIndividualId(), bitmap);
									if (bitmap != null) {
										ivPersonImage.setImageBitmap(bitmap);
									} else {
										ivPersonImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
									}
								} else {
									ivPersonImage
											.setImageDrawable(fragment.getResources()
													.getDrawable(
															R.drawable.ic_contact_picture));
								}
							}
					}

					tvPersonName.setVisibility(View.VISIBLE);
					tvPersonName.setText(shortName(individual.getName3()));

					view.setTag(individual);
				}
			}

		}

	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// Declare holder variables
		View view;
		// Ends up false for every row that is not inner-circle, so it always follows the
		// relationship level.
		boolean shareIndividual = true;

		// Get the individual object representing this row
		Individual individual = (Individual) people.get(position);

		if (individual.getRelationshipLevel() == RelationshipLevel.InnerCircle) {
			if (convertView != null) {
				view = (LinearLayout) convertView;
				shareIndividual = true;
			} else {
				LayoutInflater inflater = (LayoutInflater) fragment.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (LinearLayout) inflater
						.inflate(
								R.layout.agenttoservices_bodyguard_service_relationship_panel_item,
								null);
			}
		} else {
			if (convertView != null) {
				view = (LinearLayout) convertView;
				shareIndividual = false;
			} else {
				LayoutInflater inflater = (LayoutInflater) fragment.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (LinearLayout) inflater
						.inflate(
								R.layout.agenttoservices_bodyguard_service_relationship_panel_item_not_share_position,
								null);
				shareIndividual = false;
			}
		}

		bindItemView(view, individual, shareIndividual);

		return view;
	}

	/**
	 * When updateList is false, only the reference is swapped and no redraw is requested;
	 * UpdatePersonTask uses this after updating the single item itself. When it is true, the grid
	 * is notified and an empty section is hidden.
	 */
	public void setPeople(final LinkedList people, final Boolean updateList) {
		this.people = people;

		if (updateList) {
			notifyDataSetChanged();

			// The counts come from the presenter's lists, which get an add box when the total is 1
			// to 11. For example, 0 inner-circle and 2 trusty gives an inner-circle count of 1, so
			// that section stays visible with just the box. At 12 or more no box is added, and an
			// empty list hides its section.
			if (fragment.presenter.getInnerCircleCount() < 1
					&& fragment.shareLayout != null) {
				fragment.shareLayout.setVisibility(View.GONE);
			}

			if (fragment.presenter.getTrustyCount() < 1
					&& fragment.notShareLayout != null) {
				fragment.notShareLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Returns the live list, in which UpdatePersonTask replaces entries directly.
	 */
	public LinkedList getPeople() {
		return this.people;
	}

	/**
	 * Returns the first whitespace-separated token, so "First Last" becomes "First". Null and ""
	 * are returned unchanged.
	 */
	private String shortName(String name) {
		if (name == null || name.equals("")) {
			return name;
		}
		StringTokenizer tok = new StringTokenizer(name);
		return tok.nextToken();
	}
}
