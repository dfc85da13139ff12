/*
 * Handles WeChat payment results sent to this activity. Both onCreate and onNewIntent hand the
 * incoming intent to the WeChat API, which calls back onResp. For a pay response, success shows a
 * dialog and forwards the product key read from the static UnityPlayerActivity.BackDes to the
 * Unity object "iapManager". It also reports the purchase, with a price chosen by that key, to the
 * two analytics services. Failure only shows a retry dialog, and both outcomes finish the
 * activity, so BackDes must be set in UnityPlayerActivity before the response arrives.
 */
package com.solmemex.wildymr.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.solmemex.wildymr.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String Wechat_App_ID = "";	
	private IWXAPI api;
	/**
	 * Copy of the product key, filled only when a payment succeeds and null until then.
	 */
	private String BackDes;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The handler is registered at once, so a response carried in the launching intent reaches
    	// onResp.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
	
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest delivery when this instance is
        // reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// Logs every response type, not just payments.
		Log.d("Unity", "onPayFinish, errCode = " + resp.errCode);
		
		// Responses of other types are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				showAlert(this, "支付成功");
				// The key is read at callback time, so it is whatever was stored last; for example
				// "OnBuyDiamond1" is sent to Unity as "OnBuyDiamond1/pay/1".
				BackDes = UnityPlayerActivity.BackDes;
				Log.i("Unity","BackDes_" + BackDes);
				 UnityPlayer.UnitySendMessage("iapManager", "PayCallBack",  BackDes + "/pay/1");
				 Map<String, Object> map = new HashMap<>();
				 // A null key would throw NullPointerException at the String switch below, after
				 // the Unity message has already gone out.
				 map.put("Good_Name",BackDes);
				 // Report the purchased item and its price to the analytics services
				 switch(BackDes) {
					case "OnBuyBlueDragonPack":
						GameReportHelper.onEventPurchase("Pet", "BlueDragonPack", "WildGood11", 1, "ToutiaoWX", "￥", true, 30);
						map.put("Good_price",30);
						break;
					case "OnBuyNewBiePack":
						GameReportHelper.onEventPurchase("Gift", "NewBiePack", "WildGood1", 1, "ToutiaoWX", "￥", true, 3);
						map.put("Good_price",3);
						break;	
					case "OnBuyHealPet":
						GameReportHelper.onEventPurchase("Pet", "HealPet", "WildGood5", 1, "ToutiaoWX", "￥", true, 6);
						map.put("Good_price",6);
						break;
					case "OnBuyAmateurPack":
						GameReportHelper.onEventPurchase("Gift", "AmateurPack", "WildGood12", 1, "ToutiaoWX", "￥", true, 6);
						map.put("Good_price",6);
						break;		
					case "OnBuyDiamond1":
						GameReportHelper.onEventPurchase("Diamond", "100 Diamond", "WildGood6", 1, "ToutiaoWX", "￥", true, 3);
						map.put("Good_price",3);
						break;
					case "OnBuyDiamond2":
						GameReportHelper.onEventPurchase("Diamond", "315 Diamond", "WildGood7", 1, "ToutiaoWX", "￥", true, 9);	
						map.put("Good_price",9);	
						break;	
					case "OnBuyDiamond3":
						GameReportHelper.onEventPurchase("Diamond", "550 Diamond", "WildGood8", 1, "ToutiaoWX", "￥", true, 15);
						map.put("Good_price",15);
						break;	
					case "OnBuyDiamond4":
						GameReportHelper.onEventPurchase("Diamond", "810 Diamond", "WildGood9", 1, "ToutiaoWX", "￥", true, 21);
						map.put("Good_price",21);
						break;
					case "OnBuyDiamond5":
						GameReportHelper.onEventPurchase("Diamond", "1200 Diamond", "WildGood10", 1, "ToutiaoWX", "￥", true, 30);
						map.put("Good_price",30);
						break;	
					case "OnBuyBoosterPack":
						GameReportHelper.onEventPurchase("Gift", "BoosterPack", "WildGood3", 1, "ToutiaoWX", "￥", true, 6);
						map.put("Good_price",6);
						break;	
					case "OnBuyMasterPack":
						GameReportHelper.onEventPurchase("Gift", "MasterPack", "WildGood13", 1, "ToutiaoWX", "￥", true, 12);
						map.put("Good_price",12);
						break;						
					case "OnBuySPDPet":
						GameReportHelper.onEventPurchase("Pet", "SPDPet", "WildGood4", 1, "ToutiaoWX", "￥", true, 6);
						map.put("Good_price",6);
						break;
					case "OnBuyRockSnailPack":
						GameReportHelper.onEventPurchase("Gift", "RockSnailPack", "WildGood15", 1, "ToutiaoWX", "￥", true, 30);	
						map.put("Good_price",30);
						break;
					case "OnBuyOnlyNow":
						GameReportHelper.onEventPurchase("Gift", "OnlyNow", "WildGood0", 1, "ToutiaoWX", "￥", true, 6);	
						map.put("Good_price",6);
						break;	
					case "OnBuyMeercatPet":
						GameReportHelper.onEventPurchase("Pet", "MeercatPet", "WildGood14", 1, "ToutiaoWX", "￥", true, 10);	
						map.put("Good_price",10);
						break;	
						
					case "OnBuyVIPPack":
						GameReportHelper.onEventPurchase("Gift", "VIPPack", "WildGood2", 1, "ToutiaoWX", "￥", true, 6);	
						map.put("Good_price",5.99);
						break;				
					// An unknown key skips the GameReportHelper event but still logs PayGoods with
					// price 0.
					default:
						map.put("Good_price",0);
						break;
				}
				 // Fires once per successful payment with the name and price gathered above.
				 MobclickAgent.onEventObject(this, "PayGoods", map);	
			} else {
				// Any code other than ERR_OK lands here, user cancellation included, and nothing
				// is sent to Unity.
				showAlert(this, "支付失败，请重试");
			}	
			// Runs for both outcomes straight after show(), without waiting for the dialog to be
			// dismissed.
			finish();
		}
	}
	/**
	 * Convenience overload that passes no dismiss listener.
	 */
	private static void showAlert(Context ctx, String msg) {
		showAlert(ctx, msg, null);
	}
	
	private static void showAlert(Context ctx, String msg, DialogInterface.OnDismissListener listener) {
		// A null click listener means Confirm just closes the dialog, and the listener, when
		// given, runs on that dismissal.
		new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("Confirm", null).setOnDismissListener(listener).show();
	}
}
