/*
 * Lists the five picture categories by localized name in alphabetical order. When one is tapped,
 * it starts RegisterAntiCoaction with the matching internal category constant and closes itself.
 * The names and a name-to-drawable map are built in onCreate before the list adapter is created,
 * and both are exposed through static getters. Sorting uses the translated names, so list
 * positions vary by language, and onItemClick maps the tapped name back by comparing it with the
 * same string resources. Back goes to AnticoactionHelper instead of the previous screen.
 */
package agentto.application.shell.control.explorer.console.anticoaction;

import agentto.AntiCoactionCategoryAdapter;
import agentto.FeatureCategory;
import agentto.application.R;
import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AntiCoactionCategories
	extends AgenttoActivity
	implements OnItemClickListener {
	
private ListView categoryList;
private AntiCoactionCategoryAdapter adapter;
/**
 * Keyed by localized category title, with the drawable resource id of that category's picture as
 * the value.
 */
private HashMap categoryImages;
/**
 * Localized titles in sorted order; an index here matches the list position passed to onItemClick.
 */
private ArrayList categoryNames;
public static HashMap getCategoryImages(AntiCoactionCategories categories) {
	return categories.categoryImages;
}
public static ArrayList getCategoryNames(AntiCoactionCategories categories) {
	return categories.categoryNames;
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	setContentView(R.layout.shell_control_choose_anticoaction_categories);
	super.onCreate(savedInstanceState);
	// Both collections are filled before the adapter is built and attached to the list.
	this.populateImages();
	this.populateNames();
	this.categoryList = (ListView) findViewById(R.id.shell_control_choose_anticoaction_categories_list);
	this.adapter = new AntiCoactionCategoryAdapter(this, null);
	this.categoryList.setAdapter(adapter);
	this.categoryList.setOnItemClickListener(this);
}

private void populateImages() {
	this.categoryImages = new HashMap();
	this.categoryImages.put(getString(R.string.shell_control_explorer_console_antiCoaction_category_fruits), R.drawable.fruits);
	this.categoryImages.put(getString(R.string.shell_control_explorer_console_antiCoaction_category_musical_instruments), R.drawable.musical_instruments);
	this.categoryImages.put(getString(R.string.shell_control_explorer_console_antiCoaction_category_toys), R.drawable.toys);
	this.categoryImages.put(getString(R.string.shell_control_explorer_console_antiCoaction_category_vehicles), R.drawable.vehicles);
	this.categoryImages.put(getString(R.string.shell_control_explorer_console_antiCoaction_category_vertebrate_animals), R.drawable.vertebrate_animals);
}
private void populateNames() {
	this.categoryNames = new ArrayList();
	categoryNames.add(getString(R.string.shell_control_explorer_console_antiCoaction_category_fruits));
	categoryNames.add(getString(R.string.shell_control_explorer_console_antiCoaction_category_musical_instruments));
	categoryNames.add(getString(R.string.shell_control_explorer_console_antiCoaction_category_toys));
	categoryNames.add(getString(R.string.shell_control_explorer_console_antiCoaction_category_vehicles));
	categoryNames.add(getString(R.string.shell_control_explorer_console_antiCoaction_category_vertebrate_animals));
	// Sorts by natural String order of the translated titles, so the displayed order depends on
	// the device language.
	Collections.sort(categoryNames);
	
}
public void onItemClick(AdapterView parent, View view, int position, long id) {
	Intent intent = new Intent(this, RegisterAntiCoaction.class);
	// The position indexes the sorted list, so it has to be mapped through the title rather than
	// used as a fixed category index.
	String selectedCategory = (String) this.categoryNames.get(position);
	// Any title that matches none of the first four falls to the vertebrate animals constant, so
	// the chain relies on exactly five titles.
	if(selectedCategory.equals(getString(R.string.shell_control_explorer_console_antiCoaction_category_fruits)))
		intent.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.FRUITS_CATEGORY);
	else if(selectedCategory.equals(getString(R.string.shell_control_explorer_console_antiCoaction_category_musical_instruments)))
		intent.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.MUSICAL_INSTRUMENTS_CATEGORY);
	else if(selectedCategory.equals(getString(R.string.shell_control_explorer_console_antiCoaction_category_toys)))
		intent.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.TOYS_CATEGORY);
	else if(selectedCategory.equals(getString(R.string.shell_control_explorer_console_antiCoaction_category_vehicles)))
		intent.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.VEHICLES_CATEGORY);
	else 
		intent.putExtra(AbsAntiCoaction.CATEGORY_EXTRA_KEY, AbsAntiCoaction.VERTEBRATE_ANIMALS_CATEGORY);
	startActivity(intent);
	// Finishing here keeps this list off the back stack once a category is chosen.
	this.finish();
}
@Override
public String getScreenTitle() {
	return getString(R.string.shell_agentto);
}
@Override
public void onBackPressed() {
	// Back starts AnticoactionHelper and finishes this screen instead of returning to whatever was
	// underneath.
	Intent i = new Intent(this, AnticoactionHelper.class);
	startActivity(i);
	this.finish();
}

@Override
public FeatureCategory getFeatureCategory() {
	return FeatureCategory.Other;
}
}
