package com.pelvodex.market.installer.util;

import android.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Subclasses supply reading and writing. This base adds recursive directory deletion and logging
 * tagged with the runtime class name.
 */
public abstract class AbstractFileOperation {

	public abstract boolean write(String path, String fileName, byte[] data);

	public abstract boolean write(String fileName, byte[] data);

	public abstract boolean write(File file, byte[] data);

	public abstract boolean write(String path, String fileName, InputStream data);

	public abstract boolean write(String fileName, InputStream data);

	public abstract boolean write(File file, InputStream data);

	/**
	 * T is chosen by the caller and the cast is unchecked, so a wrong type only fails where the
	 * result is used.
	 */
	public abstract <T> T read(String path, String fileName);

	public abstract <T> T read(String fileName);

	public abstract <T> T read(File file);

	public abstract <T> T read(InputStream is);

	// 删除目录文件夹以及目录下的文件
	public void deleteDirectory(String filepath) {
		File f = new File(filepath);
		// A missing path or a plain file is ignored.
		if (f.exists() && f.isDirectory()) {
			if (f.listFiles().length == 0) {
				L("删除目录: ->" + f.getAbsolutePath());
				try {
					f.delete();
				} catch (Exception e) {
					Log.e("installer", "FileUtil: " + e.getMessage());
				}
			} else {
				try {
					// Subdirectories are emptied by recursion before their own delete, because
					// File.delete fails on a non-empty directory.
					File delFile[] = f.listFiles();
					int i = f.listFiles().length;
					for (int j = 0; j < i; j++) {
						if (delFile[j].isDirectory()) {
							deleteDirectory(delFile[j].getAbsolutePath());
						}
						try {
							delFile[j].delete();
						} catch (Exception e) {
							Log.e("installer", "FileUtil: " + e.getMessage());
						}
						L("删除文件: ->" + delFile[j].getAbsolutePath());
					}
				} catch (Exception e) {
					L(e);
				}
			}
		}
	}

	public void L(String mess) {
		LogCat.i(this.getClass().toString(), mess);
	}

	public void L(Throwable error) {
		LogCat.e(this.getClass().toString(), error);
	}
}
