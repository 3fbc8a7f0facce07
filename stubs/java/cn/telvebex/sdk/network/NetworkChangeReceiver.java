// Stand-in for the telvebex game billing SDK (network change receiver). This is not the real SDK;
// it reacts to nothing.
package cn.telvebex.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
