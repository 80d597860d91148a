/*
 * Lazily created singleton that forwards byte and object reads and writes to one FileBaseOperation
 * and one FileObjectOperation, both held in static fields set by the private constructor. It also
 * deletes directory trees recursively with optional callbacks, and drains a stream into a byte
 * array. getInstance builds the instance on its first call and returns that same instance
 * afterwards.
 */
package com.pelvodex.market.installer.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {

	private static FileUtil mFileUtil = null;
	private static FileBaseOperation mFileBaseOperation = null;
	private static FileObjectOperation mFileObjectOperation = null;

	private FileUtil() {
		mFileBaseOperation = new FileBaseOperation();
		mFileObjectOperation = new FileObjectOperation();
	}

	public static FileUtil getInstance() {
		if (mFileUtil == null)
			mFileUtil = new FileUtil();
		return mFileUtil;
	}

	public boolean write(File file, InputStream is) {
		return mFileBaseOperation.write(file, is);
	}

	// -----------------READ-----------------------------

	public byte[] readFile(File file) {
		// The delegate's result is cast to byte[], so any other returned type throws
		// ClassCastException here.
		return (byte[]) mFileBaseOperation.read(file);
	}

	// Stream
	public byte[] read(InputStream inputStream) {
		return (byte[]) mFileBaseOperation.read(inputStream);
	}

	public byte[] read(String path, String fileName) {
		return (byte[]) mFileBaseOperation.read(path, fileName);
	}

	// ---------------READ OBJCET--------------------------
	public Object readObject(String path, String fileName) {
		return mFileObjectOperation.readObject(path, fileName);
	}

	// DIR
	public File createFile(String savePath, String fileName) {
		// createFile comes from FileBaseOperation through inheritance, so either delegate would
		// give the same result.
		return mFileObjectOperation.createFile(savePath, fileName);
	}

	// ------------------WRITE--------------------------------
	public boolean writeFile(byte[] context, File file) {
		return mFileBaseOperation.write(file, context);
	}

	public boolean write(String savePath, String fileName, byte[] context) {
		return mFileBaseOperation.write(savePath, fileName, context);
	}

	// ----------------WRITE OBJECT---------------------------
	public boolean writeObject(String savePath, String fileName, Object obj) {
		return mFileObjectOperation.writeObject(savePath, fileName, obj);
	}

	// ---------方法或被清理后进行联动操作
	public interface OnFileChangeListener {
		public void onDeleteFiled(String filePath);

		public void onDeleteDirectoryed(String dirPath);
	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param fileName
	 *            文件夹路径
	 */
	public void delFilesByDir(String fileName) {
		delFilesByDir(fileName, null);
	}

	/**
	 * 通过文件和文件夹路径删除文件
	 * 
	 * @param delPath
	 *            文件夹路径
	 * @param listener
	 *            回调监听
	 */
	public void delFilesByDir(String delPath,
			OnFileChangeListener listener) {
		// Does nothing unless the path is an existing directory. An empty directory deletes itself
		// and reports onDeleteDirectoryed. A non-empty one recurses into each subdirectory first,
		// then deletes each child and reports onDeleteFiled for it, directories included, but
		// leaves itself in place. For /a holding b/c.txt, c.txt and b are deleted and /a remains.
		File f = new File(delPath);
		if (f.exists() && f.isDirectory()) {
			// A null listing goes to the else branch, where indexing the null array ends in the
			// outer catch and is logged.
			if (f.listFiles() != null && f.listFiles().length == 0) {
				try {
					f.delete();
					if (listener != null) {
						listener.onDeleteDirectoryed(f.getAbsolutePath());
					}
				} catch (Exception e) {
					logError(e);
				}
			} else {
				try {
					File delFile[] = f.listFiles();
					int i = f.listFiles().length;
					for (int j = 0; j < i; j++) {
						if (delFile[j].isDirectory()) {
							delFilesByDir(delFile[j].getAbsolutePath(),
									listener);
						}
						// 删除文件
						try {
							delFile[j].delete();
							// File.delete reports failure by returning false rather than throwing,
							// so the listener is called even when a delete did not happen.
							if (listener != null) {
								listener.onDeleteFiled(delFile[j]
										.getAbsolutePath());
							}
						} catch (Exception e) {
							Log.e("pelvodex",
									"FileUtil: "+ e.getMessage());
						}
						// Logged at error level for every child, whether or not the delete
						// succeeded.
						logError("删除文件: ->"
								+ delFile[j].getAbsolutePath());
					}
				} catch (Exception e) {
					logError(e);
				}
			}
		}
	}

	/**
	 * Reads in 1 KB chunks until -1 and returns all the bytes. Read errors propagate, and in that
	 * case the input stream is left open.
	 */
	public static byte[] readByte(InputStream inputstream) throws Exception
	{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int len; (len = inputstream.read(buffer)) != -1;) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputstream.close();

		return outStream.toByteArray();
	}

	/**
	 * Both overloads use the class's toString, "class " plus the full name, as the message prefix.
	 */
	private static void logError(Throwable e) {
		String message = FileUtil.class.toString();
		LogCat.e(message, e);
	}

	private static void logError(String mess) {
		String message = FileUtil.class.toString();
		LogCat.e(message, mess);
	}

}
