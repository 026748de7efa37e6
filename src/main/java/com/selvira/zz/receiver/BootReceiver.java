/*
 * On any received broadcast, whatever its action, clears the stored time data through the DBZZUser
 * singleton.
 */
package com.selvira.zz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvira.zz.db.DBZZUser;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DBZZUser.getInstance().clearTime();
	}

}
