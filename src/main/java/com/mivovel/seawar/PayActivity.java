/*
 * Hosts a Cocos2d-x game activity and bridges its native code to a game-center SDK (Matrix and
 * ContainerActivity) for login, account switching, payment and quitting. A splash image chosen by
 * screen aspect ratio covers the game until OnInitComplate removes it. Static entry points reach
 * the activity through mContext, post UI work with runOnUiThread and launch ContainerActivity with
 * a numeric function_code. Callbacks parse the SDK's JSON replies and report to native code
 * through the native methods. Login must come before Pay, because the pay intent reads
 * mAccessToken from the login callback and the order that Pay stores in info. A system bulletin is
 * loaded into a hidden WebView first and attached only when shown.
 */
package com.mivovel.seawar;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivovel.E360.R;
import com.mivovel.qihoo.gamecenter.QihooPayInfo;
import com.mivovel.qihoo.gamecenter.QihooUserInfo;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.mivovel.Purchase.GooglePlay.OrderInfo;
import org.mivovel.Purchase.Purchase;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Cocos2dxActivity {

	/**
	 * Assigned in onCreate; every static entry point dereferences it, so none may run before the
	 * activity is created.
	 */
	static PayActivity mContext = null;
	static WebView m_webView = null;
	static LinearLayout topLayout = null;
	private static Purchase purchase = null;
	private static ImageView view = null;
	private static String TAG = "E360";
	static boolean isSystemBulletinWebViewOpen = false; // 系统公告是否显示
	static boolean haveCloseSystemBulletin = false; // 是否已经关闭过系统公告
	static boolean testSystemBullet = false; // 是否为测试系统公告
	/**
	 * Current order, parsed by Pay and read later by getPayIntent, getQihooPay and mPayCallback; a
	 * second Pay before the callback arrives replaces the order that the callback reports.
	 */
	static OrderInfo info = null;
	static String qhId = ""; // 360 id
	static boolean isSwitchAccount = false; // 是否切换账号
	private Properties orders = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		Matrix.init(mContext);
		// 按屏幕宽高比选择启动图
		try {
			// r is the long side divided by the short side, so it is at least 1 in either
			// orientation; 1280x720 gives 1.78 (above 1.6, Default_1136), while 960x640 gives 1.5
			// (Default_960).
			Display mDisplay = getWindowManager().getDefaultDisplay();
			float r;
			float w = mDisplay.getWidth(), h = mDisplay.getHeight();
			if (w > h)
				r = w / h;
			else
				r = h / w;
			Bitmap bm;
			InputStream stream;
			if (r > 1.6f)
				stream = getAssets().open("Default_1136.jpg");
			else
				stream = getAssets().open("Default_960.jpg");
			bm = BitmapFactory.decodeStream(stream);
			stream.close();
			view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);// 让图片的高度和宽度全屏即可
			view.setImageBitmap(bm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The splash goes into the inherited framelayout only after the superclass has run its own
		// onCreate.
		super.onCreate(savedInstanceState);
		framelayout.addView(view);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * False while purchase is null; otherwise true only when the last error code is 0.
	 */
	public final boolean GetPayServicesState() {
		if (null == purchase)
			return false;
		return purchase.GetLastError().code == 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
	}

	/**
	 * Views may only be changed on the UI thread, hence the post; setting view to null makes any
	 * later call a no-op.
	 */
	public static void OnInitComplate() {
		Log.d("comlate", "........");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != view)
					framelayout.removeView(view);
				view = null;
			}
		});
	}

	private void D(String msg) {
	}

	private boolean Debug = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Expects at least eight comma-separated fields in this order: order, product, price, server,
	 * user, account, signature, notify code. "o1,p1,6,s1,u1,a1,t1,r1" fills them in turn; fewer
	 * fields throw ArrayIndexOutOfBoundsException.
	 */
	public static void Pay(String code) {
		String[] arr = code.split(",");
		info = new OrderInfo();
		int idx = 0;
		info.OrderId = arr[idx++];
		info.ProductId = arr[idx++];
		info.Price = arr[idx++];
		info.ServerId = arr[idx++];
		info.UserId = arr[idx++];
		info.Accounts = arr[idx++];
		info.Singned = arr[idx++];
		info.ReciveCode = arr[idx++];
		Log.v("lfypay", "lfylog~ 支付参数~ 订单号=" + info.OrderId + "  商品id=" + info.ProductId + "  价格=" + info.Price + "  服务器id="
				+ info.ServerId + "  用户id=" + info.UserId + " 账号=" + info.Accounts + " token值=" + (info.Singned == null ? "null" : "***") + " 完成后的通知地址=" + info.ReciveCode);
		// Runs on the calling thread; portrait, and isFixed true so the pay info is built from
		// info.Price.
		mContext.doSdkPay(false, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public final void SetOrderChechState(String OrderId, boolean state) {
	}

	/**
	 * Any exception from ModifyProductInfo, including one caused by a null purchase, reports an
	 * empty string to native through OnModifyComplate; the method returns true either way.
	 */
	public static boolean ModifyProductInfos(String ids) {
		try {
			purchase.ModifyProductInfo(ids);
		} catch (Exception e) {
			OnModifyComplate("");
		}
		Log.d("d error", "ModifyProductInfos  invork complate!");
		return true;
	}

	/**
	 * Logout sets isSwitchAccount and doSdkSwitchAccount clears it, so only the first login after
	 * a Logout opens the switch-account screen.
	 */
	public static void Login() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (false == isSwitchAccount)
					mContext.doSdkLogin(false);
				else
					mContext.doSdkSwitchAccount(false);
			}
		});
	}

	public static String GetOrdersByCacheWithoutComplate() {
		return null;
	}

	private static String parseAuthorizationCode(String paramString) {
		return null;
	}

	public static void Logout() {
		isSwitchAccount = true;
	}

	public static void exit() {
		mContext.doSdkQuit(false);
	}

	/**
	 * Function code 2050 selects the quit screen; the user's choice arrives in mQuitCallback.
	 */
	protected void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		// 必需参数,设置横竖屏
		bundle.putBoolean("screen_orientation", isLandScape);
		// 必需参数,设置为2050, 识别该功能
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(this, intent, mQuitCallback);
	}

	// 登录出错时的退出确认弹窗
	public static void exitOfLoginError() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				// The negative button only dismisses the dialog; the positive one ends the process
				// with System.exit(0) without finishing the activity.
				new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.quit_msg_login))
						.setNegativeButton(mContext.getResources().getString(R.string.quit_no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).setPositiveButton(mContext.getResources().getString(R.string.quit_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						}).show();
			}
		});
	}

	/**
	 * Finishes the activity, then ends the process.
	 */
	public static void exitWithoutConfirm() {
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mContext.finish();
				System.exit(0);
			}
		});
	}

	/**
	 * Uses Matrix.execute with code 257; the reply goes to mLoginCallback.
	 */
	protected void doSdkLogin(boolean isLandScape) {
		Intent intent = getLoginIntent(isLandScape);
		Matrix.execute(this, intent, mLoginCallback);
	}

	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		// 必需参数,设置为257, 识别该功能
		intent.putExtra("function_code", 257);
		// 必需参数,设置横竖屏
		intent.putExtra("screen_orientation", isLandScape);
		return intent;
	}

	/**
	 * Counts a reply as cancelled only when it parses as JSON and errno is missing or -1; data
	 * that fails to parse returns false, so callers still try to read a token from it.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject js = new JSONObject(data);
			int errno = js.optInt("errno", -1);
			if (-1 == errno) {
				Log.v("", "360~cancel login");
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Walks data.user_login_res.data.accessinfo.user_me; a missing level or bad JSON yields null.
	 */
	private QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
		QihooUserInfo mUserInfo;
		try {
			JSONObject joLogin = new JSONObject(loginRes);
			JSONObject joData = joLogin.getJSONObject("data");
			JSONObject joUriLoginRes = joData.getJSONObject("user_login_res");
			JSONObject joDataDetail = joUriLoginRes.getJSONObject("data");
			JSONObject joAccessToken = joDataDetail.getJSONObject("accessinfo");
			JSONObject joUserMe = joAccessToken.getJSONObject("user_me");
			mUserInfo = QihooUserInfo.parseUserInfo(joUserMe);
		} catch (Exception e) {
			e.printStackTrace();
			mUserInfo = null;
		}
		return mUserInfo;
	}

	/**
	 * Reads data.access_token; yields null on bad JSON or a missing key.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String accessToken;
		try {
			JSONObject joLogin = new JSONObject(loginRes);
			JSONObject joData = joLogin.getJSONObject("data");
			accessToken = joData.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
			accessToken = null;
		}
		return accessToken;
	}

	protected void onGotUserInfo(QihooUserInfo info) {
	}

	/**
	 * which 0 keeps the game running; 1, a missing value (read as -1) or any other value finishes
	 * the activity and exits.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mQuitCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				int which = jsonRes.optInt("which", -1);
				// 返回的页面tag
				String label = jsonRes.optString("label");
				switch (which) {
				case 0: // 留在游戏中
					break;
				case 1:
				default:
					// CP调用自己的退出逻辑
					PayActivity.this.finish();
					System.exit(0);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A cancelled login returns without telling native. Otherwise the token is stored for later
	 * pay intents and passed on with the fixed type "1|0"; it may be null if parsing failed.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data))
				return;
			Log.d(TAG, "E360~login~mLoginCallback, data received");
			mAccessToken = parseAccessTokenFromLoginResult(data);
			Log.v("", "E360~:: " + (mAccessToken == null ? "null" : "***"));
			OnLoginComplate(mAccessToken, "1|0");
		}
	};
	/**
	 * Same handling as mLoginCallback, for the reply from the switch-account screen.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data))
				return;
			Log.d(TAG, "E360~Switch~mAccountSwitchCallback, data received");
			mAccessToken = parseAccessTokenFromLoginResult(data);
			OnLoginComplate(mAccessToken, "1|0");
		}
	};
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			// An empty or null reply returns without calling OnPayComplat.
			if (TextUtils.isEmpty(data)) {
				return;
			}
			try {
				JSONObject jsonRes = new JSONObject(data);
				// A reply without error_code reads as 0 and is logged as success. Every outcome is
				// logged and then handed to the game through OnPayComplat.
				int errorCode = jsonRes.optInt("error_code");
				switch (errorCode) {
				case 0: {
					Log.v(TAG, "E360~pay~支付成功");
					break;
				}
				case -2:
					Log.v(TAG, "E360~pay~支付进行中");
					break;
				case -1:
					Log.v(TAG, "E360~pay~支付取消");
					break;
				case 1:
					Log.v(TAG, "E360~pay~支付失败");
					break;
				case 4009911:
					Log.v(TAG, "E360~pay~QT失效");
					break;
				case 4010201:
					Log.v(TAG, "E360~pay~acess_token失效");
					break;
				default:
					break;
				}
				OnPayComplat(info.OrderId, info.ProductId, info.Price, errorCode);
			} catch (JSONException e) {
				// A reply that is not JSON ends here, and native never receives OnPayComplat for
				// this order.
				e.printStackTrace();
			}
		}
	};
	// qihoo##################################################################
	protected String mAccessToken = null;

	/**
	 * The flag is cleared before launching, so a cancelled switch still leaves the next Login on
	 * the normal login path.
	 */
	protected void doSdkSwitchAccount(boolean isLandScape) {
		isSwitchAccount = false;
		Intent intent = getSwitchAccountIntent(isLandScape);
		Matrix.invokeActivity(this, intent, mAccountSwitchCallback);
	}

	private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent intent = new Intent(this, ContainerActivity.class);
		// 必须,设置界面横竖屏
		intent.putExtra("screen_orientation", isLandScape);
		// 必需参数,设置为258, 识别该功能.
		intent.putExtra("function_code", 258);
		return intent;
	}

	/**
	 * function_code 1025 is set directly on the intent, alongside the bundle extras added in
	 * getPayIntent.
	 */
	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		Intent intent = getPayIntent(isLandScape, isFixed);
		intent.putExtra("function_code", 1025);
		Matrix.invokeActivity(this, intent, mPayCallback);
	}

	/**
	 * Each bundle value comes from getQihooPayInfo. app_ext_1 joins order id, server id, product
	 * id and app user id with commas, so "o1", "s1", "p1", "u1" give "o1,s1,p1,u1"; app_ext_2 is
	 * always empty.
	 */
	protected Intent getPayIntent(boolean isLandScape, boolean isFixed) {
		Bundle bundle = new Bundle();
		// 必须,设置界面横竖屏
		bundle.putBoolean("screen_orientation", isLandScape);

		QihooPayInfo payInfo = getQihooPayInfo(isFixed);// 获取支付参数
		bundle.putString("access_token", payInfo.getAccessToken()); // [必须]
		Log.v("", "E360~getPayIntent::" + (payInfo.getAccessToken() == null ? "null" : "***"));

		bundle.putString("qihoo_user_id", payInfo.getQihooUserId()); // [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getQihooUserId());

		bundle.putString("amount", payInfo.getMoneyAmount()); // [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getMoneyAmount());

		bundle.putString("rate", payInfo.getExchangeRate()); // [必须] 1元人民币兑换多少游戏币，整内
		Log.v("", "E360~getPayIntent::" + payInfo.getExchangeRate());

		bundle.putString("product_name", payInfo.getProductName()); // [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getProductName());

		bundle.putString("product_id", payInfo.getProductId()); // [必须]
																// 应用自己根据360文档表成的id
		Log.v("", "E360~getPayIntent::" + payInfo.getProductId());

		bundle.putString("notify_uri", payInfo.getNotifyUri()); // [非必须]
																// 内部使用
		Log.v("", "E360~getPayIntent::" + payInfo.getNotifyUri());

		bundle.putString("app_name", payInfo.getAppName()); // [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getAppName());

		bundle.putString("app_user_name", payInfo.getAppUserName()); // [非必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getAppUserName());

		bundle.putString("app_user_id", payInfo.getAppUserId());// [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getAppUserId());

		bundle.putString("app_order_id", payInfo.getAppOrderId()); // [必须]
		Log.v("", "E360~getPayIntent::" + payInfo.getAppOrderId());
		Log.v("", "E360~pay.AppOrderId" + payInfo.getAppOrderId());

		String AppExt1 = payInfo.getAppOrderId() + "," + info.ServerId + "," + payInfo.getProductId() + "," + payInfo.getAppUserId();
		bundle.putString("app_ext_1", AppExt1);// [非必须]
		Log.v("", "E360~getPayIntent::" + AppExt1);

		bundle.putString("app_ext_2", "");

		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * With isFixed the amount comes from the stored order price.
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		if (isFixed) {
			return getQihooPay(info.Price);
		} else {
			return null;
		}
	}

	private QihooPayInfo getQihooPay(String moneyAmount) {

		// Fields come from the order parsed by Pay and from mAccessToken set at login. The notify
		// URI replaces every "?" in ReciveCode with "/charge/360/", so "r?x" becomes
		// "r/charge/360/x".
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setAccessToken(mAccessToken);
		qihooPay.setQihooUserId(info.Accounts); // [必须]360帐号的id,等同360sdk
												// qihoo_user_id,不能用服务器id

		float amount = Float.parseFloat(moneyAmount);

		// Converts the price to hundredths and rounds to an integer string: "6.00" gives "600" and
		// "0.1" gives "10". A price that is not a number throws NumberFormatException from
		// parseFloat.
		amount = amount * 100;

		qihooPay.setMoneyAmount(String.valueOf(Math.round(amount))); // [必须]该浮点数乘以rate
																// 等于amount的值

		qihooPay.setExchangeRate("1"); // [必须] 1游戏币兑换多少人民卑，整形

		qihooPay.setProductName("帝国舰队宝石"); // [必须] 商品名称console.pay.This
												// argument cannot be null or
												// empty. [PAY_PRODUCT_NAME_NULL]
		qihooPay.setProductId(info.ProductId); // [必须]
												// 应用自己根据360文档表成的id,console.pay.This
												// argument cannot be null or
												// empty. [PAY_PRODUCT_ID_NULL]
		qihooPay.setNotifyUri(info.ReciveCode.replace("?","/charge/360/")); // [非必须]
																	// 回调地址
		qihooPay.setAppName("帝国舰队");

		qihooPay.setAppUserName(info.UserId); // [非必须] 内部使用
		// The same UserId field fills both app user name and app user id.
		qihooPay.setAppUserId(info.UserId); // [当前登录用户id] 用户角色id
		qihooPay.setAppOrderId(info.OrderId); // [必须]
												// 应用内部的订单号,console.pay.This
												// argument cannot be null or
												// empty.
												// [PAY_APP_ORDER_ID_NULL]

		return qihooPay;
	}

	// qihoo开始##################################################################

	/** 360游戏SDK java层对象专用native方法 **/

	public static native void Init(PayActivity obj);

	/**
	 * Receives the access token (null when parsing failed) and the fixed type "1|0".
	 */
	public static native void OnLoginComplate(String Token, String type);

	/**
	 * errorCode is the reply's error_code, or 0 when that key is absent.
	 */
	public static native void OnPayComplat(String OrderId, String productID, String price, int errorCode);

	/**
	 * Receives "" when ModifyProductInfos caught an exception.
	 */
	public static native void OnModifyComplate(String s);

	public static native void closeSystemBulletin(); // 关闭系统公告

	// qihoo结束##################################################################

	/** 移除系统公告(UI线程调用) **/
	public static void removeSystemBulletinWebView() {
		// After detaching topLayout it marks the bulletin closed and not open, then fires a
		// synthetic back press. Because the open flag is already false, that press passes through
		// to super.onKeyDown.
		Log.v("", "移除系统公告");
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (null != topLayout) {
					topLayout.removeAllViews();
					framelayout.removeView(topLayout);
					haveCloseSystemBulletin = true;
					isSystemBulletinWebViewOpen = false;
					PayActivity.onBack();
				}
				topLayout = null;
			}
		});
	}

	/** 模拟返回 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the bulletin is open, back is consumed. The first press asks native to close it
		// through closeSystemBulletin, and later presses are swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSystemBulletinWebViewOpen) {
			if (!haveCloseSystemBulletin) {
				haveCloseSystemBulletin = true;
				closeSystemBulletin();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Instrumentation.sendKeyDownUpSync blocks until the event is handled and cannot be called
	 * from the main thread, hence the separate thread.
	 */
	public static void onBack() {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					Log.e("Exception when onBack", e.toString());
				}
			}
		}.start();
	}

	/**
	 * Only prepares the WebView and topLayout; nothing appears until
	 * showSystemBulletinWebViewWithFrame attaches them.
	 */
	public static void loadSystemBulletinWebViewWithFrame(final String Url, final float x, final float y, final float width, final float height) {
		Log.v("", "加载系统公告数据，不显示");
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				loadSystemBullet(Url, x, y, width, height);
			}
		});
	}

	public static void loadSystemBullet(final String Url, final float x, final float y, final float width, final float height) {
		m_webView = new WebView(mContext);
		m_webView.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = m_webView.getSettings();
		mWebSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_webView.requestFocus();
		// Links are loaded inside the same WebView unless the URL contains "tel:", in which case
		// they are ignored. Returning true keeps navigation from leaving the app, and SSL errors
		// cancel the load.
		m_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") < 0) // tel: 链接不加载
					view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		topLayout = new LinearLayout(mContext);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.addView(m_webView);
		// The cast relies on addView having given the WebView LinearLayout.LayoutParams, so it
		// must follow addView. The frame floats are truncated, so 10.7 becomes 10.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();
		linearParams.leftMargin = (int) x;
		linearParams.topMargin = (int) y;
		linearParams.width = (int) width;
		linearParams.height = (int) height;
		m_webView.setLayoutParams(linearParams);
		// When testSystemBullet is set, a fixed test address replaces Url and a toast warns that
		// it must not be released.
		if (testSystemBullet) {
			String systemBulletinTestUrl = "http://bulletin.example/test/index.html";
			m_webView.loadUrl(systemBulletinTestUrl);
			Toast.makeText(mContext, "测试系统公告,禁止发布,地址" + systemBulletinTestUrl, Toast.LENGTH_LONG).show();
		} else {
			m_webView.loadUrl(Url);
		}
	}

	public static void showSystemBulletinWebViewWithFrame() {
		Log.v("", "显示系统公告");
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				showSystemBullet();
			}
		});
	}

	/**
	 * Does nothing before a bulletin has been loaded; otherwise it attaches the prepared layout
	 * and marks it open for onKeyDown.
	 */
	public static void showSystemBullet() {
		if (null != m_webView) {
			isSystemBulletinWebViewOpen = true;
			framelayout.addView(topLayout);
			m_webView.requestFocus();
		}
	}

	/**** toast *********/
	public static void addToast(final String msg) {
		// Posted to the UI thread so any thread may call it.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
