/*
 * Run on the UI thread by CMGC_DoLevelBilling, it bills the ID MainActivity.levelID also holds,
 * reporting to a LevelBillingCallback.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import cn.telvebex.gamebilling.api.GameInterface;

class LevelBillingRunnable implements Runnable{
	
	@Override
	public void run()
	{
		GameInterface.doBilling(true, true, "003", new LevelBillingCallback(this));
	}

}
