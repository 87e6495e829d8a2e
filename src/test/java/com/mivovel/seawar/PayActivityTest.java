/*
 * Runs PayActivity under Robolectric and checks its splash, sign-in, pay, quit, product-price,
 * bulletin and toast behaviour, plus the purchase class built on it. The Game shadow turns the
 * native callbacks into records in one shared list, cleared before each test. The function_code
 * extra on each started intent shows which screen a call asked for.
 */
package com.mivovel.seawar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivovel.E360.R;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mivovel.Purchase.GooglePlay.OrderInfo;
import org.mivovel.Purchase.GooglePlay.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayActivityTest.Game.class)
public class PayActivityTest {

	/** The game's native side: what PayActivity reports to it. */
	@Implements(PayActivity.class)
	public static class Game extends ShadowActivity {
		/**
		 * Static because the shadowed methods are static; launch clears it so each test sees only
		 * its own calls.
		 */
		static final List<String> heard = new ArrayList<>();

		@Implementation
		public static void OnLoginComplate(String token, String type) {
			// The token differs on each sign-in, so only whether one arrived is recorded.
			heard.add("login " + (token == null ? "" : "token") + " " + type);
		}

		@Implementation
		public static void OnPayComplat(String orderId, String productId, String price, int errorCode) {
			heard.add("pay " + orderId + "," + productId + "," + price + "," + errorCode);
		}

		@Implementation
		public static void OnModifyComplate(String s) {
			heard.add("modify " + s);
		}

		@Implementation
		public static void closeSystemBulletin() {
			heard.add("close bulletin");
		}
	}

