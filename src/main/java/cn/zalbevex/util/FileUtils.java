/*
 * Measures and removes file trees recursively. calculateSize sums file lengths depth first.
 * deleteFile empties a folder child by child before removing the folder itself, since File.delete
 * cannot remove a folder that still has entries.
 */
package cn.zalbevex.util;

import java.io.File;
import java.io.IOException;

/**
 * Sizes and deletes files and folders under the cache directories.
 */
public final class FileUtils {

	/**
	 * The size in bytes of a file, or of every file under a folder.
	 */
	public static long calculateSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a folder it cannot read, and such a folder then counts as 0
		// bytes. E.g. a folder with files of 3 and 5 bytes and an empty subfolder gives 8.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += calculateSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes a file, or a folder with everything under it. A path that does not exist is left
	 * alone; an entry that cannot be deleted throws IOException after the others are tried.
	 */
	public static void deleteFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// Only the last child failure is kept and rethrown. The folder itself is not tried then,
		// as it would still hold that child.
		IOException failure = null;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				try {
					deleteFile(child.toString());
				} catch (IOException e) {
					failure = e;
				}
			}
		}
		if (failure != null) {
			throw failure;
		}
		if (!file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	public static void delete(String path) throws IOException { deleteFile(path); }
}
