/*
 * Writes text to a temp file and calls doInBackground directly on the test thread with its path,
 * then compares the returned list in order.
 */
package com.selvira.zz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

/** The .txt import keeps one word or phrase a line and drops empty and malformed lines. */
@RunWith(RobolectricTestRunner.class)
public class ImportExternalWordTaskTest {

	private static File file(String text) throws Exception {
		// The .txt suffix matches the kind of file that the import reads.
		File f = File.createTempFile("words", ".txt");
		FileWriter out = new FileWriter(f);
		out.write(text);
		out.close();
		return f;
	}

	@Test
	public void emptyAndMalformedLinesAreSkipped() throws Exception {
		// From these lines only "apple" (trimmed), "look up" and "don't" survive; the blank and
		// whitespace lines, digits, Chinese text, comma-joined words and a leading dash are all
		// dropped.
		File f = file("  apple \n\n\t\n42\n苹果\nbanana,pear\nlook up\ndon't\n-dash\n");
		ImportExternalWordTask task = new ImportExternalWordTask(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("apple", "look up", "don't"), task.doInBackground(f.getPath()));
	}

	@Test
	public void anEmptyFileGivesNoWordsAndAMissingOneNothing() throws Exception {
		ImportExternalWordTask task = new ImportExternalWordTask(RuntimeEnvironment.getApplication());
		assertEquals(0, task.doInBackground(file("").getPath()).size());
		// A missing file gives null while an empty one gives an empty list, so callers must tell
		// the two apart.
		assertNull(task.doInBackground(new File("/no/such/words.txt").getPath()));
	}
}
