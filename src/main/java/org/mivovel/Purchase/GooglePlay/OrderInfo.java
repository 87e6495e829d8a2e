/*
 * Builds purchase-data text as quoted key/value pairs, filling the values from the inherited
 * OrderId, AppName and ProductId fields.
 */
package org.mivovel.Purchase.GooglePlay;

public final class OrderInfo extends org.mivovel.Purchase.OrderInfo
{

	@Override
	public String ToPurchaseData()
	{
		return "\"orderId\":\"" + OrderId + "\""
			+ "\"packageName\":\"" + AppName + "\""
			+ "\"productId\":\"" + ProductId + "\""
			+ "\"purchaseTime\":" + AppName
			+ "\"purchaseState\":" + AppName
			+ "\"developerPayload\":\"" + AppName + "\""
			+ "\"purchaseToken\":\"" + AppName + "\"";
	}

}
