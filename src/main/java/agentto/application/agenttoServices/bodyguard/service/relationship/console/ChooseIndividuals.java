/*
 * A screen that reads its launch extras to set the title, the search box, the confirm button and
 * the selection mode. It then routes list clicks, scrolling, search typing and the confirm button
 * to one ChooseIndividualsController. The list data comes in through bindIndividuals, which
 * replaces the adapter, and loadPhotos, which fills a photo cache keyed by individual id and
 * paints the visible rows. Launched for the panic test, it shows a dialog once whose text depends
 * on whether the list has rows. Static accessors expose the selection mode, the cache and the
 * adapter.
 */
package agentto.application.agenttoServices.bodyguard.service.relationship.console;

import agentto.AlertDialogBuilder;
import agentto.ChooseIndividualsClickListener;
import agentto.ChooseIndividualsController;
import agentto.IndividualsCursorAdapter;
import agentto.application.R;
import agentto.technology.mvc.view.ActivityView;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user choose one individual (the id comes back under individualIdExtraKey) or several
 * (ChooseIndividualsController.ChosenIndividualsExtra) from the local Individual table. Its
 * controller's ChooseIndividuals_* methods are found by this class's name.
 */
public class ChooseIndividuals extends ActivityView {

	/**
	 * The extras below are read only in onCreate. With no extras bundle at all, every option is
	 * off, search included. With a bundle that lacks the search key, search is shown.
	 */
	public static final String individualIdExtraKey = "EXTRA_INDIVIDUAL_ID";
	public static final String showSearchExtraKey = "EXTRA_SHOW_SEARCH";
	public static final String multiSelectionExtraKey = "EXTRA_MULTI_SELECTION";
	public static final String toPanicTestExtraKey = "EXTRA_TO_PANIC_TEST";
	public static final String titleExtraKey = "EXTRA_TITLE";

