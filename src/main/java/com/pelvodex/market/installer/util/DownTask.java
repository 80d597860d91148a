package com.pelvodex.market.installer.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the market APK, resuming from the saved file's length. It installs at 100%; otherwise
 * it starts a new task with a higher retry count.
 */
public class DownTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Static so the chain of retry tasks shares one context.
	 */
	private static Context context = null;

	public DownTask(Context context, int resetDown) {

		DownTask.context = context;
		this.resetDownTimes = resetDown;
	}

	private String fileName = Constants.MARKET_FILE_NAME;
	private ProgressDialog pd = null;
	private FileDownloadThread[] fds = new FileDownloadThread[1];
	private int resetDownTimes = 0;

	/**
	 * Can be overridden through the market.link system property.
	 */
	private String link = System.getProperty("market.link", "http://down.market.example/1");


	@Override
	protected void onPreExecute() {
		if (context != null) {
			pd = DialogFactory.createProgressDialog(context);
			pd.show();
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 on a non-200 response or an exception, which onPostExecute treats as failure.
		int percentage = -1;
		HttpURLConnection conn = null;
		try {
			conn = NetWorkUtil.getNetWorkConnect(link);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				int fileSize = conn.getContentLength();// 根据响应获取文件大小
				// -1 means there is no Content-Length. The body is read once only to count its
				// bytes, then the link is opened again.
				if (fileSize == -1) {
					// 读入流保存到字节数组
					ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];
					int bufflength = 1024;
					int swapnumber;
					while ((swapnumber = is.read(buff, 0, bufflength)) > 0) {
						swapStream.write(buff, 0, swapnumber);
					}
					fileSize = swapStream.size();
					swapStream.flush();
					swapStream.close();
					is = NetWorkUtil.getNetWorkConnect(link).getInputStream();
				}
				is.close();

				// 创建文件，指定文件保存路径
				SDcardUtil sd = SDcardUtil.getInstance();
				File file = sd.createSDFile(Constants.MARKET_SAVE_PATH,
						fileName);
				// Bytes already on disk from an earlier attempt; downloading continues from this
				// offset.
				long localSize = file.length();

				int threadNum = 1;
				// With one thread, blockSize is the whole file and the remainder is 0. Example:
				// fileSize 5000000 gives blockSize 5000000 and remainder 0.
				int blockSize = fileSize / threadNum;
				int downloadSizeMore = fileSize % threadNum;
				for (int i = 0; i < threadNum; i++) {// 为每个线程指定要下载的文件区块
					FileDownloadThread fdt = new FileDownloadThread(new URL(
							link), file, i * blockSize + localSize, i == 0 ? (i + 1)
							* blockSize : (i + 1) * blockSize - 1, i
							* blockSize + localSize);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				int downloadedSize = 0;
				boolean finished = false;
				int tempPercentage = 0;
				int tempTimes = 0;
				while (!finished) {// 循环判断所有线程是否完成下载
					downloadedSize = downloadSizeMore + (int) localSize;// 已经下载的总大小，之后每线程下载再赋值
					finished = true;
					for (int i = 0; i < fds.length; i++) {
						downloadedSize += fds[i].getDownloadSize();
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					// Example: localSize 1000000, thread count 1500000 and fileSize 5000000 give
					// 50.
					percentage = Double.valueOf(
							downloadedSize * 1.0 / fileSize * 100).intValue();

					// 进度连续20次未变化则视为线程阻塞，取消下载
					Thread.sleep(1000);
					// Checked once a second. While the last reading is 0, every pass counts as
					// unchanged. After 20 unchanged passes the threads are cancelled and the
					// result stays below 100, so a retry follows.
					if (tempPercentage == 0 || tempPercentage == percentage) {
						tempPercentage = percentage;
						tempTimes++;
						if (tempTimes >= 20) {
							for (int i = 0; i < fds.length; i++) {
								fds[i].setCancle(true);
								fds[i].interrupt();
							}
							System.out.println("================线程阻塞===============");
							break;
						}
					} else {
						tempTimes = 0;
						tempPercentage = percentage;
					}

					// 通知handler去更新视图组件
					publishProgress(percentage, downloadedSize, fileSize);
				}
				for (int i = 0; i < fds.length; i++) {
					fds[i].setCancle(true);
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return percentage;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setMax(values[2]);
		pd.setProgress(values[1]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		try {
			// Anything below 100, including -1, is a failure.
			if (result >= 100) {
				String path = Constants.MARKET_SAVE_PATH + fileName;
				PackageUtil.installAPKFile(context, path);
				context = null;
			} else {
				// The check is "at most", so a chain started at 0 makes up to six retries. Each
				// retry keeps the partial file and resumes from it.
				if (resetDownTimes <= Constants.RESET_DOWN_MAX) {
					resetDownTimes++;
					new DownTask(context, resetDownTimes).execute("gogo!");
				} else {
					SDcardUtil sd = SDcardUtil.getInstance();
					// A recorded SD card error is shown in preference to the network message.
					String mess = sd.getSdcardErrorMess();
					if (mess == null) {
						mess = "网络连接异常，请稍后再试！";
					}
					Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
					context = null;
				}
			}

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		} catch (Exception e) {
			logError(e);
		}
		super.onPostExecute(result);
	}

	private static void logError(Throwable throwable) {
		String className = DownTask.class.toString();
		LogCat.e(className, throwable);
	}

	@SuppressWarnings("unused")
	private static void logMessage(String mess) {
		String className = DownTask.class.toString();
		LogCat.e(className, mess);
	}
}
