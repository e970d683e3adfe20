/*
 * Activity showing favorite places in a grid whose items come from an adapter. A placeholder text
 * appears whenever the adapter is empty. Item clicks go to a controller that is also registered as
 * the activity's controller. Data arrives later through setItems, which hands it to the adapter,
 * and setEmptyText changes the placeholder message.
 */
package agentto.integration.building.console;

import agentto.FavoritePlacesAdapter;
import agentto.FavoritePlacesController;
import agentto.application.R;
import agentto.technology.mvc.view.ActivityView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class FavoritePlaces extends ActivityView{

    private GridView gridView;	
	private TextView emptyView;
	private LinkedList items;
	private FavoritePlacesAdapter adapter;
	private FavoritePlacesController itemClickListener;

	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       
		// Order matters here: the layout must be set before initViews looks up the grid. The
		// controller must also be assigned to itemClickListener before initViews, or the grid
		// would get a null click listener.
		this.setContentView(R.layout.integration_building_console_favoriteplaces);
		this.adapter=new FavoritePlacesAdapter(this,this,null);
		this.setController(this.itemClickListener =new FavoritePlacesController(this));
							
		
		this.initViews();
        
		// The superclass onCreate runs only after the views, adapter and controller are wired.
		super.onCreate(savedInstanceState);
    } 
	
	private void initViews(){
		this.gridView=(GridView) this.findViewById(R.id.integration_building_console_favoriteplaces_grid);
		this.gridView.setTag("favoritePlacesGrid");
		
		// The empty view is created and added to the grid's parent before setEmptyView, because
		// the grid only toggles that view's visibility and does not place it in the layout itself.
		createEmptyView();
		((ViewGroup) gridView.getParent()).addView(emptyView);
		this.gridView.setEmptyView(emptyView);
		
		this.gridView.setOnItemClickListener(this.itemClickListener);
		this.gridView.setAdapter(adapter);
	}
	
	/**
	 * Valid only after onCreate has built emptyView; calling it earlier throws
	 * NullPointerException.
	 */
	public void setEmptyText(String message){
	    	this.emptyView.setText(message);
    }
	
	public void createEmptyView(){
		this.emptyView = new TextView(this.getApplicationContext());		
		this.emptyView.setText(
					this.getString(R.string.integration_building_console_favoriteplaces_emptyList));
		this.emptyView.setGravity(Gravity.CENTER);
		this.emptyView.setTextSize(20);
		this.emptyView.setTextColor(Color.LTGRAY);
		this.emptyView.setShadowLayer(2, 2, 2, Color.BLACK);
		// Fill-parent in both directions lets the placeholder take the grid's space, with its text
		// centred.
		this.emptyView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
									 LinearLayout.LayoutParams.FILL_PARENT));
	}
	 
	/**
	 * Items go straight to the adapter; the items field is not updated.
	 */
	public void setItems(LinkedList items) {
		this.adapter.setItems(items);
	}

}
