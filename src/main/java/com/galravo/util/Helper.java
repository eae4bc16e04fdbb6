/*
 * Static helpers shared by the promotion dialogs: opening store pages through a market-scheme
 * intent with a web fallback, caching the screen size and rescaling views from fixed design sizes,
 * and fetching images through a file cache keyed by URL hash. initSizeParam fills the static
 * display fields, and resizeControls and the dialogs read them afterwards. getBitmapFromUrl reads
 * cache hits with decodeFile and downloads misses with CopyStream. isPrLinkAvailable reads the
 * per-link click counts that InterstitialInsideDialog writes.
 */
package com.galravo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class Helper {
	public static final String ERROR = "Error";
	public static final String EMPTY_STRING = "";

	/**
	 * Zero marks a value not yet measured; initSizeParam refills all three while any is zero, and
	 * every reader here calls it before dividing by displayScale.
	 */
	public static int displayHeight = 0;
	public static int displayWidth = 0;
	public static float displayScale = 0;

	public static String rslt = "";

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by the 160 dpi baseline: 300 px on a 480 dpi screen gives 300 / 3 = 100 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Returns false instead of throwing when no installed app handles the intent, which lets
	 * callers fall back from the market scheme to the web URL.
	 */
	private static boolean tryStartActivity(Intent intent, Activity mainActivity) {
		try {
			mainActivity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void moreApp(Activity mainActivity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://developer?id=ExampleStudio"));
		if (!tryStartActivity(intent, mainActivity)) {
			intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
			if (!tryStartActivity(intent, mainActivity)) {
				// Could not open Android Market or Internet
				Toast toast = Toast.makeText(mainActivity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	public static void moerApp() {
	}

	public static void gotoApp(Activity mainActivity) {
		String url = "id=" + mainActivity.getPackageName();
		gotoApp(mainActivity, url);
	}

	/**
	 * url is the query string placed after "details?", such as "id=" plus a package name. Both
	 * attempts failing only shows a toast, and any other exception is swallowed.
	 */
	public static void gotoApp(Activity mainActivity, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?" + url));
			if (!tryStartActivity(intent, mainActivity)) {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?"
						+ url));
				if (!tryStartActivity(intent, mainActivity)) {
					// Could not open Android Market or Internet
					Toast toast = Toast.makeText(mainActivity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	public static void initSizeParam(Activity mainActivity) {
		// Measures only while a value is still zero, so later calls keep the first result even
		// after rotation.
		if (Helper.displayHeight == 0 || Helper.displayWidth == 0 || Helper.displayScale == 0) {
			Helper.displayScale = mainActivity.getResources().getDisplayMetrics().density;
			final WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT <= 13) {
				Helper.displayHeight = wm.getDefaultDisplay().getHeight();
				Helper.displayWidth = wm.getDefaultDisplay().getWidth();
			} else {
				Point size = new Point();
				wm.getDefaultDisplay().getSize(size);

				// Stores the longer side as height and the shorter as width, so the values are
				// portrait-oriented whatever the rotation; the older branch above keeps the
				// display's raw values.
				Helper.displayHeight = size.x > size.y ? size.x : size.y;
				Helper.displayWidth = size.x < size.y ? size.x : size.y;
			}
		}
	}

	/**
	 * Rescales from a 600 x 1024 design: params 200 x 100 on a 1080 x 1920 screen at density 3
	 * give width 200 * 1080 / 600 = 360, then 360 / 3 = 120, and height 100 * 1920 / 1024 = 187 by
	 * integer division, then 187 / 3 = 62. Params must hold fixed pixel sizes. They are replaced
	 * by LinearLayout params, so margins or weight are not kept.
	 */
	public static void resizeControls(List<View> list, Activity parent) {
		Helper.initSizeParam(parent);
		for (View view : list) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int width = (params.width * displayWidth / 600);
			int height = (int) (params.height * displayHeight / 1024 / Helper.displayScale);
			width = (int) (width / displayScale);
			params = new LinearLayout.LayoutParams(width, height);

			view.setLayoutParams(params);
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1; neither stream is closed here,
	 * so the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	// decodes an image file into a bitmap
	public static Bitmap decodeFile(File f) {
		try {
			// decode image size
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; it
			// consumes the stream, which is why the full decode opens the file again.
			boundsOptions.inJustDecodeBounds = true;
			boundsOptions.inScaled = false;
			try (InputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, boundsOptions);
			}

			// Find the power-of-2 scale value (it is not applied below)
			final int REQUIRED_SIZE = 70;
			int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode at full size
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inScaled = false;
			try (InputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null,
						decodeOptions);
			}
		} catch (IOException e) {
		}
		// A missing cache file throws FileNotFoundException, an IOException, so a cache miss ends
		// here with null, which getBitmapFromUrl takes as the signal to download.
		return null;
	}

	public static Bitmap getBitmapFromUrl(File cacheDir, String url) {
		// from SD cache
		String cacheId = url.hashCode() + "";
		// Drops the minus sign of a negative hash, so -12345 becomes the file name 12345.
		if (cacheId != null && cacheId.contains("-")) {
			cacheId = cacheId.substring(1);
		}
		File f = new File(cacheDir, cacheId);

		// A cache hit needs no network; a miss blocks on the download, so the prefetch thread
		// fills the cache ahead of the dialogs.
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		// from web
		try {
			URL imageUrl = new URL(url);
			try (InputStream is = imageUrl.openStream();
					OutputStream os = new FileOutputStream(f)) {
				CopyStream(is, os);
			}
			return decodeFile(f);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Removes a partly written file so a later call does not read a truncated image from
			// the cache.
			f.delete();
			return null;
		}

	}

	/**
	 * Picks the same directory as InternalPrDialog.initConfirmDialog, so images prefetched there
	 * are cache hits here. On an exception it returns whatever was assigned so far, possibly null.
	 */
	public static File getCacheDir(Activity mainActivity) {
		File cacheDir = null;
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
				cacheDir = new File(
						android.os.Environment.getExternalStorageDirectory(),
						"CookieStarLiteCache");
			else
				cacheDir = mainActivity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			return cacheDir;
		} catch (Exception e) {
			return cacheDir;
		}
	}

	/**
	 * A link is available while its click count is zero or missing (default -1) and the link does
	 * not contain this app's package name. The count is stored under a preferences file and key
	 * that are both named after the link. InterstitialInsideDialog raises the count on each click,
	 * so a clicked promotion drops out.
	 */
	public static Boolean isPrLinkAvailable(Activity parent, String prLink) {
		SharedPreferences sharedPrefer = parent.getSharedPreferences(
				prLink, 0);
		int clickPrValue = sharedPrefer.getInt(prLink, -1);

		if ((clickPrValue <= 0) && prLink != null
				&& !prLink.contains(parent.getPackageName())) {
			return true;
		}
		return false;
	}
	
	
}
