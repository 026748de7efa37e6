/*
 * Background task that reads the text file whose path is the first parameter and returns its
 * usable lines as a word list. Each line is trimmed, then kept only if it is non-blank and
 * Util.checkLetter accepts it.
 */
package com.selvira.zz.task;

import android.content.Context;

import com.selvira.zz.util.FileUtil;
import com.selvira.zz.util.Util;
import com.norretro.api.util.StrUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImportExternalWordTask extends
		ProgressDialogAsyncTask<String, Void, List<String>> {
	
	public ImportExternalWordTask(Context context) {
		super(context);
	}

	@Override
	protected List<String> doInBackground(String... params) {
		String path = params[0];
		// Stays null when the file is missing or cannot be opened; a read error after opening
		// returns the lines collected before it.
		List<String> items = null;
		if (FileUtil.exist(path)) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(path));
				items = new ArrayList<String>();
				String line = null;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (StrUtil.isNotBlank(line) && Util.checkLetter(line)) {
						items.add(line);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return items;
	}
	
}
