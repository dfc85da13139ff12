/*
 * Robolectric tests drive WXPayEntryActivity with intents shaped like WeChat's responses and check
 * four outcomes: the alert text, the message logged under the UnityPlayer tag, the purchase report
 * logged under the GameReportHelper tag, and whether the activity finishes. Each test sets the
 * static UnityPlayerActivity.BackDes before the activity sees a result, because the expected game
 * message carries that value.
 */
package com.solmemex.wildymr.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import android.content.Intent;
import android.os.Bundle;

import com.solmemex.wildymr.UnityPlayerActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	// The intent WeChat sends back when an order ends: only test code plays WeChat here
	private static Intent fromWeChat(BaseResp resp) {
		Bundle extras = new Bundle();
		// The response writes its own fields, such as errCode, into the bundle first; the keys
		// below are added alongside them.
		resp.toBundle(extras);
		String content = "weixin://sendresp", appPackage = "com.tencent.mm";
		int sdkVersion = 0x28000000;
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		extras.putString("_mmessage_content", content);
		extras.putInt("_mmessage_sdkVersion", sdkVersion);
		extras.putString("_mmessage_appPackage", appPackage);
		// The checksum is computed from the same content, version and package values put in the
		// extras above, so those three are declared once and shared.
		extras.putByteArray("_mmessage_checksum", b.a(content, sdkVersion, appPackage));
		return new Intent().putExtras(extras);
	}

	private static Intent payResult(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		return fromWeChat(resp);
	}

	/**
	 * Gives null when no dialog has been shown, and only the most recent dialog's message
	 * otherwise.
	 */
	private static String alert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void paidOrderReachesGameAndAnalytics() {
		UnityPlayerActivity.BackDes = "OnBuyDiamond2";
		// setup() takes the activity through creation and resume, so the launch intent is handled
		// before any assertion runs.
		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_OK)).setup().get();

		assertEquals("支付成功", alert());
		assertEquals("iapManager.PayCallBack(OnBuyDiamond2/pay/1)", getLogsForTag("UnityPlayer").get(0).msg);
		// The expected report ties "OnBuyDiamond2" to a product id, name and price of 9 in yuan.
		assertEquals("purchase Diamond/315 Diamond/WildGood7 x1 via ToutiaoWX ￥9 success=true", getLogsForTag("GameReportHelper").get(0).msg);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void failedOrderSendsNothing() {
		UnityPlayerActivity.BackDes = "OnBuyDiamond2";
		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();

		assertEquals("支付失败，请重试", alert());
		assertTrue(getLogsForTag("UnityPlayer").isEmpty());
		assertTrue(getLogsForTag("GameReportHelper").isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyPayResultsFromWeChatCountAndTheyMayArriveThroughOnNewIntent() {
		UnityPlayerActivity.BackDes = "OnBuySomethingNew";
		// An empty launch intent carries no result, so the activity stays open until the intents
		// below arrive through newIntent.
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
		SendAuth.Resp login = new SendAuth.Resp();
		login.errCode = BaseResp.ErrCode.ERR_OK;
		// A successful login response is not a payment, so it must raise no alert and must not
		// finish the activity.
		controller.newIntent(fromWeChat(login));
		assertNull(alert());
		assertFalse(controller.get().isFinishing());

		// an unknown product still reaches the game, without an AppLog report
		controller.newIntent(payResult(BaseResp.ErrCode.ERR_OK));
		assertEquals("支付成功", alert());
		assertEquals("iapManager.PayCallBack(OnBuySomethingNew/pay/1)", getLogsForTag("UnityPlayer").get(0).msg);
		assertTrue(getLogsForTag("GameReportHelper").isEmpty());
		assertTrue(controller.get().isFinishing());
	}
}
