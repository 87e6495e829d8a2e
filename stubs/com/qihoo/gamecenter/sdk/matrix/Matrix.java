// Stand-in for the 360 game center SDK (sign-in and billing are not rebuilt). It starts the intent
// it is given and answers as the service would: sign-in succeeds with a fresh access token, pay
// answers unpaid, quit answers "stay in the game".
package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.UUID;

public final class Matrix {
	public static void init(Context context) {
	}

	public static void destroy(Context context) {
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		switch (intent.getIntExtra("function_code", 0)) {
		case 257: // sign-in
		case 258: // account switch
			callback.onFinished("{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}");
			break;
		case 1025: // pay
			callback.onFinished("{\"error_code\":1,\"error_msg\":\"unpaid\"}");
			break;
		case 2050: // quit
			callback.onFinished("{\"which\":0}");
			break;
		}
	}
}
