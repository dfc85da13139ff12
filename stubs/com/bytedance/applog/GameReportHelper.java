// Stand-in for ByteDance AppLog's reporting service (no registry here serves it): logs each purchase report.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
	public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.i("GameReportHelper", "purchase " + contentType + "/" + contentName + "/" + contentId + " x" + contentNumber
				+ " via " + paymentChannel + " " + currency + currencyAmount + " success=" + isSuccess);
	}
}