	/** The user closes the 360 sign-in screen: the reply has no errno. */
	@Implements(Matrix.class)
	public static class CancellingMatrix {
		@Implementation
		public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
			// The reply has no errno field; the test expects this to count as a cancelled sign-in
			// that reports nothing.
			callback.onFinished("{\"data\":{\"access_token\":\"t\"}}");
		}
	}

	PayActivity activity;

	@Before
	public void launch() {
		Game.heard.clear();
		// setup runs create, start and resume, so the views and the splash exist before each test.
		activity = Robolectric.buildActivity(PayActivity.class).setup().get();
	}

	private ViewGroup frame() {
		// The content root's first child is the frame that holds the splash and, later, the
		// bulletin.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private int splashWidth() {
		ImageView splash = (ImageView) frame().getChildAt(0);
		return ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth();
	}

	private int nextFunctionCode() {
		// Takes the next started intent off the queue and reads its function_code, 0 when absent.
		return shadowOf(activity).getNextStartedActivity().getIntExtra("function_code", 0);
	}

	@Test
	public void splashForShortScreenIsRemovedOnceOnInit() {
		// The default screen gets the 960-wide splash; a second init call finds it already gone
		// and must not fail.
		assertEquals(960, splashWidth());
		PayActivity.OnInitComplate();
		assertEquals(0, frame().getChildCount());
		PayActivity.OnInitComplate();
		assertEquals(0, frame().getChildCount());
	}

	@Test
	@Config(qualifiers = "w1136dp-h640dp")
	public void splashForLongScreen() {
		// A 1136x640 dp screen picks the wider splash image.
		assertEquals(1136, splashWidth());
	}

	@Test
	public void loginThenSwitchAfterLogout() {
		PayActivity.Login();
		// 257 asks for sign-in; after Logout the next Login asks with 258, the account-switch
		// code.
		assertEquals(257, nextFunctionCode());
		PayActivity.Logout();
		PayActivity.Login();
		assertEquals(258, nextFunctionCode());
		assertEquals(List.of("login token 1|0", "login token 1|0"), Game.heard);
	}

	@Test
	@Config(shadows = CancellingMatrix.class)
	public void cancelledLoginReportsNothing() {
		PayActivity.Login();
		assertEquals(List.of(), Game.heard);
	}

	@Test
	public void payRequestIsBuiltFromTheFieldsAndItsResultReachesTheGame() {
		// The fields are order, product, price, server, user, account, token and notify base.
		// Price 6.5 goes out as 650 hundredths, and the base's trailing ? gives way to
		// /charge/360/.
		PayActivity.Pay("o1,p1,6.5,s1,u1,acc,tok,http://pay.test/notify?");
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(1025, pay.getIntExtra("function_code", 0));
		assertEquals("650", pay.getStringExtra("amount"));
		assertEquals("acc", pay.getStringExtra("qihoo_user_id"));
		assertEquals("http://pay.test/notify/charge/360/", pay.getStringExtra("notify_uri"));
		// app_ext_1 reorders the fields as order, server, product, user.
		assertEquals("o1,s1,p1,u1", pay.getStringExtra("app_ext_1"));
		// The pay screen answers error_code 1, which reaches the game with the order, the product
		// and the original price text.
		assertEquals(List.of("pay o1,p1,6.5,1"), Game.heard);

		PayActivity.Pay("o2,p1,2.10,s1,u1,acc,tok,http://pay.test/notify?");
		// 2.10 becomes 210: the two decimals map straight to hundredths.
		assertEquals("210", shadowOf(activity).getNextStartedActivity().getStringExtra("amount"));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void payWithTooFewFieldsThrows() {
		// Only seven fields, so reading the eighth runs past the split array.
		PayActivity.Pay("o1,p1,6.5,s1,u1,acc,tok");
	}

	@Test
	public void quitStaysWhenTheUserStaysAndLoginErrorAsks() {
		PayActivity.exit();
		// 2050 opens the quit screen; its answer means stay, so the activity keeps running.
		assertEquals(2050, nextFunctionCode());
		assertFalse(activity.isFinishing());

		PayActivity.exitOfLoginError();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.quit_msg_login), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.quit_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The negative button dismisses without quitting; idling the main looper lets the
		// dismissal run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void productInfosWithoutPurchaseServiceReportEmpty() {
		// With no purchase service the call still returns true and reports an empty price list.
		assertTrue(PayActivity.ModifyProductInfos("p1,p2"));
		assertEquals(List.of("modify "), Game.heard);
		assertFalse(activity.GetPayServicesState());
	}

	@Test
	public void bulletinLoadsShowsClosesOnceOnBackAndIsRemoved() {
		// The float frame is truncated to ints: 10.7 gives a left margin of 10.
		PayActivity.loadSystemBulletinWebViewWithFrame("http://bulletin.test/news.html", 10.7f, 20f, 300f, 200f);
		assertEquals("http://bulletin.test/news.html", shadowOf(PayActivity.m_webView).getLastLoadedUrl());
		LinearLayout.LayoutParams frame = (LinearLayout.LayoutParams) PayActivity.m_webView.getLayoutParams();
		assertEquals(List.of(10, 20, 300, 200), List.of(frame.leftMargin, frame.topMargin, frame.width, frame.height));
		// Loading alone adds nothing to the frame; only show attaches the layout as a second
		// child.
		assertEquals(1, frame().getChildCount());

		PayActivity.showSystemBulletinWebViewWithFrame();
		assertSame(PayActivity.topLayout, frame().getChildAt(1));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// Both back presses are consumed, yet close is reported once: the second press finds the
		// bulletin already closed.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(List.of("close bulletin"), Game.heard);

		PayActivity.removeSystemBulletinWebView();
		assertEquals(1, frame().getChildCount());
		// Removing detaches the layout and clears the static reference.
		assertNull(PayActivity.topLayout);
	}

	@Test
	public void toastIsLong() {
		PayActivity.addToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void purchaseLibrarySubmitsPacksSavesAndUnbinds() {
		List<Object> completed = new ArrayList<>();
		// Construction binds exactly one service connection, kept so the unbind on Destory can be
		// checked.
		Purchase purchase = new Purchase(activity, "key", completed::add, null);
		ShadowApplication app = shadowOf(activity.getApplication());
		assertEquals(1, app.getBoundServiceConnections().size());
		ServiceConnection billing = app.getBoundServiceConnections().get(0);

		OrderInfo order = new OrderInfo();
		order.OrderId = "o2";
		order.ProductId = "p2";
		order.Price = "0.99";
		order.ServerId = "s2";
		order.UserId = "u2";
		order.Accounts = "acc";
		order.ReciveCode = "http://pay.test/n?";
		purchase.purchaseModel = order;
		purchase.Submit();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		// 0.99 goes out as 99, by the same hundredths rule as Pay.
		assertEquals("99", pay.getStringExtra("amount"));
		assertEquals("o2,s2,p2,u2", pay.getStringExtra("app_ext_1"));
		// The unpaid answer shows this toast and calls the completion callback once.
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, completed.size());
		order.Price = "1.05";
		purchase.Submit();
		assertEquals("105", shadowOf(activity).getNextStartedActivity().getStringExtra("amount"));

		// PackPage fills the same order object: state 0, and the receipt text replaces ReciveCode.
		assertSame(order, purchase.PackPage("{\"receipt\":1}"));
		assertEquals("0", order.PayState);
		assertEquals("{\"receipt\":1}", order.ReciveCode);
		purchase.Save(order, true);
		assertEquals(1, purchase.GetLastError().code);
		// Save is refused, leaving code 1 and this message as the last error.
		assertEquals("google play not supports.", purchase.GetLastError().message);

		purchase.Destory();
		shadowOf(Looper.getMainLooper()).idle();
		// Destory unbinds exactly the connection made at construction.
		assertEquals(List.of(billing), app.getUnboundServiceConnections());
	}

	@Test(expected = RuntimeException.class)
	public void purchaseWithEmptyKeyIsRefused() {
		// An empty key is refused at construction with a RuntimeException.
		new Purchase(activity, "", null, null);
	}
}
