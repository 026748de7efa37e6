/*
 * Copies two global CommonStatic fields to and from the private file "systemInfo" through the
 * context passed in. get() returns a new instance on each call rather than a shared one.
 */
package com.selvira.zz.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selvira.zz.common.CommonStatic;

public class SPSystem {
	private static final String FILENAME = "systemInfo";
	private static final String KEY_INSTALL = "install";
	private static final String KEY_TV = "tv";
	private Context context=null;
	public SPSystem(Context context) {
		super();
		this.context=context;
	}

	public static SPSystem get(Context context) {
		return new SPSystem(context);
	}

	public void saveInfo() {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if (null != sharedPreferences) {
			Editor editor = sharedPreferences.edit();
			// Clearing first means the file holds only these two keys after each save; any other
			// key written there is dropped.
			editor.clear();
			editor.putBoolean(KEY_INSTALL, CommonStatic.install);
			editor.putString(KEY_TV, CommonStatic.tv);
			editor.commit();
		}
	}

	public void readInfo() {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
		if (null != sharedPreferences) {
			// Absent keys reset the globals to false and the empty string, overwriting whatever
			// they held before.
			CommonStatic.install = sharedPreferences.getBoolean(KEY_INSTALL,
					false);
			CommonStatic.tv = sharedPreferences.getString(KEY_TV, "");
		}
	}
}
