package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK (not served by the registries here): a full-screen ad
 * that loads at once when asked. Shown, it is a plain dialog with the word "Ad"; when the player
 * closes it, its listener hears onAdClosed, as from the real SDK, and it must be loaded again.
 */
public class InterstitialAd {
	private final Context context;
	private AdListener adListener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once, with no AdListener callback; the SDK loads over the network and reports
		// later.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		showFullScreen(context, "Ad", new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				adListener.onAdClosed();
			}
		});
	}

	/** A shown full-screen ad: a plain dialog with one word, closed by the player. */
	static void showFullScreen(Context context, String word, DialogInterface.OnDismissListener onClose) {
		TextView text = new TextView(context);
		text.setText(word);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(text);
		dialog.setOnDismissListener(onClose);
		dialog.show();
	}
}
