/*
 * Checks how SdkBase picks the current network and proxy flag from shadowed connectivity state.
 * Connected wifi wins. Mobile counts as CMWAP with proxy only for the exact lowercase cmwap label.
 * The choice holds until initialize probes again, except that finding nothing makes the next check
 * probe again. resetStatics clears SdkBase's static state after each test so that no choice leaks
 * into the next test.
 */
package cn.telvebex.sdk.e;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SdkBase sdk = new SdkBase(activity);

	/**
	 * Registers a NetworkInfo of the given type with the shadow connectivity service, replacing
	 * any earlier one of that type; extraInfo is the label that decides CMWAP versus CMNET.
	 */
	private void network(int type, boolean connected, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(info).setExtraInfo(extraInfo);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
	}

	@After
	public void resetStatics() {
		SdkBase.setAppContext(null);
		SdkBase.setCurrentNetwork(null);
		SdkBase.setUseProxy(false);
		SdkBase.setUseWiFi(false);
	}

	@Test
	public void wifiComesFirstAndIsKeptUntilInitialize() {
		network(TYPE_WIFI, true, null);
		network(TYPE_MOBILE, true, "cmwap");
		sdk.initialize(activity);
		assertTrue(sdk.checkNetwork());
		assertEquals(b.a.WIFI, SdkBase.getCurrentNetwork());
		assertFalse(SdkBase.isUseProxy());
		// Wifi drops after initialize, yet WIFI is still reported, so the choice is kept until the
		// next initialize.
		network(TYPE_WIFI, false, null);
		assertTrue(sdk.checkNetwork());
		assertEquals(b.a.WIFI, SdkBase.getCurrentNetwork());
		sdk.initialize(activity);
		assertTrue(sdk.checkNetwork());
		assertEquals(b.a.CMWAP, SdkBase.getCurrentNetwork());
	}

	@Test
	public void mobileIsCmwapOnlyForTheCmwapExtraInfo() {
		network(TYPE_WIFI, false, null);
		network(TYPE_MOBILE, true, "cmwap");
		sdk.initialize(activity);
		assertTrue(sdk.checkNetwork());
		assertEquals(b.a.CMWAP, SdkBase.getCurrentNetwork());
		assertTrue(SdkBase.isUseProxy());
		// Uppercase CMWAP, cmnet and null all give CMNET without proxy.
		for (String extraInfo : new String[] {"CMWAP", "cmnet", null}) {
			network(TYPE_MOBILE, true, extraInfo);
			sdk.initialize(activity);
			assertTrue(sdk.checkNetwork());
			assertEquals(b.a.CMNET, SdkBase.getCurrentNetwork());
			assertFalse(SdkBase.isUseProxy());
		}
	}

	@Test
	public void nothingConnectedGivesNoneAndProbesAgain() {
		// There is no wifi info at all here, not just a disconnected one.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(TYPE_WIFI, null);
		network(TYPE_MOBILE, false, "cmwap");
		sdk.initialize(activity);
		// The proxy is forced on to show that finding no network clears it.
		SdkBase.setUseProxy(true);
		assertFalse(sdk.checkNetwork());
		assertEquals(b.a.NONE, SdkBase.getCurrentNetwork());
		assertFalse(SdkBase.isUseProxy());
		network(TYPE_WIFI, true, null);
		assertTrue(sdk.checkNetwork());
		assertEquals(b.a.WIFI, SdkBase.getCurrentNetwork());
	}
}
