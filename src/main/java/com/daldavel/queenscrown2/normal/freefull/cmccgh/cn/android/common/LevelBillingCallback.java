/*
 * Handles the level purchase started by LevelBillingRunnable: on success it records the purchase
 * in default shared preferences, then calls jcallbackEscense with 3; failure and cancel do
 * nothing.
 */
package com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common;

import cn.telvebex.gamebilling.api.GameInterface;

class LevelBillingCallback implements GameInterface.BillingCallback{

	LevelBillingRunnable outer;
	
	@Override
	public void onBillingFail() 
	{
		
	}

	@Override
	public void onBillingSuccess() 
	{
		MainActivity.saveLevel_Purchased(MainActivity.mainactivity);
		MainActivity.jcallbackEscense(3);
	}

	@Override
	public void onUserOperCancel() 
	{
		
	}

	LevelBillingCallback(LevelBillingRunnable outer)
	{
		this.outer = outer;
	}
}
