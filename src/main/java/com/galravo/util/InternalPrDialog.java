/*
 * Loads promotion data and images in the background and shows an exit-confirmation dialog that can
 * offer four promoted games. initConfirmDialog picks the cache directory and starts PhotosLoader,
 * which refreshes two saved lists in SharedPreferences and prefetches their images.
 * ShowDialogConfirmExit reads the exit list back and loads its tiles from that cache. cacheDir is
 * assigned only in initConfirmDialog, so that method has to run first. Each list alternates an
 * image URL and a store link, joined by the same separator.
 */
package com.galravo.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravo.cookiestarlite.PikachuActivity;
import com.galravo.cookiestarlite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternalPrDialog {

	private PikachuActivity parentActivity;
	/**
	 * Also serves as the loop counter in ShowDialogConfirmExit; the threads and listeners there
	 * use final copies taken on each pass, not this field.
	 */
	private int indexImg = 0;
	private File cacheDir;

	/**
	 * Preferences key of the interstitial list, also read by InterstitialInsideDialog.
	 */
	public static String PR_DATA_INTERSTITIAL = "PrInterstitial_JellySmash";
	private final String INTERSTITIAL_ID = "1000";

	public InternalPrDialog(PikachuActivity parent) {
		super();
		this.parentActivity = parent;
	}

	public void ShowDialogConfirmExit() {
		final Dialog dialog = new Dialog(this.parentActivity,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_confirm_exit);

		LinearLayout pnlMoreApps = dialog
				.findViewById(R.id.pnlMoreApps);
		final List<View> list = new ArrayList<View>();

		Boolean hasMoreApps = false;
		try {
			SharedPreferences sharedPrefer = this.parentActivity
					.getSharedPreferences(
							"PrApps_CookieStarLite", 0);
			final String link = sharedPrefer
					.getString(
							"PrAppsData_CookieStarLite",
							"");
			if (!"".equals(link)) {
				try {
					// Even indexes hold image URLs and odd ones hold store links. With fewer than
					// eight fields the indexing below throws, the catch hides the panel, and
					// hasMoreApps stays false.
					final String[] arrMyApp = link
							.split("@__@");
					Integer[] gameImageIds = new Integer[] { R.id.btnGame1,
							R.id.btnGame2, R.id.btnGame3, R.id.btnGame4 };
					// Tags 1, 3, 5 and 7 point each tile at the link that follows its image URL.
					Integer linkIndex = 1;
					for (indexImg = 0; indexImg < gameImageIds.length; indexImg++) {

						// Final copies for this pass, because the anonymous classes below cannot
						// capture the changing loop field.
						final ImageView imgPr = dialog.findViewById(gameImageIds[indexImg]);
						final String imgUrl = arrMyApp[indexImg * 2];
						// The bitmap may need a download, so it is fetched off the UI thread and
						// set back on it; the tile stays empty until then.
						new Thread(new Runnable() {

							@Override
							public void run() {
								final Bitmap bitmap = Helper.getBitmapFromUrl(cacheDir,
										imgUrl);
								InternalPrDialog.this.parentActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										imgPr.setImageBitmap(bitmap);
									}
								});
							}
						}).start();
						imgPr.setTag(linkIndex);
						linkIndex += 2;
						imgPr.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the store page for this tile's link, records the click,
								// then finishes the activity.
								Helper.gotoApp(
										InternalPrDialog.this.parentActivity,
										arrMyApp[(Integer) imgPr.getTag()]);
								dialog.dismiss();
								InternalPrDialog.this.parentActivity
										.trackButtonClick("Exit Dialog",
												"DownGame_"
														+ arrMyApp[(Integer) imgPr
																.getTag()]);
								InternalPrDialog.this.parentActivity.finish();
							}
						});

						list.add(imgPr);
					}
					hasMoreApps = true;
					pnlMoreApps.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					ex.printStackTrace();
					pnlMoreApps.setVisibility(View.GONE);
				}

			} else {
				pnlMoreApps.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			pnlMoreApps.setVisibility(View.GONE);
		}

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		Button btnYes = dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
				InternalPrDialog.this.parentActivity.finish();
			}
		});

		Button btnMoreGame = dialog.findViewById(R.id.btnMoreApp);
		btnMoreGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InternalPrDialog.this.parentActivity.trackButtonClick(
						"Exit Dialog", "MoreGame");
				Helper.moreApp(InternalPrDialog.this.parentActivity);

			}
		});

		Button btnNo = dialog.findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		// The container sizing below divides by displayScale, so the display fields must be set
		// first.
		Helper.initSizeParam(this.parentActivity);
		list.add(btnYes);
		list.add(btnNo);
		list.add(btnMoreGame);

		LinearLayout container = dialog
				.findViewById(R.id.containerPr);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		// Scales from a 640 x 960 design: a 600-wide container on a 1080-wide screen at density 3
		// gives 600 * 1080 / 640 = 1012 by integer division, then 1012 / 3 = 337.
		int width = (int) (params.width * Helper.displayWidth / 640 / Helper.displayScale);
		int height = (int) (params.height * Helper.displayHeight / 960 / Helper.displayScale);
		// Without promotion tiles only the buttons remain, so the container gets half the scaled
		// height.
		if (!hasMoreApps)
			height = height / 2;
		params = new FrameLayout.LayoutParams(width, height);
		container.setLayoutParams(params);
		Helper.resizeControls(list, this.parentActivity);
	}

	public void initConfirmDialog() {
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED))
				cacheDir = new File(
						android.os.Environment.getExternalStorageDirectory(),
						"CookieStarLiteCache");
			else
				cacheDir = this.parentActivity.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();

			// Lower priority lets the UI thread win over prefetching; exceptions here and in the
			// loader are dropped.
			Thread thread = new PhotosLoader();
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			if (thread.getState() == Thread.State.NEW)
				thread.start();
		} catch (Exception e) {
		}
	}

	class PhotosLoader extends Thread {

		public void run() {
			try {
				// When GameHelper.isHaveNetwork returns false, nothing is refreshed or prefetched,
				// and the dialogs use whatever is already saved and cached.
				if (GameHelper
						.isHaveNetwork(InternalPrDialog.this.parentActivity)) {

					SharedPreferences sharedPrefer = InternalPrDialog.this.parentActivity
							.getSharedPreferences(
									"PrApps_CookieStarLite",
									0);
					String key = "PrAppsData_CookieStarLite";
					String link = sharedPrefer.getString(key, "");

					Random rand = new Random();
					// nextInt(5) yields 0 to 4, so a saved list is refreshed on about one run in
					// five, and on every run while none is saved.
					int randomNum = rand.nextInt(5);

					if ("".equals(link) || randomNum == 0) {
						// With no saved data, or at random, fetch it from
						// the web service and save it
						link = WSConsumeHelper.callInternalPr(
								InternalPrDialog.this.parentActivity, "39");

						// commit writes before returning, so the list is saved before its images
						// are prefetched.
						SharedPreferences.Editor editor = sharedPrefer.edit();
						editor.putString(
								"PrAppsData_CookieStarLite",
								link);
						editor.commit();
					}

					String[] arrLink = link.split("@__@");
					// Prefetches the four tile images the exit dialog shows, at fields 0, 2, 4 and
					// 6; each call downloads only on a cache miss.
					for (int i = 0; i < 4; i++) {
						Helper.getBitmapFromUrl(cacheDir,
								arrLink[i * 2]);

					}

					// DATA FOR INTERSTITIAL OF APP
					key = PR_DATA_INTERSTITIAL;
					link = sharedPrefer.getString(key, "");

					rand = new Random();
					// About one run in four refreshes the interstitial list.
					randomNum = rand.nextInt(4);

					if ("".equals(link) || randomNum == 0) {
						// With no saved data, or at random, fetch it from
						// the web service and save it
						link = WSConsumeHelper.callInternalPr(
								InternalPrDialog.this.parentActivity,
								INTERSTITIAL_ID);

						SharedPreferences.Editor editor = sharedPrefer.edit();
						editor.putString(key, link);
						editor.commit();
					}

					arrLink = link.split("@__@");
					// Prefetches eight interstitial images; with fewer than sixteen fields the
					// indexing throws and the catch ends the run, which skips the banner prefetch.
					for (int i = 0; i < 8; i++) {
						Helper.getBitmapFromUrl(cacheDir,
								arrLink[i * 2]);

					}

					// Caches the banner that InterstitialInsideDialog may show when the chosen
					// link is not available.
					Helper.getBitmapFromUrl(cacheDir,
							"http://promo.example/logo/pr_banner.jpg");
				}
			} catch (Exception ex) {
			}
		}
	}

}
