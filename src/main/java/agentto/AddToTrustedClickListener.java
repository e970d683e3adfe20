/*
 * Handles a click on a contact's add-to-trusted control, taking the person id from the clicked
 * view's tag. When the host PeoplePanelActivity reports tab index 11, a confirmation dialog is
 * shown first; otherwise AddToTrustedNetwork opens directly. The dialog's OK and Cancel buttons
 * call back here through LastFriendOkListener and LastFriendCancelListener, which reach the dialog
 * through fragment.dialog.
 */
package agentto;

import agentto.application.R;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.AddToTrustedNetwork;
import agentto.application.agenttoServices.bodyguard.service.relationship.panel.PeoplePanelActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

class AddToTrustedClickListener implements View.OnClickListener
{
    final ContactListFragment fragment;

    AddToTrustedClickListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // The view's tag must hold the person id as a String.
        String pid = (String) v.getTag();
        // The host activity must be a PeoplePanelActivity, or this cast throws.
        if(((PeoplePanelActivity) fragment.getActivity()).getTabIndex() == 11)
        {
            Context ctx = fragment.getActivity();
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogContent = inflater.inflate(R.layout.last_trusted_friend_dialog, null);

            AlertDialogBuilder builder = new AlertDialogBuilder(ctx);
            builder.setTitle(fragment.getString(R.string.shell_trusted_network));

            Button btn = (Button) dialogContent.findViewById(R.id.shell_cancel_button);
            btn.setOnClickListener(new LastFriendCancelListener(this));

            btn = (Button) dialogContent.findViewById(R.id.shell_ok_button);
            btn.setOnClickListener(new LastFriendOkListener(this, pid));

            builder.setCustomView(dialogContent);
            // The dialog is stored on the fragment so the button listeners can dismiss it later.
            fragment.dialog = builder.create();
            fragment.dialog.show();
        }
        else startAddToTrusted(pid);
    }

    final void startAddToTrusted(String personId)
    {
        // The activity starts this with request code 0, so the result arrives in the activity's
        // onActivityResult, not the fragment's.
        Intent intent = new Intent(fragment.getActivity(), AddToTrustedNetwork.class);
        intent.putExtra("extra_pid", personId);
        fragment.getActivity().startActivityForResult(intent, 0);
    }
}
