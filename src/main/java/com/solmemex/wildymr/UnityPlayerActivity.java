package com.solmemex.wildymr;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
	// The product the game set before it started the WeChat payment (set by the game's scripts)
	public static String BackDes;
}
