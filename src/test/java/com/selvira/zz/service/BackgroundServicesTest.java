/*
 * Checks, under Robolectric, the test's expectations for ZAppWidgetService: once created, an
 * activate broadcast starts the screen class held in AppGlobals.activityClass, but only while
 * AppGlobals.context is also set and only for that action. Once the service is destroyed, the
 * broadcast starts nothing.
 */
package com.selvira.zz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selvira.zz.activity.MainActivity;
import com.selvira.zz.common.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * 没有调用方的后台服务：激活服务收到激活广播时打开记下的界面。
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

	@Test
	public void activateBroadcastOpensTheRememberedScreenOnlyOnceBothAreSet() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is only driven to create(); the destroy() near the end is what the last
		// check depends on.
		ServiceController<ZAppWidgetService> service = Robolectric.buildService(ZAppWidgetService.class).create();
		AppGlobals.activityClass = MainActivity.class;
		// With a screen class set but no context, an activate broadcast is expected to start
		// nothing.
		AppGlobals.context = null;
		app.sendBroadcast(new Intent("com.selvira.activate"));
		// Broadcasts are delivered on the main looper, so it is idled before each check.
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		AppGlobals.context = app;
		app.sendBroadcast(new Intent("com.selvira.other"));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent("com.selvira.activate"));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The application context is not an activity, and Android needs FLAG_ACTIVITY_NEW_TASK to
		// start an activity from such a context.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// unregistered with the service
		service.destroy();
		// Both globals are still set here, so an empty result can only come from the destroy.
		app.sendBroadcast(new Intent("com.selvira.activate"));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
