package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetworkByEmail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * This adapter is used to populate the Auto Complete Suggestion dropdown with the names already added to the contact list
 */
public class NameContactAdapter extends SimpleAdapter {

	final AddToTrustedNetworkByEmail element;

	/**
	 * @param addToTrustedNetworkByEmail
	 * @param context
	 * @param data
	 * @param resource
	 * @param from
	 * @param to
	 */
	public NameContactAdapter(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail, Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.element = addToTrustedNetworkByEmail;
	}

	/**
	 * Overrides so that we can set the text to the Name for the Name column
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// super.getView binds the from/to columns first. The row's Name value is then written into
		// ccontName.
		View result = super.getView(position, convertView, parent);

		// Each item must be a Map with String values. A missing Name key sets null text. This
		// local shadows the field of the same name.
		Map<String, String> element = (Map<String, String>)this.getItem(position);

		String name = element.get("Name");
		TextView tvName = (TextView)result.findViewById(R.id.ccontName);
		tvName.setText(name);

		return result;
	}
}
