/*
 * Callback that receives the order a payment attempt was made for.
 */
package org.mivovel.Purchase;

public interface OnPayComplate
{
	void Invork(OrderInfo order);
}
