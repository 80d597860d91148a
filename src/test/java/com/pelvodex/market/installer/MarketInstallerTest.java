/*
 * Robolectric tests of the market installer flow. They cover the launch check that opens
 * CrackActivity, installing the APK bundled in assets, and downloading it from a local
 * MarketServer with resume and retry. They also cover the FileUtil and SDcardUtil helpers. Each
 * test starts on mounted shadow storage with a fresh host activity, and @After stops the server
 * and resets the statics a test may change. Background work is awaited by idling the main looper
 * in a polling loop until a started activity or a toast appears.
 */
package com.pelvodex.market.installer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.market.installer.api.MMYAPI;
import com.pelvodex.market.installer.util.Constants;
import com.pelvodex.market.installer.util.DownTask;
import com.pelvodex.market.installer.util.FileDownloadThread;
import com.pelvodex.market.installer.util.FileUtil;
import com.pelvodex.market.installer.util.SDcardUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MarketServer;

// Host's graphics mode keeps this class in the game's sandbox: only one sandbox may load MyApplication's library
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketInstallerTest {

	/**
	 * MIME type that every installer intent must carry.
	 */
	private static final String INSTALLER_TYPE = "application/vnd.android.package-archive";
	private Activity host;
	private File apk;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MARKET_SAVE_PATH is fixed when Constants first loads, in whichever test's storage that was
		Constants.MARKET_SAVE_PATH = Environment.getExternalStorageDirectory() + "/temp/";
		// Both the install tests and the download tests expect the APK at this path.
		apk = new File(Constants.MARKET_SAVE_PATH + Constants.MARKET_FILE_NAME);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() throws Exception {
		// Statics changed by single tests are reset so later tests start from defaults;
		// RESET_DOWN_MAX goes back to 5.
		MarketServer.stop();
		MarketServer.ignoreRange = false;
		System.clearProperty("market.link");
		Constants.RESET_DOWN_MAX = 5;
	}

	/**
	 * With the market package absent, the first call starts CrackActivity. Once a package of that
	 * name is registered, the same call starts nothing.
	 */
	@Test
	public void startServiceOpensCrackActivityOnlyWhenTheMarketIsMissing() {
		MMYAPI.getApi().startService(host);
		idleMain();
		Intent prompt = shadowOf(host).getNextStartedActivity();
		assertEquals(CrackActivity.class.getName(), prompt.getComponent().getClassName());

		PackageInfo market = new PackageInfo();
		market.packageName = Constants.PELVODEX_MARKET_PACKAGENAME;
		shadowOf(host.getPackageManager()).installPackage(market);
		MMYAPI.getApi().startService(host);
		idleMain();
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void installCopiesTheBundledApkToTheSdCardAndOpensThePackageInstaller() throws Exception {
		CrackActivity crack = Robolectric.buildActivity(CrackActivity.class).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("是否立即安装电子市场?", shadowOf(prompt).getMessage().toString());

		// Confirming shows a progress dialog. The test then polls until the installer intent
		// appears and compares the copied file byte for byte with the bundled asset, with both
		// dialogs closed.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		await(() -> shadowOf(crack).peekNextStartedActivity() != null);

		assertInstallerOpened(crack);
		byte[] bundled = RuntimeEnvironment.getApplication().getAssets().open("pelvodex/NewPelvoDexMarket.apk").readAllBytes();
		assertArrayEquals(bundled, Files.readAllBytes(apk.toPath()));
		assertFalse(prompt.isShowing());
		assertFalse(progress.isShowing());
	}

	@Test
	public void laterClosesThePromptAndInstallsNothing() {
		CrackActivity crack = Robolectric.buildActivity(CrackActivity.class).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining must finish the activity and leave no APK on storage.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleMain();
		assertFalse(prompt.isShowing());
		assertTrue(crack.isFinishing());
		assertNull(shadowOf(crack).getNextStartedActivity());
		assertFalse(apk.exists());
	}

	@Test
	public void downTaskDownloadsTheWholeApkOrTheRestOfAPartOneAndInstallsIt() throws Exception {
		// The bytes are patterned rather than zero, so a chunk written at the wrong offset fails
		// the byte comparison.
		byte[] market = new byte[70000];
		for (int i = 0; i < market.length; i++) {
			market[i] = (byte) (i * 31 + i / 256);
		}
		// MarketServer.start is given port 0 and its return value is used as the port. The link
		// travels in the market.link system property, which @After clears.
		System.setProperty("market.link", "http://127.0.0.1:" + MarketServer.start(0, market) + "/1");

		new DownTask(host, 0).execute("go!");
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		assertInstallerOpened(host);
		assertArrayEquals(market, Files.readAllBytes(apk.toPath()));
		// Exactly one progress dialog was shown, and it is closed by the time the installer opens.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Each pass leaves the first 25000 bytes on disk. The download must finish with the full
		// file whether MarketServer.ignoreRange is false or true.
		for (boolean ignoreRange : new boolean[] {false, true}) {
			MarketServer.ignoreRange = ignoreRange;
			Files.write(apk.toPath(), Arrays.copyOf(market, 25000));
			new DownTask(host, 0).execute("gogo!");
			await(() -> shadowOf(host).peekNextStartedActivity() != null);
			assertInstallerOpened(host);
			assertArrayEquals(market, Files.readAllBytes(apk.toPath()));
		}
		// Neither the fresh download nor the resumed ones showed a toast.
		assertEquals(0, ShadowToast.shownToastCount());

		File local = new File(apk.getParent(), "local.apk");
		Files.write(local.toPath(), market);
		apk.delete();
		// Run synchronously with a null first argument and a local source file covering bytes 0 to
		// market.length; the result must equal that source.
		new FileDownloadThread(null, apk, local, 0, market.length, 0).run();
		assertArrayEquals(market, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void downTaskWithoutTheServerRetriesThenShowsTheNetworkOrSdCardMessage() throws Exception {
		// Starting and then stopping the server yields a port with nothing listening on it.
		int port = MarketServer.start(0, new byte[1]);
		MarketServer.stop();
		System.setProperty("market.link", "http://127.0.0.1:" + port + "/1");
		Constants.RESET_DOWN_MAX = 1;

		new DownTask(host, 0).execute("go!");
		await(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("网络连接异常，请稍后再试！", ShadowToast.getTextOfLatestToast());
		// With RESET_DOWN_MAX at 1, three progress dialogs are expected, all closed before the
		// network toast.
		assertEquals(Constants.RESET_DOWN_MAX + 2, ShadowDialog.getShownDialogs().size());
		for (Dialog progress : ShadowDialog.getShownDialogs()) {
			assertFalse(progress.isShowing());
		}
		assertNull(shadowOf(host).getNextStartedActivity());

		// With storage in MEDIA_SHARED, the same call ends with the USB-mode message instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
		new DownTask(host, 0).execute("go!");
		await(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("您的手机可能正在以U盘模式连接电脑，建议您断开电脑连接并重新插入SD卡后重启手机.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fileUtilWritesReadsBytesAndObjectsAndEmptiesFolders() {
		FileUtil files = FileUtil.getInstance();
		String root = Environment.getExternalStorageDirectory() + "/files";
		String dir = root + "/a/b";
		byte[] data = {1, 2, 3, 0, -1};
		// Writing into the not-yet-existing a/b folders succeeds. An unknown name reads as null.
		// Writing a plain Object fails, and no file is left under that name.
		assertTrue(files.write(dir, "bytes", data));
		assertArrayEquals(data, files.read(dir, "bytes"));
		assertNull(files.read(dir, "none"));

		ArrayList<Object> saved = new ArrayList<>(List.of("市场", 7));
		assertTrue(files.writeObject(dir, "object", saved));
		assertEquals(saved, files.readObject(dir, "object"));
		assertFalse(files.writeObject(dir, "broken", new Object()));
		assertNull(files.readObject(dir, "broken"));
		assertFalse(new File(dir, "broken").exists());

		List<String> deleted = new ArrayList<>();
		// The listener collects names while root is emptied; afterwards root must have no entries.
		files.delFilesByDir(root, new FileUtil.OnFileChangeListener() {
			public void onDeleteFiled(String path) {
				deleted.add(new File(path).getName());
			}

			public void onDeleteDirectoryed(String path) {
				deleted.add(new File(path).getName() + "/");
			}
		});
		assertEquals(0, new File(root).list().length);
		assertTrue(deleted.containsAll(List.of("bytes", "none", "object", "b", "a")));
	}

	@Test
	public void sdCardUtilCreatesFilesSizesAndNamesEachStorageFault() throws Exception {
		SDcardUtil sd = SDcardUtil.getInstance();
		// The missing folders x/y are built. When the folder path names a file, createSDFile
		// returns null.
		File made = sd.createSDFile(Environment.getExternalStorageDirectory() + "/x/y/", "f.apk");
		assertTrue(made.isFile());
		assertNull(sd.createSDFile(made.getPath(), "under-a-file"));

		// filesize splits a byte count into a number and a unit: 512 keeps an empty unit, 2048
		// gives 2 KB and 5 << 20 gives 5 MB.
		assertArrayEquals(new String[] {"512", ""}, sd.filesize(512));
		assertArrayEquals(new String[] {"2", "KB"}, sd.filesize(2048));
		assertArrayEquals(new String[] {"5", "MB"}, sd.filesize(5L << 20));

		assertTrue(sd.getIsSD());
		assertNull(sd.getSdcardErrorMess());
		// Each storage state is paired with a fragment its error message must contain, and every
		// one makes getIsSD false.
		String[][] faults = {{Environment.MEDIA_MOUNTED_READ_ONLY, "只读"}, {Environment.MEDIA_UNMOUNTABLE, "损坏"},
				{Environment.MEDIA_SHARED, "U盘"}, {Environment.MEDIA_CHECKING, "正在检测"},
				{Environment.MEDIA_BAD_REMOVAL, "SD卡不存在，建议您插入"}, {Environment.MEDIA_UNMOUNTED, "SD卡不存在，建议您重新插入"},
				{Environment.MEDIA_REMOVED, "SD卡不存在，建议您重新插入"}, {Environment.MEDIA_NOFS, "无法写入数据"}};
		for (String[] fault : faults) {
			ShadowEnvironment.setExternalStorageState(fault[0]);
			assertFalse(fault[0], sd.getIsSD());
			assertTrue(fault[0], sd.getSdcardErrorMess().contains(fault[1]));
		}
	}

	/**
	 * Consumes the next started activity and checks that it is a VIEW of the APK file with the
	 * installer type.
	 */
	private void assertInstallerOpened(Activity from) {
		Intent install = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(INSTALLER_TYPE, install.getType());
	}

	/**
	 * Polls every 20 ms for up to 30 seconds and idles the main looper each round so posted
	 * results are delivered. On expiry it fails with "timed out".
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idleMain();
		}
	}

	/**
	 * Runs every task already queued on the main looper.
	 */
	private static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
