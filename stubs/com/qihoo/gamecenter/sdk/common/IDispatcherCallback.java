// Stand-in for the 360 game center SDK: how its screens answer the caller (a JSON text).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
