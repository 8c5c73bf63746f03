/*
 * Extracts a zip archive into a target folder on its own thread and reports the outcome through
 * the optional listener. The constructor creates the target folder, and run calls unzip2, which
 * walks the entries in order. For each entry it skips some by name, checks that the resolved path
 * stays inside the target folder, and streams file bodies to disk. Any IOException, including a
 * failed path check, ends the walk and calls onDecompressFailed. Only a full pass deletes the
 * archive when asked and calls onDecompressCompleted.
 */
package com.aldadex.general.zipper;

import android.util.Log;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress extends Thread {

	private final String TAG = "Decompress";
	private String _zipFile;
	private String _location;
	private boolean mDeleteOnFinish;
	private Global appState;
	private boolean mSetLastModifiedAsZipFile = false;

	private DecompressListener mDecompressListener;

	public interface DecompressListener {
		public void onDecompressCompleted();
		public void onDecompressFailed();
	}

	public Decompress(String zipFile, String location, Global appState, boolean deleteOnFinish, boolean setLastModifiedAsZipFile, DecompressListener dl) {
		_zipFile = zipFile;
		_location = location;
		mDeleteOnFinish = deleteOnFinish;
		this.appState = appState;
		mDecompressListener = dl;
		mSetLastModifiedAsZipFile = setLastModifiedAsZipFile;

		// An empty dir means the target folder itself, so it exists before any entry is written.
		_dirChecker("");
	}
	
	public void run() {
		unzip2();
	}

	public void unzip2() {
		try  {
			LogHelper.debug("Decompress", "unzip()");
			FileInputStream fin = new FileInputStream(_zipFile);
			BufferedInputStream bin = new BufferedInputStream(fin);

			ZipInputStream zin = new ZipInputStream(bin);
			try {
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				LogHelper.debug("Decompress", "unzip2: openEntry(): " + ze);

				// Entries whose names start with "__" or contain "_readable.plist" write nothing,
				// but they still reach closeEntry below.
				if (ze.getName().startsWith("__") || ze.getName().contains("_readable.plist")) {
					// skip from unzip
				}
				else {

					String path = ze.getName();
					// Adds a slash only when one is missing: "/data/x" or "/data/x/" with entry
					// "a/b.txt" both give "/data/x/a/b.txt".
					if (_location.length() != 0)
						path = _location + ((_location.endsWith("/"))? "":"/") + ze.getName();

					LogHelper.debug("Decompress", "unzip2, path: " + path);

					// A throw here skips the remaining entries. Files already written stay on
					// disk, and the archive is not deleted.
					_checkInsideLocation(path);

					// A folder entry only makes its folder; a file also gets the folders of its path.
					if (ze.isDirectory()) {
						_dirChecker(ze.getName());
					} else {
						// Entries can arrive without their folder entries first. The absolute form
						// gives a bare name like "a.txt" a non-null parent.
						new File(path).getAbsoluteFile().getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(path);
						try {

						byte[] buffer = new byte[8192];
						int len;
						// read returns -1 at the end of the current entry, not of the archive.
						while ((len = zin.read(buffer, 0, buffer.length)) != -1) {
							out.write(buffer, 0, len);
						}

						} finally {
							out.close();
						}

						// Runs after out is closed, so no later write on it changes the time.
						if (mSetLastModifiedAsZipFile) {
							File f = new File(path);
							f.setLastModified(ze.getTime());

							LogHelper.debug("Decompress", "unzip2, setting last modified to: " + ze.getName() + ", time: " + new Date(ze.getTime()));
						}
					}
				}

				LogHelper.debug("Decompress", "unzip2: closeEntry()");
				zin.closeEntry();
				LogHelper.debug("Decompress", "unzip2: closeEntry() - 2");
			}
			} finally {
				zin.close();
			}
			LogHelper.debug("Decompress", "unzip2: closeEntry() - 3");

			// Reached only when every entry was handled without an exception.
			if (mDeleteOnFinish) {
				File f = new File(_zipFile);
				f.delete();
			}

			if (mDecompressListener != null)
				mDecompressListener.onDecompressCompleted();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (mDecompressListener != null)
				mDecompressListener.onDecompressFailed();
		} catch (IOException e) {
			e.printStackTrace();
			if (mDecompressListener != null)
				mDecompressListener.onDecompressFailed();
		}
	}	
	
	/**
	 * Unlike unzip2, this copies one byte at a time and skips only "__" entries; run only calls
	 * unzip2.
	 */
	public void unzip() {
		try  {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				if(ze.isDirectory()) {
					_checkInsideLocation((_location.length() != 0) ? _location + "/" + ze.getName() : ze.getName());
					_dirChecker(ze.getName());
				} else {
					if (ze.getName().startsWith("__") == false) {
						String path;
						if (_location.length()!=0) {
							path = _location + "/" + ze.getName();
						} else {
							path = ze.getName();
						}

						_checkInsideLocation(path);
						new File(path).getAbsoluteFile().getParentFile().mkdirs();
						
						DataOutputStream dos = new DataOutputStream(new FileOutputStream(path));
						try {
						
						for (int c = zin.read(); c != -1; c = zin.read()) {
							dos.write(c);
						}

							zin.closeEntry();
						} finally {
							dos.close();
						}
					} else {
						zin.closeEntry();
					}
				}
			}
			
			zin.close();

			if (mDeleteOnFinish) {
				File f = new File(_zipFile);
				f.delete();
			}

			if (mDecompressListener != null)
				mDecompressListener.onDecompressCompleted();
		} catch(Exception e) {
			Log.e(TAG, "unzip", e);

			if (mDecompressListener != null)
				mDecompressListener.onDecompressFailed();
		}
	}

	private void _checkInsideLocation(String path) throws IOException {
		// An empty _location means entries resolve against the current directory.
		String base = new File((_location.length() != 0) ? _location : ".").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The trailing separator keeps a sibling such as "out2" from passing as inside "out". An
		// entry "../x" under "out" resolves outside and throws.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + path);
		}
	}

	private void _dirChecker(String dir) {
		// Adds "/" only when both parts are non-empty, so "" with "a/" gives "a/".
		File f = new File(_location + ((_location.length() != 0 && dir.length() != 0) ? "/" : "") + dir);

		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
