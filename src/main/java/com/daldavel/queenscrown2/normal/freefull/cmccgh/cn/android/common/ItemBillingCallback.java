/*
 * Receives the result of one item purchase started by ItemBillingRunnable; only success acts,
 * passing the stored item number to the native jcallbackEscense, while failure and cancel do
 * nothing.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import cn.telvebex.gamebilling.api.GameInterface;

class ItemBillingCallback implements GameInterface.BillingCallback{
	
	ItemBillingRunnable outer;

	@Override
	public void onBillingFail() 
	{
		
	}

	@Override
	public void onBillingSuccess() 
	{
		MainActivity.jcallbackEscense(itemNum);
	}

	@Override
	public void onUserOperCancel() 
	{
		
	}
	
	private final int itemNum;
	
	ItemBillingCallback(ItemBillingRunnable outer, int itemNum)
	{
		this.outer = outer;
		this.itemNum = itemNum;
	}

}
