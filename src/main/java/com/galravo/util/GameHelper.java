/*
 * Gives the game network and screen helpers. An instance keeps a random 15-character user name in
 * the "Update" preferences together with a version code, and sends the encrypted play statistics
 * with an HTTP GET. Static methods fetch a URL as text, check connectivity and compute a display
 * scale from the libGDX screen size against a 640x960 design. Every network call blocks until it
 * finishes or fails, and failures are printed and dropped.
 */
package com.galravo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galravo.cookiestarlite.R;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

public class GameHelper {
	/**
	 * The 62 symbols that randomString draws from.
	 */
	private static String character = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String userName = "";
	private static int GAME_ID =15;
	/**
	 * Set by initSizeParam to the smaller of width/640 and height/960 and read by resizeControls.
	 */
	public static float displayScale;
	private static int UPDATE_DAY = 1;
	private final String GAME_URL = "http://game.example/";
	private int versionCode = 1;
	private Crypto crypto = null;

	/**
	 * Generates the user name only when none is stored and commits it at once, so it stays the
	 * same on later runs. The version code is the larger of the game_code resource and the stored
	 * "VersionCode": resource 3 and stored 5 give 5.
	 */
	public GameHelper(Context context) {
            crypto = new Crypto();
            SharedPreferences prefs = context.getSharedPreferences("Update", 0);
            userName = prefs.getString("userName", "");
            if (userName.equals("")) {
                userName = GameHelper.randomString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("userName", userName);
                editor.commit();
            }
            versionCode = Integer.parseInt(context.getString(R.string.game_code));
            if (prefs.getInt("VersionCode", 1) > versionCode) {
                versionCode = prefs.getInt("VersionCode", 1);
            }
	}


	/**
	 * Returns the body with line breaks removed, because readLine drops them, or "" on any non-200
	 * status, timeout or exception.
	 */
	public static String getHttpContent(String stringURL) {
		String response = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(stringURL);
			urlConnection = (HttpURLConnection) url
					.openConnection();

			// access timeout to check slow internet connection.
			urlConnection.setReadTimeout(1500 /* milliseconds */);
			urlConnection.setConnectTimeout(2000 /* milliseconds */);

			urlConnection.setRequestMethod("GET");

			urlConnection.setDoInput(true);

			// connect to server for operations
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				BufferedReader streamReader = new BufferedReader(
						new InputStreamReader(urlConnection.getInputStream()));
				StringBuffer responseStrBuilder = new StringBuffer();

				String inputStr;
				while ((inputStr = streamReader.readLine()) != null)
					responseStrBuilder.append(inputStr);
				streamReader.close();
				// convert content stream to a String
				response = responseStrBuilder.toString();
				return response;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		return "";
	}

	/**
	 * The smaller factor is kept so a 640x960 design fits both ways: 720x1280 gives 1.125 from the
	 * width against 1.333 from the height, so 1.125.
	 */
	public static void initSizeParam(Activity activity) {

		// GDX width and height may differ from activity's width and height
		int screenHeight = Gdx.graphics.getHeight();
		int screenWidth = Gdx.graphics.getWidth();
		
		//====== Find Scale Rate ============
		displayScale =  screenWidth/640.0f;
		if(displayScale>screenHeight/960.0f){
			displayScale=screenHeight/960.0f;
		}
		
	}

	public static boolean isHaveNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a new 15-character string from the 62-symbol alphabet with a fresh Random on each
	 * call.
	 */
	public static String randomString() {
		Random random = new Random();
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			int index = random.nextInt(character.length());
			sBuilder.append(character.charAt(index));
		}
		return sBuilder.toString();
	}

	/**
	 * Multiplies each view's current width and height by displayScale, so calling it twice on the
	 * same views scales them twice. The new LinearLayout parameters carry only the size, not
	 * margins or other settings.
	 */
	public static void resizeControls(List<View> controls, Activity activity) {
            initSizeParam(activity);
            for (View vControl : controls) {
                ViewGroup.LayoutParams params = vControl.getLayoutParams();

                int newWidth = (int) (params.width * displayScale);
                int newHeight = (int) (params.height *  displayScale);

                LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                                newWidth, newHeight);
                vControl.setLayoutParams(newParams);
            }
	}

	/**
	 * Skips the upload when offline, then sends the encrypted fields as one URL-encoded query
	 * value to StatisticS.aspx.
	 */
	public void submitWin(Context context, int elapsedTimeInSeconds,
			int score, int gameMode, int levelPlayed) {
		if (!isHaveNetwork(context)) {
			return;
		}

		// The fields are joined with "||" in a fixed order that the server side reads. In
		// submitWinLevel the fourth and fifth fields are level and failures, not score and mode.
		String info = GAME_ID + "||" + elapsedTimeInSeconds + "||" + userName
				+ "||" + score + "||" + gameMode + "||" + levelPlayed
				+ "||" + versionCode;
		HttpURLConnection urlConnection = null;
		try {
			String enInfo = crypto.encryptAsBase64(info.getBytes("ASCII"));
			String url = GAME_URL + "StatisticS.aspx?info="
					+ URLEncoder.encode(enInfo, "UTF-8");
			URL sendUrl = new URL(url);
			urlConnection = (HttpURLConnection) sendUrl
					.openConnection();

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			// Reading the response code makes the request complete before disconnect; the value
			// itself is not used.
			urlConnection.getResponseCode();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * Sends to Statistic.aspx rather than StatisticS.aspx, with the level in the fourth field and
	 * failures in the fifth.
	 */
	public void submitWinLevel(Context context, int elapsedTimeInSeconds,
			int score, int failures, int gameMode, int levelPlayed) {
		if (!isHaveNetwork(context)) {
			return;
		}

		String info = GAME_ID + "||" + elapsedTimeInSeconds + "||" + userName
				+ "||" + levelPlayed + "||" + failures + "||" + gameMode
				+ "||" + versionCode;
		HttpURLConnection urlConnection = null;
		try {
			String enInfo = crypto.encryptAsBase64(info.getBytes("ASCII"));
			String url = GAME_URL + "Statistic.aspx?info="
					+ URLEncoder.encode(enInfo, "UTF-8");
			URL sendUrl = new URL(url);
			urlConnection = (HttpURLConnection) sendUrl
					.openConnection();

			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
			urlConnection.getResponseCode();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}
}
