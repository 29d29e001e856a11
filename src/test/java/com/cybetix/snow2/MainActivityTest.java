/*
 * Robolectric tests for MainActivity that drive it through lifecycle controllers, read private
 * fields and invoke its private static methods by reflection. A local HTTP server, started once
 * for the class, captures each /report request body into a shared queue that nextReport drains in
 * arrival order. Network state is set through the shadow ConnectivityManager, which both NetUtil
 * and the ad request read. Each test builds its own activity, but the static fields it inspects
 * (adview, mTextInterstitial) belong to the class.
 */
package com.cybetix.snow2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shared by all tests: the server thread adds each request body and nextReport takes them in
	 * order.
	 */
	private static final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
	private static HttpServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	// the report server on this machine, reached through the JVM's proxy settings
	@BeforeClass
	public static void startReportServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			reports.add(new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends no response body, so the client's read of the reply ends at
			// once.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Set only after start, when the chosen port is known; plain HTTP from the app then lands
		// on this server whatever host its URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopReportServer() {
		server.stop(0);
	}

	private static JSONObject nextReport() throws Exception {
		// Waits up to ten seconds because AsyncHttpPost posts on a background thread; on timeout
		// body is null and the check below throws.
		String body = reports.poll(10, TimeUnit.SECONDS);
		assertTrue(body, body.startsWith("info="));
		// The JSON after the info= prefix is parsed as it arrives, without URL decoding.
		return new JSONObject(body.substring("info=".length()));
	}

	// the native side calls the private static helpers by reflection
	private static Object call(String name, Object... args) throws Exception {
		// Matches on name only and invokes the first method with that name, so overloads are not
		// told apart; the null receiver limits this to static methods.
		for (Method method : MainActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				// Primitive results come back boxed, which is why tests compare with
				// assertEquals(true, ...) or assertEquals(50, ...).
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Looks only at fields declared on this exact class, not its superclasses; pass a null target
	 * for a static field.
	 */
	private static Object field(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private static ImageView loading(MainActivity activity) throws Exception {
		// mBackgroundView is declared on Cocos2dxActivity, so it is looked up there rather than on
		// MainActivity.
		return (ImageView) field(Cocos2dxActivity.class, activity, "mBackgroundView");
	}

	private static View banner() throws Exception {
		// adview is static on MainActivity, hence the null target.
		return (View) field(MainActivity.class, null, "adview");
	}

	private void setNetwork(boolean connected) {
		// Only the last flag, isConnected, varies; NetUtil and the ad request both check that
		// flag.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
	}

	@Test
	public void launchHidesLoadingAddsHiddenBannerAndRequestsAds() throws Exception {
		// create() alone, without start, so the checks see the state onCreate leaves.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		assertEquals(View.GONE, loading(activity).getVisibility());
		assertEquals(R.drawable.loading, shadowOf(loading(activity).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, banner().getVisibility());
		// Any FlurryAgent log entry shows create called into analytics.
		assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
		assertTrue(MainActivity.mIsNetworkConnected);
		// The interstitial was requested during create and has already loaded.
		assertEquals(true, call("isTextInterstitialADReady"));
	}

	@Test
	public void sessionShowsLoadingAndPairsAnalytics() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
		assertEquals(View.VISIBLE, loading(controller.get()).getVisibility());

		controller.resume().pause().stop();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// The last two entries must be a start then an end: one resume-to-stop cycle opens and
		// closes one session.
		assertEquals("session started", logs.get(logs.size() - 2).msg);
		assertEquals("session ended", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void firstStopAsksForShortcutOnce() {
		// setup() runs create, start, postCreate, resume and visible in turn.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop();

		// Exactly one broadcast: the shortcut request sent on the first stop.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Snow 2", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
		Intent onclick = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), onclick.getComponent().getClassName());
		// The flag in app.xml records that the shortcut request was sent.
		assertTrue(app.getSharedPreferences("app.xml", 0).getBoolean("shortcut", false));

		// A second start and stop must send nothing new.
		controller.start().stop();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void returningNetworkRequestsAdsAgain() throws Exception {
		// Offline before launch, so the interstitial load during setup fails.
		setNetwork(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(false, call("isTextInterstitialADReady"));

		setNetwork(true);
		// NetworkStateReceiver calls the activity's OnNetConnected once NetUtil sees the
		// connection; idling the main looper delivers the broadcast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(true, call("isTextInterstitialADReady"));
	}

	@Test
	public void bannerClickReportsToServer() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();

		// A click fires the banner listener's onAdLeftApplication, which leads to an HTTP report.
		banner().performClick();
		JSONObject report = nextReport();
		assertEquals("21009", report.getString("appid"));
		assertEquals("1", report.getString("version"));
		assertEquals("BannerClicked", report.getString("event"));
		assertEquals("GameScene", report.getString("scene"));
	}

	@Test
	public void interstitialShowsWhenLoadedReloadsAndReportsClick() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(true, call("isTextInterstitialADReady"));

		// shown and closed, the ad is used up; the next load fails without a network
		setNetwork(false);
		// The scene name passed here must come back in the click report below.
		call("showTextInterstitialAD", "LevelScene");
		assertEquals(false, call("isTextInterstitialADReady"));

		// mTextInterstitial is static; its listener field is read from the object's runtime class.
		Object interstitial = field(MainActivity.class, null, "mTextInterstitial");
		((AdListener) field(interstitial.getClass(), interstitial, "listener")).onAdLeftApplication();
		// The listener is called directly because show() offers no way to click the ad.
		JSONObject report = nextReport();
		assertEquals("TextInterstitialClicked", report.getString("event"));
		assertEquals("LevelScene", report.getString("scene"));
	}

	@Test
	public void bannerShowsHidesAndHasSmartBannerHeight() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();

		call("showBannerAd", true);
		assertEquals(View.VISIBLE, banner().getVisibility());
		call("showBannerAd", false);
		assertEquals(View.GONE, banner().getVisibility());
		// the default screen is 470 dp high at density 1: a 50 dp banner
		assertEquals(50, call("getADHeight"));
	}

	@Test
	public void loadingBackgroundToggles() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

		// The helper is static and never given the activity, yet its effect must reach the
		// instance built above.
		call("showLoadingBackground", true);
		assertEquals(View.VISIBLE, loading(activity).getVisibility());
		call("showLoadingBackground", false);
		assertEquals(View.GONE, loading(activity).getVisibility());
	}

	@Test
	public void exitDialogAsksToQuit() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();

		// Takes no arguments; the dialog is found through Robolectric's record of the latest one
		// shown.
		call("showExitDialog2");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit Game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void soundsResolveToRawResources() throws Exception {
		Robolectric.buildActivity(MainActivity.class).create();

		// Each sound path maps to the raw resource with the same base name.
		assertEquals(R.raw.background, call("getResourceIdByPath", "background.ogg"));
		assertEquals(R.raw.game, call("getResourceIdByPath", "game.ogg"));
	}

	@Test
	public void renameMovesExistingFileOnly() throws Exception {
		// A real temporary file gives the first rename a source; dst is scheduled for deletion
		// because it outlives the test.
		File src = File.createTempFile("save", ".dat");
		File dst = new File(src.getPath() + ".bak");
		dst.deleteOnExit();

		assertEquals(true, call("renameFile", src.getPath(), dst.getPath()));
		assertTrue(dst.exists());
		// The source is gone after the move, so a second rename returns false.
		assertEquals(false, call("renameFile", src.getPath(), dst.getPath()));
		// A target under a missing directory fails and leaves dst in place, as the next assertion
		// checks.
		assertEquals(false, call("renameFile", dst.getPath(), dst.getPath() + "/missing/save.dat"));
		assertTrue(dst.exists());
	}

	@Test
	public void signatureHashOfSigningCertificate() {
		// Replaces the package's signatures before create, so the activity hashes this two-byte
		// certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {1, 2})};
		Robolectric.buildActivity(MainActivity.class).create();

		// A 40-digit hex string, the length that OSUtil's %040x format produces.
		assertEquals("0ca623e2855f2c75c842ad302fe820e41b4d197d", MainActivity.mSignature);
	}

	@Test
	public void backFinishesAndDestroyEndsProcess() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		// onBackPressed finishes the activity at once; no dialog is expected.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// Destroy must end the process itself; ShadowProcess records the kill of the test's own
		// pid instead of stopping the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
