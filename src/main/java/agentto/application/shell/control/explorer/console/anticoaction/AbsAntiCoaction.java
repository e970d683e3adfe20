/*
 * Shows a four-by-four grid of pictures from one category in shuffled order and lets the user mark
 * at most one of them. Subclasses supply the subtitle, the confirm button's label and the click
 * handling for the confirm and subtitle buttons. onCreate calls those hooks, so a subclass must
 * set whatever they read before calling super.onCreate. The category arrives as an intent extra
 * and is turned into sixteen options, which are shuffled and laid out by populateGrid. Each
 * picture gets an AntiCoactionClickListener2 bound to this activity. toggleSelection keeps
 * selectedView, selectedItem and the confirm button's enabled state in step, and posts a delayed
 * scroll when the picked row is outside the visible area.
 */
package agentto.application.shell.control.explorer.console.anticoaction;

import agentto.AntiCoactionClickListener2;
import agentto.AntiCoactionController;
import agentto.AntiCoactionOption;
import agentto.FeatureCategory;
import agentto.ScrollDownRunnable2;
import agentto.ScrollUpRunnable2;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbsAntiCoaction 
	extends AgenttoActivity
	implements OnClickListener{
	
/**
 * Extra key under which the launching intent carries one of the five category constants below. The
 * constants are internal, untranslated names; getCategoryTitle maps them to localized text.
 */
public static final String CATEGORY_EXTRA_KEY = "anticoaction_category";
public static final String ITEM_EXTRA_KEY = "anticoaction_item";
/**
 * Set as tags on the confirm and subtitle buttons, so a subclass's onClick can tell which button
 * was pressed by comparing v.getTag().
 */
public final String CONFIRM_BUTTON_TAG = "confirmButton";
public final String SUBTITLE_BUTTON_TAG = "subtitleButton";
public static final String FRUITS_CATEGORY = "Fruits";
public static final String MUSICAL_INSTRUMENTS_CATEGORY = "Musical instruments";
public static final String TOYS_CATEGORY = "Toys";
public static final String VEHICLES_CATEGORY = "Vehicles";
public static final String VERTEBRATE_ANIMALS_CATEGORY = "Vertebrate animals";
/**
 * The grid size is fixed at 4 by 4, so populateGrid reads exactly 16 items, and every list built
 * in createItems has 16 entries to match.
 */
private final int columns = 4;
private final int rows = 4;
/**
 * Pixels taken off the display width before dividing by columns to get the side of each square
 * cell.
 */
private final int leftPadding = 7;
private final int rightPadding = 7;
public AntiCoactionController controller;
private ScrollView scrollView;
private Button confirmButton;
private TextView subtitleText;
/**
 * Options for the current category, in shuffled order. It stays null when there is no extra or the
 * category is unknown, and then no grid is built.
 */
private ArrayList items;
/**
 * The highlighted image view and the option stored in its tag. Both are null together when nothing
 * is selected.
 */
private View selectedView = null;
private AntiCoactionOption selectedItem = null;
private String category;
private Button subtitleButton;

protected abstract String getSubtitle();
protected abstract boolean hasSubtitleButton();
protected abstract String getButtonText();
/**
 * Receives clicks from the confirm button and, when hasSubtitleButton is true, from the subtitle
 * button; images use their own listener.
 */
public abstract void onClick(View v);
/**
 * Static accessor for the private scroll view.
 */
public static ScrollView getScrollView(AbsAntiCoaction coaction) {
	return coaction.scrollView;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	// The layout is set before super.onCreate. The subclass hooks getButtonText, hasSubtitleButton
	// and getSubtitle are all called later in this method, so their data must already be in place.
	setContentView(R.layout.shell_control_explorer_console_anticoaction);
	controller = new AntiCoactionController(this);
	super.onCreate(savedInstanceState);
	this.scrollView = (ScrollView) findViewById(R.id.shell_control_explorer_console_anticoaction_scroll);
	this.confirmButton = (Button) findViewById(R.id.shell_control_explorer_console_anticoaction_button);
	this.confirmButton.setTag(CONFIRM_BUTTON_TAG);
	// Confirm stays disabled until toggleSelection marks an image, so a confirm handler can rely
	// on getSelectedItem being non-null.
	this.confirmButton.setEnabled(false);
	this.confirmButton.setText(getButtonText());
	this.confirmButton.setOnClickListener(this);
	this.subtitleText = (TextView) findViewById(R.id.shell_control_explorer_console_anticoaction_subtitle_text);
	// Must come after subtitleText is looked up, since both branches of setupSubtitle touch it.
	setupSubtitle();
	Bundle extras = getIntent().getExtras();
	if (extras != null) {
		// With no category extra, items stays null and the grid is left empty.
		this.category = extras.getString(CATEGORY_EXTRA_KEY);
		if(this.category != null){
			// The subtitle button exists only when hasSubtitleButton returned true. It then shows
			// the localized title, for example the toys string for "Toys".
			if(this.subtitleButton != null)
				this.subtitleButton.setText(getCategoryTitle(category));
			loadItems(this.category);
		}
		
		if (items != null) {
			// Shuffling before populateGrid gives a fresh random order of the sixteen pictures on
			// every creation of the screen.
			Collections.shuffle(items);
			populateGrid();
		}
	}
}

/**
 * Shows either the plain subtitle text or a tappable subtitle button. With a button, the text view
 * is set to GONE so it takes no space, and the button is tagged and wired to this activity's
 * onClick.
 */
private void setupSubtitle() {
	if(this.hasSubtitleButton()){
		this.subtitleText.setVisibility(View.GONE);
		this.subtitleButton = (Button) findViewById(R.id.shell_control_explorer_console_anticoaction_subtitle_button);
		this.subtitleButton.setTag(SUBTITLE_BUTTON_TAG);
		this.subtitleButton.setOnClickListener(this);
		this.subtitleButton.setVisibility(View.VISIBLE);
	}
	else this.subtitleText.setText(getSubtitle());
	
}
/**
 * Maps an internal category constant to its localized title by exact string match. Any other value
 * gives null.
 */
private String getCategoryTitle(String category) {
	if(category.equals(FRUITS_CATEGORY))
		return getString(R.string.shell_control_explorer_console_antiCoaction_category_fruits);
	else if(category.equals(MUSICAL_INSTRUMENTS_CATEGORY))
		return getString(R.string.shell_control_explorer_console_antiCoaction_category_musical_instruments);
	else if(category.equals(TOYS_CATEGORY))
		return getString(R.string.shell_control_explorer_console_antiCoaction_category_toys);
	else if(category.equals(VEHICLES_CATEGORY))
		return getString(R.string.shell_control_explorer_console_antiCoaction_category_vehicles);
	else if(category.equals(VERTEBRATE_ANIMALS_CATEGORY))
		return getString(R.string.shell_control_explorer_console_antiCoaction_category_vertebrate_animals);
	return null;
}
public String getCategory() {
	return this.category;
}
/**
 * Replaces items with a new list for the category, which may be null.
 */
private void loadItems(String category) {
	this.items = createItems(category);
}
/**
 * Builds 16 options for a known category, each pairing a display name with a drawable resource. An
 * unknown category returns null rather than an empty list.
 */
private ArrayList createItems(String category) {
	ArrayList items = null;
	if(category.equals(FRUITS_CATEGORY)){
		items = new ArrayList();
		items.add(new AntiCoactionOption(this, "Apple", R.drawable.ac_fruits_apple));
		items.add(new AntiCoactionOption(this, "Banana", R.drawable.ac_fruits_banana));
		items.add(new AntiCoactionOption(this, "Cashew", R.drawable.ac_fruits_cashew));
		items.add(new AntiCoactionOption(this, "Cherry", R.drawable.ac_fruits_cherry));
		items.add(new AntiCoactionOption(this, "Coconut", R.drawable.ac_fruits_coconut));
		items.add(new AntiCoactionOption(this, "Grapes", R.drawable.ac_fruits_grape));
		items.add(new AntiCoactionOption(this, "Kiwi", R.drawable.ac_fruits_kiwi));
		items.add(new AntiCoactionOption(this, "Lemon", R.drawable.ac_fruits_lemon));
		items.add(new AntiCoactionOption(this, "Orange", R.drawable.ac_fruits_orange));
		items.add(new AntiCoactionOption(this, "Papaya", R.drawable.ac_fruits_papaya));
		items.add(new AntiCoactionOption(this, "Passion Fruit", R.drawable.ac_fruits_passionfruit));
		items.add(new AntiCoactionOption(this, "Pear", R.drawable.ac_fruits_pear));
		items.add(new AntiCoactionOption(this, "Pineapple", R.drawable.ac_fruits_pineapple));
		items.add(new AntiCoactionOption(this, "Starfruit", R.drawable.ac_fruits_starfruit));
		items.add(new AntiCoactionOption(this, "Strawberry", R.drawable.ac_fruits_strawberry));
		items.add(new AntiCoactionOption(this, "Water melon", R.drawable.ac_fruits_watermelon));
	}
	else if(category.equals(MUSICAL_INSTRUMENTS_CATEGORY)){
		items = new ArrayList();
		items.add(new AntiCoactionOption(this, "Banjo", R.drawable.ac_musical_banjo));
		items.add(new AntiCoactionOption(this, "Cajon", R.drawable.ac_musical_cajon));
		items.add(new AntiCoactionOption(this, "Concertina", R.drawable.ac_musical_concertina));
		items.add(new AntiCoactionOption(this, "Drums", R.drawable.ac_musical_drums));
		items.add(new AntiCoactionOption(this, "Eletric-guitar", R.drawable.ac_musical_eletric_guitar));
		items.add(new AntiCoactionOption(this, "Flute", R.drawable.ac_musical_flute));
		items.add(new AntiCoactionOption(this, "Guitar", R.drawable.ac_musical_guitar));
		items.add(new AntiCoactionOption(this, "Harmonica", R.drawable.ac_musical_harmonica));
		items.add(new AntiCoactionOption(this, "Hogshead", R.drawable.ac_musical_hogshead));
		items.add(new AntiCoactionOption(this, "Musicalkeyboard", R.drawable.ac_musical_musicalkeyboard));
		items.add(new AntiCoactionOption(this, "Piano", R.drawable.ac_musical_piano));
		items.add(new AntiCoactionOption(this, "Rattle", R.drawable.ac_musical_rattle));
		items.add(new AntiCoactionOption(this, "Sax", R.drawable.ac_musical_sax));
		items.add(new AntiCoactionOption(this, "Tambourine", R.drawable.ac_musical_tambourine));
		items.add(new AntiCoactionOption(this, "Triangle", R.drawable.ac_musical_triangle));
		items.add(new AntiCoactionOption(this, "Violin", R.drawable.ac_musical_violin));
}
	else if(category.equals(TOYS_CATEGORY)){
		items = new ArrayList();
		items.add(new AntiCoactionOption(this, "Ball", R.drawable.ac_toys_ball));
		items.add(new AntiCoactionOption(this, "BearToy", R.drawable.ac_toys_bear));
		items.add(new AntiCoactionOption(this, "Car", R.drawable.ac_toys_car));
		items.add(new AntiCoactionOption(this, "Control", R.drawable.ac_toys_control));
		items.add(new AntiCoactionOption(this, "Doll", R.drawable.ac_toys_doll));
		items.add(new AntiCoactionOption(this, "Domino", R.drawable.ac_toys_domino));
		items.add(new AntiCoactionOption(this, "Duck", R.drawable.ac_toys_duck));
		items.add(new AntiCoactionOption(this, "House", R.drawable.ac_toys_house));
		items.add(new AntiCoactionOption(this, "Kite", R.drawable.ac_toys_kite));
		items.add(new AntiCoactionOption(this, "Puzzle", R.drawable.ac_toys_puzzle));
		items.add(new AntiCoactionOption(this, "Scooter", R.drawable.ac_toys_scooter));
		items.add(new AntiCoactionOption(this, "Skate", R.drawable.ac_toys_skate));
		items.add(new AntiCoactionOption(this, "Slingshot", R.drawable.ac_toys_slingshot));
		items.add(new AntiCoactionOption(this, "Top", R.drawable.ac_toys_top));
		items.add(new AntiCoactionOption(this, "Toy", R.drawable.ac_toys_toy));
		items.add(new AntiCoactionOption(this, "Tricycle", R.drawable.ac_toys_tricycle));

}
	else if(category.equals(VEHICLES_CATEGORY)){
		items = new ArrayList();
		items.add(new AntiCoactionOption(this, "Airplane", R.drawable.ac_vehicle_airplane));
		items.add(new AntiCoactionOption(this, "Balloon", R.drawable.ac_vehicle_balloon));
		items.add(new AntiCoactionOption(this, "Bike", R.drawable.ac_vehicle_bike));
		items.add(new AntiCoactionOption(this, "Bulldozer", R.drawable.ac_vehicle_bulldozer));
		items.add(new AntiCoactionOption(this, "Bus", R.drawable.ac_vehicle_bus));
		items.add(new AntiCoactionOption(this, "F1", R.drawable.ac_vehicle_f1));
		items.add(new AntiCoactionOption(this, "Helicopter", R.drawable.ac_vehicle_helicopter));
		items.add(new AntiCoactionOption(this, "Jetski", R.drawable.ac_vehicle_jetski));
		items.add(new AntiCoactionOption(this, "Motorcycle", R.drawable.ac_vehicle_motorcycle));
		items.add(new AntiCoactionOption(this, "Pickup", R.drawable.ac_vehicle_pickup));
		items.add(new AntiCoactionOption(this, "Ship", R.drawable.ac_vehicle_ship));
		items.add(new AntiCoactionOption(this, "Tank", R.drawable.ac_vehicle_tank));
		items.add(new AntiCoactionOption(this, "Tractor", R.drawable.ac_vehicle_tractor));
		items.add(new AntiCoactionOption(this, "Train", R.drawable.ac_vehicle_train));
		items.add(new AntiCoactionOption(this, "Truck", R.drawable.ac_vehicle_truck));
		items.add(new AntiCoactionOption(this, "Van", R.drawable.ac_vehicle_van));
		
}
	else if(category.equals(VERTEBRATE_ANIMALS_CATEGORY)){
		items = new ArrayList();
		items.add(new AntiCoactionOption(this, "Bear", R.drawable.ac_vert_animals_bear));
		items.add(new AntiCoactionOption(this, "Cat", R.drawable.ac_vert_animals_cat));
		items.add(new AntiCoactionOption(this, "Chicken", R.drawable.ac_vert_animals_chicken));
		items.add(new AntiCoactionOption(this, "Chimpanzee", R.drawable.ac_vert_animals_chimpanzee));
		items.add(new AntiCoactionOption(this, "Cow", R.drawable.ac_vert_animals_cow));
		items.add(new AntiCoactionOption(this, "Dog", R.drawable.ac_vert_animals_dog));
		items.add(new AntiCoactionOption(this, "Dolphin", R.drawable.ac_vert_animals_dolphin));
		items.add(new AntiCoactionOption(this, "Elephant", R.drawable.ac_vert_animals_elephant));
		items.add(new AntiCoactionOption(this, "Fish", R.drawable.ac_vert_animals_fish));
		items.add(new AntiCoactionOption(this, "Giraffe", R.drawable.ac_vert_animals_giraffe));
		items.add(new AntiCoactionOption(this, "Horse", R.drawable.ac_vert_animals_horse));
		items.add(new AntiCoactionOption(this, "Lion", R.drawable.ac_vert_animals_lion));
		items.add(new AntiCoactionOption(this, "Macaw", R.drawable.ac_vert_animals_macaw));
		items.add(new AntiCoactionOption(this, "Rabbit", R.drawable.ac_vert_animals_rabbit));
		items.add(new AntiCoactionOption(this, "Snake", R.drawable.ac_vert_animals_snake));
		items.add(new AntiCoactionOption(this, "Turtle", R.drawable.ac_vert_animals_turtle));
}
	return items;
}
public AntiCoactionOption getSelectedItem() {
	return selectedItem;
}
public void setSelectedItem(AntiCoactionOption item) {
	this.selectedItem = item;
}
/**
 * Only meaningful while an image is selected, since selectedView is null otherwise. The result is
 * the text of the option held in the view's tag.
 */
public String getSelectedTag() {
	return selectedView.getTag().toString();
}
/**
 * Builds rows × columns square image cells from the first 16 items and adds each row to the table
 * in the layout.
 */
public void populateGrid() {
	TableLayout grid = (TableLayout) this.findViewById(R.id.shell_control_explorer_console_anticoaction_table);
	Display display = getWindowManager().getDefaultDisplay();
	// For example, a 480-pixel-wide display gives (480 - 7 - 7) / 4 = 116, so each cell is 116 by
	// 116; integer division drops any remainder.
	int width = (display.getWidth() - this.leftPadding - this.rightPadding) / this.columns;
	int counter = 0;
	for (int rowIndex = 0; rowIndex < this.rows; rowIndex++) {
		TableRow row = new TableRow(this);
		row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		for (int columnIndex = 0; columnIndex < this.columns; columnIndex++) {
			// Items are read by a running counter from 0 to 15. A list shorter than 16 makes get
			// throw IndexOutOfBoundsException, and entries beyond 16 are never shown.
			AntiCoactionOption item = (AntiCoactionOption) this.items
					.get(counter);
			ImageView image = new ImageView(this);
			image.setImageResource(item.getValue());
			// The tag carries the option for toggleSelection to read back. The id is the item's
			// position 0 to 15, from which toggleSelection derives the row.
			image.setTag(item);
			image.setId(counter);
			// The border is applied and then cleared, so every image starts without a highlight;
			// toggleSelection applies the same border to mark a pick.
			image.setBackgroundResource(R.drawable.bodyguard_green_imgview_border);
			image.setBackgroundDrawable(null);
			image.setOnClickListener(new AntiCoactionClickListener2(this));
			// The same value is used for both dimensions to keep each cell square.
			row.addView(image, width, width);
			counter++;
		}
		grid.addView(row);
	}
}

/**
 * Tapping the already selected image clears the selection and disables confirm. Tapping any other
 * image moves the border and the selection to it and enables confirm.
 */
public void toggleSelection(View v) {
    if (selectedView == v) {
        setSelectedItem(null);
        selectedView = null;
        v.setBackgroundDrawable(null);
        this.confirmButton.setEnabled(false);
    }
    else {
        // Only one image carries the border at a time, so the previous one is cleared first.
        if (selectedView != null)
            selectedView.setBackgroundDrawable(null);
        setSelectedItem((AntiCoactionOption) v.getTag());
        selectedView = v;
        selectedView.setBackgroundResource(R.drawable.bodyguard_green_imgview_border);
        this.confirmButton.setEnabled(true);
        
        // Scroll so that the newly selected image is fully visible
        View line1 = this.findViewById(R.id.shell_control_explorer_console_anticoaction_line1);
        // The header view may be missing from the layout; its height then counts as zero.
        int line1Height = line1 != null ? line1.getHeight() : 0;
        int scrollViewHeight = scrollView.getHeight();
        int scrollViewY = scrollView.getScrollY();
        
        // The row is id / columns, and multiplying by the image height gives the row's top inside
        // the grid. Math.floor has nothing to round because the division is already integer. For
        // example, id 9 with 116-pixel images is row 2, top 232.
        int selectedViewY = (int) Math.floor(v.getId() / AbsAntiCoaction.this.columns)
                * selectedView.getHeight();
        int selectedViewHeight = selectedView.getHeight();
        
        // The first test catches a row whose top is above the visible area. The second catches one
        // whose bottom is below it. For example, with scrollY 0, a view height of 300 and a
        // 20-pixel header, 232 + 116 + 20 = 368 > 300, so the down runnable is posted.
        if (selectedViewY + line1Height - scrollViewY < 0) {
            // The scroll is posted with a 100 ms delay rather than run at once, and the runnable
            // is given this activity and the image height.
            Handler handler = new Handler();
            handler.postDelayed(new ScrollUpRunnable2(AbsAntiCoaction.this, selectedViewHeight),
                    100);
        }
        else if (selectedViewY + selectedViewHeight + line1Height - scrollViewY > scrollViewHeight) {
            Handler handler = new Handler();
            handler.postDelayed(
                    new ScrollDownRunnable2(AbsAntiCoaction.this, selectedViewHeight), 100);
        }
    }
}
@Override
protected void onPause() {
	// Finishing on pause ends the screen whenever it loses the foreground. Coming back needs a new
	// start, with fresh extras and a new shuffle.
	super.onPause();
	this.finish();
}
@Override
public FeatureCategory getFeatureCategory() {
	return FeatureCategory.Other;
}

}
