package agentto;

import agentto.application.shell.control.explorer.deviceLayoutState.BaseMapActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Forwards changes of the network connection
 * to the map activity.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	final BaseMapActivity mapActivity;

	private NetworkStateReceiver(BaseMapActivity mapActivity) {
		super();
		this.mapActivity = mapActivity;
	}

	// The second argument is not used
	public NetworkStateReceiver(BaseMapActivity mapActivity, NetworkStateReceiver receiver) {
		this(mapActivity);
	}
	
	@Override
  public void onReceive(Context context, Intent intent) {
  	// Get the current network info
  	NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
  	
    // A broadcast without network info is ignored. Otherwise each broadcast calls exactly one of
    // onConnected or onDisconnected, so repeated broadcasts repeat the same call.
    if (networkInfo != null) {
    	if (networkInfo.isConnected()) {
        	this.mapActivity.onConnected();
        } else {
    		this.mapActivity.onDisconnected();
        }
    }
  }
}
