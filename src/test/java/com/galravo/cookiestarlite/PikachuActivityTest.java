/*
 * Drives the real Android activity under Robolectric, with a LocalServer started as a proxy so
 * that every network request the activity makes can be observed. Before each test the server's
 * records are cleared, a fresh activity is taken through its lifecycle, and the test waits for the
 * startup image prefetch to finish. Tests then call the activity's methods directly. They read the
 * results from views, shadowed dialogs and toasts, started intents and the server's logs. Work
 * done on background threads is polled with await.
 */
package com.galravo.cookiestarlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galravo.entity.IActivityRequestHandler.IConfirmHandler;
import com.galravo.entity.Settings;
import com.galravo.server.LocalServer;
import com.galravo.util.Helper;
import com.galravo.util.InternalPrDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Android host under Robolectric: its real onCreate, then each request as the game makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PikachuActivityTest {
	/**
	 * Kept static so that later tests reuse the server the first setup started instead of binding
	 * a new one.
	 */
	private static LocalServer server;
	private PikachuActivity activity;

	@Before
	public void start() throws Exception {
		if (server == null) {
			server = LocalServer.startAsProxy();
		}
		// Both logs are emptied so each test sees only the requests its own activity makes.
		server.served.clear();
		server.statistics.clear();
		// setup() runs onCreate, onStart and onResume, so the startup prefetch really begins here.
		activity = Robolectric.buildActivity(PikachuActivity.class).setup().get();
		// onCreate's prefetch of the promoted games ends with the house banner.
		await(() -> server.served.contains("promo.example/logo/pr_banner.jpg"));
	}

	/**
	 * Polls at most 500 times, 20 ms apart (about ten seconds), then asserts once more so a
	 * condition still false fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The ads are found by position under the layout root, so these tests break if the layout
	 * reorders its children.
	 */
	private View ad(int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	@Test
	public void bannerAndNativeAdShowAndHide() {
		// Index 1 is taken as the banner and index 3 as the medium native ad.
		View banner = ad(1), medium = ad(3);
		activity.showNativeAd(1);
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.VISIBLE, medium.getVisibility());
		activity.showBannerAd();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.GONE, medium.getVisibility());
		activity.showAds(false);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialAfterEveryThirdGameButNotAfterLoading() {
		// The flag is set during startup, and the first showSmartWall call clears it without
		// showing anything.
		assertTrue(new Settings().getBoolean("IsFromLoadingScreen", false));
		activity.showSmartWall(4);
		assertFalse(new Settings().getBoolean("IsFromLoadingScreen", true));
		// Traced: the calls with 4, 0 and 1 leave no dialog, and the call with 2 shows one.
		activity.showSmartWall(0);
		activity.showSmartWall(1);
		assertNull(ShadowDialog.getLatestDialog());
		activity.showSmartWall(2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rewardedVideoGivesItsRewardOnTheGameThread() {
		List<String> answers = new ArrayList<String>();
		IConfirmHandler handler = new IConfirmHandler() {
			@Override
			public void yes() {
				answers.add("yes");
			}

			@Override
			public void no() {
				answers.add("no");
			}
		};
		// Only one "yes" arrives at once; the other two answers wait in getRunnables until run,
		// giving yes then no.
		activity.isHaveRewardedVideo(handler);
		activity.showRewardedVideo(handler);
		// A second one while the first still shows: none is loaded.
		activity.showRewardedVideo(handler);
		// The toast wording is compared exactly, so any change to the message breaks this line.
		assertEquals("Sorry for this convenience: Video ads is not loaded!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("yes"), answers);
		for (Runnable runnable : activity.getRunnables()) {
			runnable.run();
		}
		assertEquals(Arrays.asList("yes", "yes", "no"), answers);
	}

	@Test
	public void rateAndMoreAppsOpenTheStore() {
		activity.gotoApp();
		assertEquals("market://details?id=com.galravo.cookiestarlite", shadowOf(activity).getNextStartedActivity().getDataString());
		activity.moreApp();
		assertEquals("market://developer?id=ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void toastShows() {
		activity.showToast("Sorry! You do not have enough coins.");
		assertEquals("Sorry! You do not have enough coins.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void winStatisticsReachTheServerDecoded() throws Exception {
		// The stored user name, or an empty string when absent, is part of each expected record.
		String user = activity.getSharedPreferences("Update", 0).getString("userName", "");
		activity.submitWin(7, 2, 1234, 0);
		activity.submitWinLevel(12, 3, 5678, 2, 0);
		// Both submissions are sent off the test thread, so the test waits until two records
		// arrive.
		await(() -> server.statistics.size() == 2);
		// The server records the endpoint name and the fields joined by "||" after decoding, so
		// the order of the fields matters.
		assertTrue(server.statistics.contains("StatisticS.aspx 15||0||" + user + "||1234||2||7||1"));
		assertTrue(server.statistics.contains("Statistic.aspx 15||0||" + user + "||12||2||0||1"));
	}

	/**
	 * The exit dialog is the showing one that has a btnYes; null means none is open.
	 */
	private Dialog exitDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btnYes) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Runs what was posted to the UI thread, then tells whether the promoted game has its image. */
	private static boolean hasImage(Dialog dialog, int id) {
		// Image loads post their results to the main looper, so it is idled before the drawable is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Drawable image = ((ImageView) dialog.findViewById(id)).getDrawable();
		return image != null && ((BitmapDrawable) image).getBitmap() != null;
	}

	@Test
	public void backKeyShowsExitDialogWithPromotedGames() throws Exception {
		activity.showRateDialog();
		Dialog exit = exitDialog();
		assertEquals(View.VISIBLE, exit.findViewById(R.id.pnlMoreApps).getVisibility());
		await(() -> hasImage(exit, R.id.btnGame4));
		// No only closes the dialog; Yes, tried on a freshly opened one, finishes the activity.
		exit.findViewById(R.id.btnNo).performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		activity.showRateDialog();
		exitDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogDownloadsImagesNotYetCachedOffTheUiThread() throws Exception {
		// With the cache empty, every promoted image has to be downloaded.
		for (File image : Helper.getCacheDir(activity).listFiles()) {
			image.delete();
		}
		// No promoted-game interstitial: only the exit dialog asks for images.
		activity.getSharedPreferences("PrApps_CookieStarLite", 0).edit().remove(InternalPrDialog.PR_DATA_INTERSTITIAL).commit();
		// HttpURLConnection asks the default ProxySelector for each connection, so wrapping it
		// records which threads opened connections.
		ProxySelector proxies = ProxySelector.getDefault();
		List<Thread> downloaders = new CopyOnWriteArrayList<Thread>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				downloaders.add(Thread.currentThread());
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		// The original selector is restored even if showRateDialog throws, so only lookups made
		// during that call are recorded.
		try {
			activity.showRateDialog();
		} finally {
			ProxySelector.setDefault(proxies);
		}
		// No connection was made on the test thread, which stands in for the UI thread; the images
		// still arrive later.
		assertFalse(downloaders.contains(Thread.currentThread()));
		Dialog exit = exitDialog();
		await(() -> hasImage(exit, R.id.btnGame1) && hasImage(exit, R.id.btnGame4));
	}
}
