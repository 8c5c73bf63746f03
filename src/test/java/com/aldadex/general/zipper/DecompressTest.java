/*
 * Robolectric tests of Decompress. Each test builds a small zip in the app's files folder, runs
 * the unzip by calling run(), and reads the outcome from flags set by the listener. Every entry
 * holds its own name as content and carries one fixed time. The tests can therefore check which
 * files were written, where they landed and what modification time they kept.
 */
package com.aldadex.general.zipper;

import static org.junit.Assert.*;

import com.aldadex.general.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {

	private final Global app = (Global) RuntimeEnvironment.getApplication();
	/**
	 * onDecompressCompleted sets index 0 and onDecompressFailed sets index 1. An array is used
	 * because the anonymous listener cannot assign to a local. JUnit makes a new instance for each
	 * test, so both flags start false.
	 */
	private final boolean[] result = new boolean[2];

	/** Entries named __* or *_readable.plist are skipped; the rest keep their entry time; the zip is deleted. */
	@Test
	public void skipsEntriesAndDatesFiles() throws Exception {
		File zip = zip("p.zip", "__MACOSX", "scheme_readable.plist", "scheme.plist");
		File dir = new File(app.getFilesDir(), "p/");
		run(zip, dir);
		assertTrue(result[0]);
		// Only scheme.plist is left, because __MACOSX begins with __ and scheme_readable.plist
		// ends in _readable.plist.
		assertArrayEquals(new String[] {"scheme.plist"}, dir.list());
		// 1400000000000 is the time zip() stamps on every entry, so this shows the extracted file
		// keeps the entry's time rather than the time it was written.
		assertEquals(1400000000000L, new File(dir, "scheme.plist").lastModified());
		assertFalse(zip.exists());
	}

	/** A folder entry becomes a folder, and a file in a subfolder lands there. */
	@Test
	public void makesFolders() throws Exception {
		File zip = zip("f.zip", "docs/", "media/logo.plist");
		File dir = new File(app.getFilesDir(), "f/");
		run(zip, dir);
		assertTrue(result[0]);
		assertTrue(new File(dir, "docs").isDirectory());
		assertTrue(new File(dir, "media/logo.plist").isFile());
	}

	/** An entry that would land outside the folder fails the whole unzip and keeps the zip. */
	@Test
	public void refusesPathOutsideFolder() throws Exception {
		File zip = zip("q.zip", "../evil.plist");
		File dir = new File(app.getFilesDir(), "q/");
		run(zip, dir);
		assertTrue(result[1]);
		// The ../ entry would resolve to the files folder itself, one level above q/, so that is
		// where evil.plist is looked for.
		assertFalse(new File(app.getFilesDir(), "evil.plist").exists());
		assertTrue(zip.exists());
	}

	private void run(File zip, File dir) {
		// java.io.File drops the trailing slash given to it in the tests, so one is appended again
		// to the target path.
		new Decompress(zip.getPath(), dir.getPath() + "/", app, true, true, new Decompress.DecompressListener() {
			public void onDecompressCompleted() { result[0] = true; }
			public void onDecompressFailed() { result[1] = true; }
		}).run();
	}

	private File zip(String name, String... entries) throws Exception {
		File f = new File(app.getFilesDir(), name);
		// Try-with-resources closes the stream before the file is returned, which finishes the zip
		// so that Decompress can read it.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				ZipEntry z = new ZipEntry(e);
				z.setTime(1400000000000L);
				out.putNextEntry(z);
				out.write(e.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return f;
	}
}
