/*
 * Runs a payment through the Qihoo game-center SDK behind the base purchase class's interface. The
 * constructor binds a service connection whose callbacks do nothing, and Destory unbinds it.
 * Submit calls SendPurchaseRequest, which builds a PayActivity intent in getPayIntent and hands it
 * to Matrix.invokeActivity. The SDK then reports the outcome through mPayCallback. The shared
 * purchaseModel carries state between calls: PackPage writes ReciveCode and PayState, getPayIntent
 * reads ReciveCode and the order fields, and Submit clears ReciveCode on a nonzero result.
 */
package org.mivovel.Purchase.GooglePlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.mivovel.seawar.PayActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.ArrayList;
import java.util.Properties;

import org.mivovel.Purchase.OnModifyProductInfoComplate;
import org.mivovel.Purchase.OnPayComplate;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase extends org.mivovel.Purchase.Purchase
{
	/**
	 * The context is kept in a field because getPayIntent, the toast calls in mPayCallback and
	 * Destory all use it after construction.
	 */
	public Purchase(Context ctx, String Keys, OnPayComplate oncomplate,OnModifyProductInfoComplate modify)
	{
		super(ctx, Keys,oncomplate,modify);
		this.context = ctx;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}
		};
		
		// The action and package aim the bind at the Play billing service, and BIND_AUTO_CREATE
		// asks Android to create that service if it is not already running.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		ctx.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	
	@Override
	public void Submit()
	{
		ResetLastError();
		int result=SendPurchaseRequest();
		if(result==0)
		{
		}else
		{			
			// On a nonzero result the receive code is cleared before the model goes to the
			// completion listener, so a later getPayIntent would need it set again.
			purchaseModel.ReciveCode=null;
			onComplate.Invork(purchaseModel);
		}
	}
	
	
	
	@Override
	protected void Init(Context ctx, String Keys)
	{	
		// A null or zero-length key stops construction-time setup with a RuntimeException.
		if (Keys == null || Keys.length() == 0 || Keys == "") {
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}
	}
	
	@Override
	protected int SendPurchaseRequest()
	{
		Intent intent;
		try
		{
			// The second argument, isFixed, becomes the screen_orientation flag in the bundle, so
			// false is written there.
			intent = getPayIntent(false, false);
			intent.putExtra("function_code", 1025);
		    intent.putExtra("login_bg_transparent", true);
		    // Any exception while building or launching the intent is caught here, for example a
		    // Price that Float.parseFloat rejects or a null ReciveCode, and the method still
		    // returns 0.
		    Matrix.invokeActivity(this.context, intent, this.mPayCallback);
		}
		catch (Exception e)
		{
		}	
		return 0;
	}
	
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback()
	{
	    // The SDK passes a JSON string with an integer error_code. Codes 0, 1, -1 and -2 each show
	    // a toast (success, failure, cancelled, in progress) and then call onComplate with null.
	    // Any other code does nothing. Malformed JSON or a missing key raises JSONException, which
	    // is only printed.
	    public void onFinished(String data)
	    {
	      Log.d(tag, "mPayCallback, data is " + data);
	      try
	      {
	        JSONObject json = new JSONObject(data);
	        int code = json.getInt("error_code");
	        String msg = "";
	        switch (code)
	        {
	        case 0:
	        	msg = json.getString("error_msg");
	        	Toast.makeText(context, "支付成功!", Toast.LENGTH_SHORT).show();
	        	if (onComplate != null) {
        			onComplate.Invork(null);
        		}
	        	break;
	        case 1:
	        	msg = json.getString("error_msg");
				Toast.makeText(context, "支付失败!", Toast.LENGTH_SHORT).show();
	        	if (onComplate != null) {
        			onComplate.Invork(null);
        		}
	          break;
	        case -1:
	        	msg = json.getString("error_msg");
	        	Toast.makeText(context, "支付取消!", Toast.LENGTH_SHORT).show();
	        	if (onComplate != null) {
        			onComplate.Invork(null);
        		}
	          break;
	        case -2:
	          msg = json.getString("error_msg");
	          Toast.makeText(context, "支付进行中!", Toast.LENGTH_SHORT).show();
	        	if (onComplate != null) {
        			onComplate.Invork(null);
        		}
	          break;
	        }

	      }
	      catch (JSONException e)
	      {
	        e.printStackTrace();
	      }
	    }
	 };
	 
	 /**
	  * Copies the order fields from purchaseModel into the bundle keys that PayActivity reads,
	  * then attaches the bundle to an explicit intent for that activity.
	  */
	 private Intent getPayIntent(boolean isLandScape, boolean isFixed){
		 Bundle bundle = new Bundle();
		 bundle.putBoolean("screen_orientation", isFixed);
		 bundle.putString("access_token", purchaseModel.Singned);
		 bundle.putString("qihoo_user_id", purchaseModel.Accounts);
		 // Price is parsed as a decimal string and converted to hundredths, with rounding to
		 // absorb float error; for example "6.5" becomes 650.
		 bundle.putString(
			        "amount",
			        String.valueOf(Math.round(Float.parseFloat(purchaseModel.Price)*100)));
		 bundle.putString("rate", "1");
		 bundle.putString("product_name", "帝国舰队金币");
		 bundle.putString("product_id", purchaseModel.ProductId);
		 // String.replace swaps every "?" in ReciveCode, so "a?b" becomes "a/charge/360/b".
		 // ReciveCode must already be set, usually by PackPage, because a null value throws here.
		 bundle.putString("notify_uri", purchaseModel.ReciveCode.replace("?", "/charge/360/"));
		 bundle.putString("app_name", "帝国舰队");
		 bundle.putString("app_user_name", purchaseModel.UserId);
		 bundle.putString("app_user_id", purchaseModel.UserId);
		 // The comma-joined order is OrderId, ServerId, ProductId, UserId; for example 7, 2, gold,
		 // 15 gives "7,2,gold,15". Whoever parses it depends on that order.
		 String app_ext_1 = purchaseModel.OrderId +","+purchaseModel.ServerId+","+purchaseModel.ProductId+","+purchaseModel.UserId;
		 bundle.putString("app_ext_1", app_ext_1);
		 bundle.putString("app_ext_2", "");
		 bundle.putString("app_order_id", purchaseModel.OrderId);
		 Intent intent = new Intent(context, PayActivity.class);
		 intent.putExtras(bundle);

		 return intent;
	 }

	
	private void ConsumingAllPurchase() throws RemoteException, JSONException
	{
		boolean finded=Check();
		
	}
	
	/**
	 * Records error 1 through SetError and returns true on every call.
	 */
	protected boolean Check()
	{
		SetError(1, "google play not supports.");	
		return true;
	}
	
	/**
	 * The connection is created in the constructor, so after construction it is unbound here
	 * against the same context that bound it.
	 */
	@Override
	public void Destory() {
		super.Destory();
		if (mServiceConn != null) {
			context.unbindService(mServiceConn);
		}
	}
	Context context;
	ServiceConnection mServiceConn =null;
	
	private int responses;
	/**
	 * Calling run() rather than start() runs the Runnable body synchronously on the caller's
	 * thread.
	 */
	public void ModifyProductInfo(final String productIds)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> skuList = new ArrayList<String> ();
				// split(",") keeps empty middle entries but drops trailing empty ones, so "a,,b,"
				// yields "a", "", "b".
				String[] arr=productIds.split(",");
				for(int i=0;i<arr.length;i++)
				{
					skuList.add(arr[i]);
				}
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				Bundle skuDetails=null;
				int response = skuDetails.getInt("RESPONSE_CODE");
				Properties properties=new Properties();
				if (response == 0) {
				   ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				      
				   for (String thisResponse : responseList) {
				      try {
						JSONObject object = new JSONObject(thisResponse);
						String sku = object.getString("productId");
						String price = object.getString("price");
						properties.setProperty(sku, price);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				   }
				}
				ModifyProducteInfo(properties);
			}
		}).run();
	}
	private String getPackageName() {
		return context.getPackageName();
	}
	
	/**
	 * Log tag used by mPayCallback's debug output.
	 */
	protected static final String tag = "360pay";
	@Override
	public int GetTypeId() {
		return 10002;
	}
	@Override
	public String GetSigleInfo(String reciveInfo) {
		return reciveInfo;
	}
	/**
	 * Returns the same shared purchaseModel object on every call, after setting PayState to "0"
	 * and ReciveCode to the raw input. A JSON parse failure is only printed and does not stop
	 * these assignments.
	 */
	@Override
	public org.mivovel.Purchase.OrderInfo PackPage(String reciveInfo) {
		JSONObject json=null;
		try {
				json = new JSONObject(reciveInfo);
			} catch (JSONException e) {
					e.printStackTrace();
			}
				
		purchaseModel.PayState="0";
		purchaseModel.ReciveCode=GetSigleInfo(reciveInfo);
		return purchaseModel;
	}
	
	@Override
	public void Save(final org.mivovel.Purchase.OrderInfo order, final boolean complateState) {
		// As in ModifyProductInfo, run() executes the body on the calling thread. Checked
		// exceptions from ConsumingAllPurchase are printed and not rethrown.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean res=false;
				try {
					ConsumingAllPurchase();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if(res)
				{
					Purchase.super.Save(order, complateState);
				}
			}
		}).run();
	}
}
