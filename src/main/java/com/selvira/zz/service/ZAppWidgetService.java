/*
 * Keeps a broadcast receiver registered while the service exists and, when a
 * "com.selvira.activate" broadcast arrives, opens the activity class stored in AppGlobals using
 * the context stored there. The receiver is registered in onCreate and removed in onDestroy, so
 * broadcasts are heard only between those two calls.
 */
package com.selvira.zz.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.selvira.zz.common.AppGlobals;

public class ZAppWidgetService extends Service {
	
	/**
	 * Built with the service instance so onReceive can hand it on; this same object must be the
	 * one registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new ActivateReceiver(this);
	
	public ZAppWidgetService(){
		
	}

	// Starts the remembered activity when the activate broadcast arrives
	static void handleActivate(ZAppWidgetService service, Context context, Intent intent) {
		// Nothing happens unless the action matches and both globals are set, so a stray intent,
		// or a broadcast that arrives before the globals are filled, is dropped.
		if (intent != null && "com.selvira.activate".equals(intent.getAction())
				&& AppGlobals.activityClass != null && AppGlobals.context != null) {
			Intent activityIntent = new Intent(AppGlobals.context, AppGlobals.activityClass);
			// NEW_TASK is required when an activity is started from a context that is not itself
			// an activity.
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			AppGlobals.context.startActivity(activityIntent);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selvira.activate");
        registerReceiver(receiver, filter);
    }
	   
    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; a receiver left registered after the
        // service is destroyed would leak.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

	/**
	 * Hands each broadcast it receives to handleActivate of the service that registered it.
	 */
	static class ActivateReceiver extends BroadcastReceiver {
		private final ZAppWidgetService service;

		ActivateReceiver(ZAppWidgetService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			handleActivate(service, context, intent);
		}
	}

}
