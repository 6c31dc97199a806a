/*
 * Logs the action of every broadcast it receives and does nothing else.
 */
package vos.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

public class TimeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.v("wq 1102 intent.getAction():" + intent.getAction());
	}
}
