package org.mivovel.Purchase;

import android.content.Context;

import java.util.Properties;

public abstract class Purchase
{
	public static class LastError
	{
		public int code;
		public String message;
	}

	/** The order that Submit pays. */
	public OrderInfo purchaseModel;
	protected OnPayComplate onComplate;
	protected OnModifyProductInfoComplate onModify;
	private final LastError lastError = new LastError();

	public Purchase(Context ctx, String Keys, OnPayComplate oncomplate, OnModifyProductInfoComplate modify)
	{
		this.onComplate = oncomplate;
		this.onModify = modify;
		Init(ctx, Keys);
	}

	protected abstract void Init(Context ctx, String Keys);

	protected abstract int SendPurchaseRequest();

	public abstract void Submit();

	public abstract void ModifyProductInfo(String productIds);

	public abstract int GetTypeId();

	public abstract String GetSigleInfo(String reciveInfo);

	public abstract OrderInfo PackPage(String reciveInfo);

	/** Hands the prices found, product id to price, to the modify callback. */
	protected void ModifyProducteInfo(Properties properties)
	{
		if (onModify != null)
			onModify.Invork(properties);
	}

	/** The base keeps no orders; a subclass saves where its store needs it. */
	public void Save(OrderInfo order, boolean complateState)
	{
	}

	public void Destory()
	{
		onComplate = null;
		onModify = null;
	}

	public LastError GetLastError()
	{
		return lastError;
	}

	protected void SetError(int code, String message)
	{
		lastError.code = code;
		lastError.message = message;
	}

	protected void ResetLastError()
	{
		SetError(0, null);
	}
}
