/*
 * Callback that hands over a chat entity when one is selected.
 */
package agentto;

public interface ChatSelectionCallback {
        void onItemSelected(GeolocatedChatEntity chat);

    }
