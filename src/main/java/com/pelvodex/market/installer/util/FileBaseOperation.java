package com.pelvodex.market.installer.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Failures are logged and reported as false or null rather than thrown.
 */
public class FileBaseOperation extends AbstractFileOperation {

	/**
	 * 写文件
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @param data
	 *            二进制数据
	 * @return true or false
	 */
	public boolean write(String path, String fileName, byte[] data) {
		boolean result = false;
		// 创建文件
		File file = createFile(path, fileName);
		// 写文件
		if (file != null) {
			result = write(file, data);
		}
		return result;
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            二进制数据
	 * @return true or false
	 */
	public boolean write(String fileName, byte[] data) {
		// An empty path means fileName is used with no parent directory.
		String path = "";
		return write(path, fileName, data);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件
	 * @param data
	 *            二进制数据
	 * @return true or false
	 */
	public boolean write(File file, byte[] data) {
		FileOutputStream fos = null;
		boolean result = false;
		try {
			// Opened without append, so existing content is replaced.
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			result = true;
		} catch (Exception e) {
			L(e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					L(e);
				}
			}
		}
		return result;
	}

	/**
	 * 写文件
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @param data
	 *            二进制流
	 * @return true or false
	 */
	public boolean write(String path, String fileName, InputStream data) {
		boolean result = false;
		// 创建文件
		File file = createFile(path, fileName);
		// 写文件
		if (file != null) {
			result = write(file, data);
		}
		return result;
	}

	/**
	 * 写文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param data
	 *            二进制数据
	 * @return true or false
	 */
	public boolean write(String fileName, InputStream data) {
		String path = "";
		return write(path, fileName, data);
	}

	/**
	 * 写文件
	 * 
	 * @param file
	 *            文件
	 * @param is
	 *            二进制流
	 * @return true or false
	 */
	public boolean write(File file, InputStream is) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			// Replaces existing content. The stream is closed on both success and failure, so
			// callers must not reuse it.
			fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			byte b[] = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();
			bos.close();
			is.close();
			fos.close();
			result = true;
		} catch (Exception e) {
			L(e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				is.close();
			} catch (Exception e) {
				L(e);
			}
		}
		return result;
	}

	/**
	 * 读文件二进制流
	 * 
	 * @param fileName
	 *            文件名
	 * @return 二进制流
	 */
	public <T> T read(String fileName) {
		String path = "";
		return read(path, fileName);
	}

	/**
	 * 读文件二进制流
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @return 二进制流
	 */
	public <T> T read(String path, String fileName) {
		File file = createFile(path, fileName);
		// A missing file yields null but is left behind as an empty file, because createFile
		// creates it.
		if (file != null && file.length() > 0) {
			return read(file);
		}
		return null;
	}

	/**
	 * Creates missing parent directories and an empty file. Returns an existing file unchanged,
	 * and null when the name is a directory or creation fails.
	 */
	protected File createFile(String path, String fileName) {
		File result = null;
		File file_path = new File(path);
		if (!file_path.exists()) {
			file_path.mkdirs();
		}
		File file = new File(file_path, fileName);
		try {
			if (file.isFile() && file.exists()) {
				result = file;
			} else {
				if (file.createNewFile()) {
					result = file;
				}
			}
		} catch (Exception e) {
			L(e);
		}
		return result;
	}

	/**
	 * Loads the whole file into memory. The value is always a byte[], whatever T is.
	 */
	public <T> T read(File file) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis, 1024);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte b[] = new byte[1024];
			int len;
			while ((len = bis.read(b)) != -1) {
				bos.write(b, 0, len);
			}

			bos.flush();
			byte[] bs = bos.toByteArray();
			bos.close();
			bis.close();
			fis.close();
			return (T) bs;
		} catch (Exception e) {
			L(e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					L(e);
				}
			}
		}
	}

	/**
	 * Reads the stream to its end and always closes it. Returns null on error.
	 */
	public <T> T read(InputStream is) {
		byte[] bs = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is, 1024);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte b[] = new byte[1024];
			int len;
			while ((len = bis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			bos.flush();
			bs = bos.toByteArray();
			bos.close();
			bis.close();
			is.close();
			
		} catch (Exception e) {
			bs = null;
			L(e);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				L(e);
			}
		}
		return (T) bs;
	}
}
