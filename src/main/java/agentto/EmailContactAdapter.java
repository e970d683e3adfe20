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
 * This adapter is used to populate the Auto Complete Suggestion dropdown with the email addresses already added to the contact list
 */
public class EmailContactAdapter extends SimpleAdapter {

	final AddToTrustedNetworkByEmail element;

	/**
	 * @param addToTrustedNetworkByEmail
	 * @param context
	 * @param data
	 * @param resource
	 * @param from
	 * @param to
	 */
	public EmailContactAdapter(AddToTrustedNetworkByEmail addToTrustedNetworkByEmail, Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.element = addToTrustedNetworkByEmail;
	}

	/**
	 * Overrides so that we can set the text to the Email for the Email column
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// super.getView binds the from/to columns first. The row's Email value is then written
		// into ccontEmail.
		View result = super.getView(position, convertView, parent);

		// Each item must be a Map with String values. A missing Email key sets null text. This
		// local shadows the field of the same name.
		Map<String, String> element = (Map<String, String>)this.getItem(position);

		String email = element.get("Email");
		TextView tvEmail = (TextView)result.findViewById(R.id.ccontEmail);
		tvEmail.setText(email);

		return result;
	}
}