	private ChooseIndividualsController controller;
	private ListView individualsList;
	private EditText searchEditText;
	private boolean multiSelection;
	private boolean toPanicTest;
	/**
	 * Set from outside through setLoaded; while true, loadPhotos still fills the cache but leaves
	 * the rows on screen untouched.
	 */
	private boolean loaded;
	/**
	 * Keeps the panic test dialog to once per instance, even though onResume runs again after
	 * every pause; nothing here saves it, so a recreated activity shows it again.
	 */
	private boolean panicTestDialogShown;
	/**
	 * Row photos already decoded, by IndividualId.
	 */
	private final Map bitmapCache = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The controller is set before super.onCreate, so that call already sees it; the same
		// object also serves below as item click, scroll, text change and button listener.
		controller = new ChooseIndividualsController(this);
		setController(controller);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agenttoservices_bodyguard_service_relationship_chooseindividuals);

		Bundle extras = getIntent().getExtras();
		// For example, an intent carrying only the title extra gives showSearch true and
		// multiSelection false, while an intent with no extras gives all three false.
		boolean showSearch = extras != null && extras.getBoolean(showSearchExtraKey, true);
		multiSelection = extras != null && extras.getBoolean(multiSelectionExtraKey, false);
		toPanicTest = extras != null && extras.getBoolean(toPanicTestExtraKey, false);
		String title = extras != null ? extras.getString(titleExtraKey) : null;

		TextView titleView = (TextView) findViewById(R.id.agentto_acitivity_default_header_title);
		titleView.setText(title != null ? title : getString(R.string.agenttoServices_bodyguard_service_relationship_choose_individuals));

		individualsList = (ListView) findViewById(R.id.choose_individuals_list);
		individualsList.setTag("individualsList");
		individualsList.setOnItemClickListener((AdapterView.OnItemClickListener) controller);
		individualsList.setOnScrollListener(controller);
		individualsList.setFastScrollEnabled(true);

		searchEditText = (EditText) findViewById(R.id.agenttoservices_bodyguard_service_relationship_searchIndividual);
		searchEditText.addTextChangedListener(controller);
		// GONE rather than INVISIBLE, so a hidden search box also gives up its space to the list.
		searchEditText.setVisibility(showSearch ? View.VISIBLE : View.GONE);

		Button okButton = (Button) findViewById(R.id.agentto_bodyguard_service_relationship_chooseindividuals_button_ok);
		okButton.setTag("okButton");
		okButton.setOnClickListener((View.OnClickListener) controller);
		// A single choice returns on the row click, so the confirm button is for multi selection.
		okButton.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is bound in the controller's onResume, so the panic test dialog can tell
		// whether there is anyone to choose.
		if (toPanicTest && !panicTestDialogShown) {
			panicTestDialogShown = true;
			showPanicTestDialog();
		}
	}

	private void showPanicTestDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.leading_custom_dialog_neutral_button, null);
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitleRes(R.string.shell_panic_test);
		TextView message = (TextView) v.findViewById(R.id.leading_custom_dialog_neutral_button_message);
		// An adapter not yet bound counts the same as an empty one, so the dialog shows the
		// no-friends text.
		boolean hasIndividuals = individualsList.getAdapter() != null && individualsList.getAdapter().getCount() > 0;
		message.setText(hasIndividuals ? R.string.shell_panic_test_dialog_sub_text_information
				: R.string.shell_panic_test_dialog_sub_text_no_friends);
		builder.setCustomView(v);
		// Not cancelable, so back or an outside touch cannot dismiss it; only the button's
		// listener handles it.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		Button button = (Button) v.findViewById(R.id.leading_custom_dialog_neutral_button_button);
		button.setText(R.string.shell_ok);
		button.setOnClickListener(new ChooseIndividualsClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// The activity closes only when the controller returns true; otherwise the back press ends
		// there and the screen stays.
		if (controller.handleBackPressed()) {
			finish();
		}
	}

	public AbsListView getIndividualsList() {
		return individualsList;
	}

	public boolean getMultiSelection() {
		return multiSelection;
	}

	public static boolean multiSelectionOf(ChooseIndividuals activity) {
		return activity.multiSelection;
	}

	/**
	 * Returns the live map itself, so entries put here by other classes are found by the lookups
	 * in loadPhotos.
	 */
	public static Map bitmapCacheOf(ChooseIndividuals activity) {
		return activity.bitmapCache;
	}

	public static Adapter adapterOf(ChooseIndividuals activity) {
		return activity.individualsList.getAdapter();
	}

	public EditText getSearchEditText() {
		return searchEditText;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Flips the row's check box and returns its new state.
	 */
	public boolean toggleCheckBox(View row) {
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_checkbox);
		// Reads the state after the flip, so an unchecked box returns true.
		checkBox.setChecked(!checkBox.isChecked());
		return checkBox.isChecked();
	}

	public void bindIndividuals(Cursor cursor, ArrayList selected) {
		individualsList.setAdapter(new IndividualsCursorAdapter(this, this, cursor, selected));
	}

	/**
	 * Decodes the photos of the cursor (_id, IndividualId, Photo) into the cache and shows them on
	 * the rows on screen, unless the list scrolled on meanwhile.
	 */
	public void loadPhotos(Cursor cursor) {
		// An empty cursor skips decoding but still goes on to the row refresh below.
		if (cursor.moveToFirst()) {
			do {
				String individualId = cursor.getString(cursor.getColumnIndex("IndividualId"));
				byte[] photo = cursor.getBlob(cursor.getColumnIndex("Photo"));
				// A null or empty blob, or bytes BitmapFactory cannot decode, leave no cache
				// entry, so that row keeps whatever image it already shows.
				if (photo != null && photo.length > 0) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
					if (bitmap != null) {
						// If an IndividualId appears twice, the later row's bitmap replaces the
						// earlier one.
						bitmapCache.put(individualId, bitmap);
					}
				}
			} while (cursor.moveToNext());
		}
		if (loaded) {
			return;
		}
		// Only child views currently laid out are visited; rows scrolled off screen are not
		// touched here.
		for (int i = 0; i < individualsList.getChildCount(); i++) {
			View row = individualsList.getChildAt(i);
			// Rows must carry the individual id as their tag; String.valueOf turns it into the
			// string form the cache keys use.
			Bitmap bitmap = (Bitmap) bitmapCache.get(String.valueOf(row.getTag()));
			ImageView photoView = (ImageView) row.findViewById(R.id.agenttoservices_bodyguard_service_relationship_chooseindividuals_listitem_photo);
			if (bitmap != null && photoView != null) {
				photoView.setImageBitmap(bitmap);
				// The photo view's tag becomes "loaded" to mark that it now shows a decoded photo.
				photoView.setTag("loaded");
			}
		}
	}
}
