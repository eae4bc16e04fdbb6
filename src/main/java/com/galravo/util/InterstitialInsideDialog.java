/*
 * Shows a one-image promotion dialog chosen at random from the interstitial list that
 * InternalPrDialog's loader saves, and returns true only when the dialog is shown. Entries whose
 * links were already clicked or point at this app are filtered out through
 * Helper.isPrLinkAvailable. A click on the image raises that link's count, so the entry is skipped
 * later. When the chosen link is not available, a banner may take its place and open the developer
 * page. Every failure path returns false without showing anything.
 */
package com.galravo.util;

import android.app.Activity;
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

import com.galravo.cookiestarlite.R;
import com.badlogic.gdx.math.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InterstitialInsideDialog {

	private Activity parentActivity;

	/**
	 * Link of the chosen entry, set before the click listener can read it.
	 */
	private String prLink = "";

	public InterstitialInsideDialog(Activity parent) {
		this.parentActivity = parent;
	}

	public Boolean ShowDialogInterstitialExit() {
		final Dialog dialog = new Dialog(this.parentActivity,
				R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_interstitial_inside);

		Helper.initSizeParam(this.parentActivity);
		final List<View> list = new ArrayList<View>();

		final ImageView imgPrGame = dialog
				.findViewById(R.id.imgPrGame);

		SharedPreferences sharedPrefer = this.parentActivity
				.getSharedPreferences(
						"PrApps_CookieStarLite", 0);
		String link = sharedPrefer.getString(InternalPrDialog.PR_DATA_INTERSTITIAL, "");

		File cacheDir = Helper.getCacheDir(this.parentActivity);

		Bitmap bitmap;
		if (!"".equals(link)) {
			try {
				String[] arrLink = link.split("@__@");
				List<InternalPrEntity> availableEntries = new ArrayList<InternalPrEntity>();
				// Pairs are an image URL then a link; an odd field count makes arrLink[i + 1]
				// throw, and the catch returns false.
				for (int i = 0; i < arrLink.length; i += 2) {
					if (Helper.isPrLinkAvailable(this.parentActivity,
							arrLink[i + 1])) {
						availableEntries.add(new InternalPrEntity(arrLink[i],
								arrLink[i + 1]));
					}
				}

				if (availableEntries.size() > 1) {
					// Give the first two entries three times the weight
					availableEntries.add(1, availableEntries.get(1));
					availableEntries.add(1, availableEntries.get(1));
					availableEntries.add(0, availableEntries.get(0));
					availableEntries.add(0, availableEntries.get(0));
				}

				Random rand = new Random();
				// With no available entry nextInt(0) throws IllegalArgumentException, and the
				// catch returns false.
				int randomNum = rand.nextInt(availableEntries.size());

				// Runs on the calling thread, so a cache miss waits for the download; a null
				// bitmap means no dialog.
				bitmap = Helper.getBitmapFromUrl(cacheDir,
						availableEntries.get(randomNum).bitmapUrl);
				prLink = availableEntries.get(randomNum).prLink;
				if (bitmap == null) {
					return false;
				}
				imgPrGame.setImageBitmap(bitmap);
			} catch (Exception ex) {
				return false;
			}
			list.add(imgPrGame);
			imgPrGame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GameHelper
							.isHaveNetwork(InterstitialInsideDialog.this.parentActivity)) {
						SharedPreferences sharedPrefer = InterstitialInsideDialog.this.parentActivity
								.getSharedPreferences(prLink, 0);
						// -1 means never clicked, so the first click stores 1; counts change only
						// when GameHelper.isHaveNetwork returns true.
						int clickPrValue = sharedPrefer.getInt(prLink, -1);
						if (clickPrValue != -1) {
							clickPrValue += 1;
						} else {
							clickPrValue = 1;
						}

						SharedPreferences.Editor editor = sharedPrefer.edit();
						editor.putInt(prLink, clickPrValue);
						editor.commit();
					}
					Helper.gotoApp(
							InterstitialInsideDialog.this.parentActivity,
							prLink);
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			Boolean prLinkAvailable = Helper.isPrLinkAvailable(
					this.parentActivity, prLink);
			Bitmap interstitialPrasqteam = Helper.getBitmapFromUrl(cacheDir,
					"http://promo.example/logo/pr_banner.jpg");
			// Keeps the promotion when its link is available. Otherwise a loaded banner is shown
			// on about half the calls and skipped on the rest. With neither, the method returns
			// false.
			if (prLinkAvailable || interstitialPrasqteam != null) {
				if (!prLinkAvailable && interstitialPrasqteam != null) {
					Boolean skipPrGalravo = MathUtils.randomBoolean();
					if (skipPrGalravo) {
						return false;
					} else {
						imgPrGame.setImageBitmap(interstitialPrasqteam);
						imgPrGame.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Helper.moreApp(InterstitialInsideDialog.this.parentActivity);

							}
						});
					}
				}
			} else {
				return false;
			}

			Button btnClose = dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
				}
			});

			LinearLayout container = dialog
					.findViewById(R.id.containerPr);
			ViewGroup.LayoutParams params = container.getLayoutParams();
			// Same 640 x 960 design scaling as the exit dialog.
			int width = (int) (params.width * Helper.displayWidth / 640 / Helper.displayScale);
			int height = (int) (params.height * Helper.displayHeight / 960 / Helper.displayScale);
			params = new FrameLayout.LayoutParams(width, height);
			container.setLayoutParams(params);
			Helper.resizeControls(list, this.parentActivity);
			dialog.show();
			return true;
		}

		return false;
	}

}
