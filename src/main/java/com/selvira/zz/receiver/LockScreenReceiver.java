/*
 * On any received broadcast, starts LockScreenService when the lock-screen setting is on and stops
 * it otherwise, so whether the service runs follows the stored preference.
 */
package com.selvira.zz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvira.zz.service.LockScreenService;
import com.selvira.zz.sp.SpSet;

public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent lockscreenService = new Intent(context,LockScreenService.class);
		if(SpSet.get().getLockScreen())
			context.startService(lockscreenService);
		else
			context.stopService(lockscreenService);
	}

}
