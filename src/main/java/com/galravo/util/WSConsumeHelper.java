package com.galravo.util;

import android.content.Context;

/**
 * Reads the promo web service: the list of promoted games for a placement, as
 * "imageUrl@__@marketQuery@__@imageUrl@__@marketQuery...".
 */
public class WSConsumeHelper {
	private static final String PR_URL = "http://promo.example/";

	/**
	 * id "39" is the exit dialog's list, "1000" the interstitial's. Gives "" when the service
	 * cannot be reached, so the caller keeps nothing it could not split.
	 */
	public static String callInternalPr(Context context, String id) {
		// The id is appended as it stands: "39" gives InternalPr.aspx?id=39.
		return GameHelper.getHttpContent(PR_URL + "InternalPr.aspx?id=" + id);
	}
}
