package org.mivovel.Purchase.GooglePlay;

public final class OrderInfo extends org.mivovel.Purchase.OrderInfo
{

	@Override
	public String ToPurchaseData()
	{
		String text="\"orderId\":\"" + OrderId + "\"";
		String text2="\"packageName\":\"" + AppName + "\"";
		String text3="\"productId\":\"" + ProductId + "\"";
		String text4="\"purchaseTime\":" + AppName;
		String text5="\"purchaseState\":" + AppName;
		String text6="\"developerPayload\":\"" + AppName + "\"";
		String text7="\"purchaseToken\":\"" + AppName + "\"";
		
		return text + text2 + text3 + text4 + text5 + text6 + text7;
	}

}
