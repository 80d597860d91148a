/*
 * Saves a single object to a file with Java serialization and reads it back, using createFile and
 * L from FileBaseOperation. Errors are logged rather than thrown. A write returns true only after
 * writeObject and flush succeed, and a failed read deletes the file and returns null.
 */
package com.pelvodex.market.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 
 * 文件操作,以对象为流进行读取操作
 * 
 */
public class FileObjectOperation extends FileBaseOperation {

	public boolean writeObject(String fileName, Object obj) {
		String path = "";
		return writeObject(path, fileName, obj);
	}

	public boolean writeObject(String savePath, String fileName, Object obj) {
		File file = createFile(savePath, fileName);
		return writeObject(file, obj);
	}

	public boolean writeObject(File file, Object obj) {
		boolean res = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			oos.flush();
			res = true;
			L(file.getAbsolutePath() + "  写入成功");
		} catch (Exception e) {
			L(e);
		} finally {
			// Closes the object stream before the file stream under it. Each close has its own
			// guard, so a failure in one does not skip the other.
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					L(e);
				}
			}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
					L(e);
				}
		}
		return res;
	}

	public Object readObject(String path, String fileName) {
		File file = createFile(path, fileName);
		Object obj = null;
		// Skipping zero-length files stops ObjectInputStream from failing on the missing stream
		// header, which would otherwise make readObject(File) delete the file.
		if (file.length() > 0) {
			obj = readObject(file);
		}
		return obj;
	}

	public Object readObject(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
			L(file.getAbsolutePath() + "  读取成功");
		} catch (Exception e) {
			file.delete();
			L(e);
			obj = null;
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				L(e);
			}
		}
		return obj;
	}

}
