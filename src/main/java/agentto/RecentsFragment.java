/*
 * Fragment showing recent contacts in a grid. onCreate builds the adapter with an empty list and
 * the loader, and onCreateView wires the grid to them. Each onResume reloads from the database
 * through the loader, which pushes its results back through updateList.
 */
package agentto;

import agentto.application.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.support.v4.app.Fragment;

import java.util.LinkedList;

/**
 * Recents List Fragment
 */
public class RecentsFragment extends Fragment {

    private RecentsAdapter adapter;
    private GridView grid;
    
    private View rootView;

    RecentsLoader loader;
    Context context;

    public static RecentsFragment newInstance(int index) {
        RecentsFragment re = new RecentsFragment();

        Bundle b = new Bundle();
        b.putInt("pos", index);
        re.setArguments(b);

        return re;
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter and loader exist from onCreate, before any view, so updateList can store
        // results even while no grid is attached.
        context = getActivity();
        this.adapter = new RecentsAdapter(this, context, new LinkedList());
        this.loader = new RecentsLoader(this);
        super.onCreate(savedInstanceState);
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.agenttoservices_bodyguard_service_relationship_recents_fragment,
                container, false);

        grid = (GridView) rootView.findViewById(R.id.agenttoServices_bodyguard_service_relationship_recent_grid);
        grid.setOnItemClickListener(new RecentItemClickListener(this));
        grid.setAdapter(this.adapter);
        // The empty-layout view is shown in place of the grid whenever the adapter reports zero
        // items.
        grid.setEmptyView(rootView.findViewById(R.id.empty_recent_layout));
        
        adapter.notifyDataSetChanged();

    	return rootView;
    }

    /* (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up interactions recorded while the fragment was hidden.
        loader.refresh();
    }

	public void load() {
		loader.load();
	}

	// used in loader class
	public void updateList(LinkedList items) {
		// The adapter is null before onCreate; a result arriving then is dropped.
		if (adapter != null)
			adapter.setItems(items);
	}
	
    public RecentsAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(RecentsAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Runs the same query as load, through the loader.
	 */
	public void reload() {
		loader.reload();
	}

}
