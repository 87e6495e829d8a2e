/*
 * One order's fields as public strings; each subclass decides in ToPurchaseData how they become
 * one purchase-data text.
 */
package org.mivovel.Purchase;

public abstract class OrderInfo
{
	public String OrderId;
	public String ProductId;
	public String Price;
	public String ServerId;
	public String UserId;
	public String Accounts;
	public String Singned;
	public String ReciveCode;
	public String AppName;
	public String PayState;

	public abstract String ToPurchaseData();
}
