/*
 * Declares an activity with a button, a search field, a list view, an item list with its adapter,
 * a searching flag, a handler and the current query. When the object is constructed, it passes
 * itself to an OrganizationPickerRunnable and an OrganizationSearchWatcher. As shown, onCreate,
 * onDestroy and onSaveInstanceState only call through to AgenttoActivity. The click, list and
 * search methods have empty bodies. findPosition, getScreenTitle and getFeatureCategory return
 * null.
 */
package agentto.application.agenttoServices.bodyguard.service.Occurence.Progress;

import agentto.application.shell.control.explorer.deviceLayoutState.AgenttoActivity;
import agentto.OrganizationPickerTask;
import agentto.OrganizationPickerRunnable;
import agentto.OrganizationSearchWatcher;
import agentto.FeatureCategory;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class OrganizationPicker extends AgenttoActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	public static final int REQUEST_INITIAL = 148;
	public static final int REQUEST_SEARCH = 847;

	public static final String EXTRA_SELECTED_TEXT = "extra_selected_text";
	public static final String EXTRA_INITIAL_TEXT = "extra_initial_text";

	private static final String STATE_KEYS = "state_keys";
	private static final String STATE_VALUES = "state_values";
	private static final String STATE_SCROLL = "state_scroll";
	private static final String STATE_RESUME_SEARCH = "state_resume_search";

	/**
	 * This field is static and not final, so every instance shares one value and any code in the
	 * class may change it.
	 */
	private static int minQueryLength = 2;

	/**
	 * This is static and mutable like minQueryLength, and its unit is milliseconds, as the name
	 * states.
	 */
	private static long searchDelayMillis = 500;	

	@SuppressWarnings("rawtypes")
	private ArrayList items;

	@SuppressWarnings("rawtypes")
	private ArrayAdapter adapter;

	private boolean searching;

	private Handler handler;

	private Button actionButton;
	private EditText searchField;
	private ListView listView;

	private String initialText;

	private String query;

	private OrganizationPickerTask controller;

	/**
	 * Field initializers run during construction, before onCreate. So the runnable receives this
	 * activity while all view fields are still null.
	 */
	Runnable searchRunnable = new OrganizationPickerRunnable(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
	}

	/**
	 * Like searchRunnable, this is built at construction and holds a reference to this activity.
	 */
	private TextWatcher textWatcher = new OrganizationSearchWatcher(this);


	

	protected void refreshList() {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
	}

	private Integer findPosition(String selectedText) {
		return null;
	}


	@Override
	public void onClick(View v) {
	}

	private void startSearch() {
	}

	private void clearSearch() {
	}


	@Override
	public String getScreenTitle() {
		return null;
	}

	@Override
	public FeatureCategory getFeatureCategory() {
		return null;
	}
}
