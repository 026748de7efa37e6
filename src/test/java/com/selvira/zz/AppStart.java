/*
 * Boots the app under Robolectric as a device launch would and reports the screen it ends on. A
 * StubServer runs for the whole class. The test resolves this package's launcher activity and
 * follows the activities each shown one starts. It then prints every visible non-blank text of the
 * final window and draws that window into a PNG file.
 */
package com.selvira.zz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * The start: runs the app as Android does, its Application and then the launcher activity, under
 * Robolectric; prints the shown screen's visible text and writes a PNG of it (start.shot).
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static StubServer server;

	/** The stand-in server (stubs/stubserver) runs first, so that the app's Common points at it. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.startForApp();
		System.out.println("Stand-in server: " + server.baseUrl());
	}

	@AfterClass
	public static void stopServer() {
		// Skips stopping when startForApp threw, so that failure is reported instead of a
		// NullPointerException.
		if (server != null)
			server.stop();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		// Limited to this package's own launcher entry.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		if (launchers.isEmpty()) {
			System.out.println("No launcher activity in the build yet: the Application started alone.");
			return;
		}
		// Only the first launcher match is shown.
		Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(cls, main).setup().get();
		// Follows at most 20 started activities, such as a splash page forwarding onward; an
		// intent with no explicit component ends the walk.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Intent next = org.robolectric.Shadows.shadowOf(shown).getNextStartedActivity();
			if (next == null || next.getComponent() == null) break;
			System.out.println("Started: " + next.getComponent().getClassName());
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("Screen: " + shown.getClass().getName());
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.print(text);
		// Bitmap.createBitmap rejects a zero size, so a view that was never laid out still yields
		// a 1 by 1 image.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The start.shot system property overrides the default path.
		File out = new File(System.getProperty("start.shot", "target/start.png"));
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder out) {
		// Returning here skips the whole subtree, so text under a hidden container is never
		// printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank text is dropped; the rest goes one per line, two-space indented, in
			// depth-first order.
			if (t != null && t.toString().trim().length() > 0) out.append("  ").append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
