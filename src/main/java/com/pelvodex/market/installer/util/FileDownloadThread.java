/*
 * Copies one byte range of a file into a local file at a given offset, running as its own thread.
 * The source is either an HTTP URL fetched with a Range request or, when the URL is null, the
 * second local file. run() writes through a RandomAccessFile seeked to writePosition and advances
 * curPosition from startPosition until it passes endPosition, the stream ends, or setCancle stops
 * it. downloadSize and finished are volatile so other threads can poll progress and completion,
 * and finished is set in the finally block whether the copy worked or failed. Bytes are written
 * only when the final URL or path ends in "apk".
 */
package com.pelvodex.market.installer.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载线程
 * 
 */
public class FileDownloadThread extends Thread {
	private static final int BUFFER_SIZE = 1024 * 16; // 16K
	private URL url; // 下载路径
	private File file; // 文件路径
	private long startPosition; // 起始位置
	private long endPosition; // 终止位置
	private long curPosition; // 随着下载进度 顺便 记录自己断开了多少
	/**
	 * Offset in the local file where this range's bytes are written; it is independent of
	 * startPosition, which is the offset in the source.
	 */
	private long writePosition;
	private volatile boolean finished = false; // 完成

	private volatile long downloadSize = 0; // 下载的长度

	private volatile boolean isCancle = false; // 当前文件是否取消了
	private int type = 0;

	private File fileTwo;

	public FileDownloadThread(URL url, File file, long startPosition,
			long endPosition , long writePosition) {
		super();
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	     this.writePosition = writePosition;
	}

	public FileDownloadThread(URL url, File file, File filetwo, long startPosition,
			long endPosition , long writePosition) {
		super();
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	    this.writePosition = writePosition;
	    this.fileTwo = filetwo;
	}


	@Override
	public void run() {
		System.out.println("线程开始下载");
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		HttpURLConnection con = null;
		try {
			if (url != null) {
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setRequestMethod("GET");
				con.setRequestProperty("Content-Type",
						"application/vnd.android.package-archive");
				con.setRequestProperty("Accept-Language", "zh-CN");
				con.setRequestProperty("Referer", url.toString());
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Range", "bytes=" + startPosition + "-"
						+ endPosition);
				con.setRequestProperty(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setAllowUserInteraction(true);

				int responseCode = con.getResponseCode();
				Log.i("pelvodex", (startPosition + "   " + endPosition)
						+ "更新时服务器状态码：" + responseCode);
				bis = new BufferedInputStream(con.getInputStream(), BUFFER_SIZE);
				if (responseCode != 200 && responseCode != 206) {
					throw new Exception("server ResponseCode = " + responseCode);
				}
				// 服务器忽略Range时返回整个文件(200)：跳到本段的起始位置
				long skip = responseCode == 200 ? startPosition : 0;
				// Discarded bytes are read through the same buffered stream the copy loop uses
				// later, so the loop starts exactly at startPosition; for example, startPosition
				// 1000 means 1000 single-byte reads, stopping early if the stream ends.
				while (skip > 0 && bis.read() != -1) {
					skip--;
				}
			} else {
				bis = new BufferedInputStream(
						new FileInputStream(fileTwo), BUFFER_SIZE);
			}
			// con.getURL() gives the URL after any redirects, so the extension check applies to
			// where the data really came from.
			String downUrl = url != null ? con.getURL().toString() : fileTwo.getPath();
			String[] types = { "apk" };
			boolean isHasTaskId = downUrlFilter(downUrl, types);
			if (!isHasTaskId) {
				Log.i("pelvodex", "更新时 " + downUrl);
			} else {
				// is only decides whether the copy runs; every byte is actually read through bis.
				InputStream is = url != null ? con.getInputStream() : bis;
				if (is != null) {

					fos = new RandomAccessFile(file, "rw");
					// Seeking puts this range at its own offset instead of at the start of the
					// file.
					fos.seek(writePosition);
					int len = 0;// 实时长度
					finished = false;
					do {
						// Checked before each read, so a cancel set from another thread takes
						// effect before the next 16K block.
						if (curPosition >= endPosition || isCancle) {
							break;
						}
						len = bis.read(buf, 0, BUFFER_SIZE);
						if (len == -1) {
							break;
						}
						fos.write(buf, 0, len);
						curPosition = curPosition + len;
						// The count is trimmed to the inclusive end: with endPosition 99,
						// curPosition 90 and len 16, curPosition becomes 106 and downloadSize
						// grows by 16 - 7 + 1 = 10, which covers bytes 90 through 99.
						if (curPosition > endPosition) {
							// 超出结束位置的部分不计入下载长度
							downloadSize += len - (curPosition - endPosition)
									+ 1;
						} else {
							downloadSize += len;
						}

					} while (curPosition < endPosition && !isCancle);
					System.out.println("FileDownloadThrea  线程被停止");
				}
			}

		} catch (Exception e) {
			// The failure is only logged. finished still becomes true below, so isFinished alone
			// does not tell success from failure.
			Log.d(getName() + " Error:", String.valueOf(e.getMessage()));
			System.out.println("FileDownloadThread 出现异常:" + e.getMessage());
			System.out.println("切换单线程下载");
		} finally {
			try {
				bis.close();
				fos.close();
			} catch (Exception e) {
			}
			finished = true;
		}
	}

	/**
	 * Compares the lowercased text after the last dot with each suffix. "a.APK" gives "apk" and
	 * matches, "a.apk?x=1" gives "apk?x=1" and does not match, and with no dot the whole string is
	 * compared.
	 */
	public boolean downUrlFilter(String downUrl, String[] downFileSuffix) {
		String typeStr = downUrl.substring(downUrl.lastIndexOf(".") + 1,
				downUrl.length()).toLowerCase();
		boolean result = false;
		for (int i = 0; i < downFileSuffix.length; i++) {
			if (typeStr.equals(downFileSuffix[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isCancle() {
		return isCancle;
	}

	public void setCancle(boolean isCancle) {
		this.isCancle = isCancle;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Overwrites the counter that run() adds to.
	 */
	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	// 已经下载的size
	public long getDownloadSize() {
		return this.downloadSize;
	}

	/**
	 * news_id and type are only stored for callers; run() reads neither.
	 */
	private String news_id;

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
