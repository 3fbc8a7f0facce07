/*
 * Run on the UI thread by CMGC_DoBilling, it bills itemID[itemNum] and passes the outcome to an
 * ItemBillingCallback holding the same number.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import cn.telvebex.gamebilling.api.GameInterface;

class ItemBillingRunnable implements Runnable{
	
	private final int itemNum;
	
	ItemBillingRunnable(int itemNum)
	{
		this.itemNum = itemNum;
	}
	
	@Override
	public void run()
	{
		GameInterface.doBilling(true, true, MainActivity.itemID[itemNum], new ItemBillingCallback(this, itemNum));
	}

}
