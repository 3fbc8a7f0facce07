/*
 * Holds the SDK's shared state and chooses which network the app uses. The application context,
 * main-thread handler, current network and the proxy and Wi-Fi flags are static, so every instance
 * sees the same values, and each constructor or initialize call replaces the shared context. The
 * activity and the network-checked flag belong to each instance. checkNetwork asks
 * ConnectivityManager about Wi-Fi first and then about mobile data. A "cmwap" mobile link turns
 * the proxy flag on. A successful result is cached in networkChecked until initialize, or a later
 * failed check, clears it.
 */
package cn.telvebex.sdk.e;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.network.NetworkChangeReceiver;

/**
 * SDK的基本设置
 * 
 */
public class SdkBase {

	// 应用全局的Context
	protected static Context appContext = null;
	// 当前的Activity
	protected Activity appActivity = null;
	// 当前所使用的网络
	protected static b.a currentNetwork;
	// 是否已检测过网络
	protected boolean networkChecked = false;
	// 网络变化监听
	protected NetworkChangeReceiver networkReceiver = null;
	// 主线程Handler
	protected static Handler mainHandler = null;
	// 是否使用代理模式
	protected static boolean useProxy = false;
	// 是否使用WifiConnection
	protected static boolean useWiFi = false;

	/**
	 * The given context is stored as is in the static field, replacing whatever an earlier
	 * instance set; appActivity stays null on this path.
	 */
	public SdkBase(Context context) {
		appContext = context;
	}
	
	public SdkBase(Activity activity) {
		// appContext is static, so this changes the context seen by every SdkBase instance, while
		// appActivity belongs to this instance only.
		appContext = activity.getApplicationContext();
		appActivity = activity;
	}

	/**
	 * Empty by default; subclasses override it to react to messages.
	 */
	protected void handleMessage(Message message) {
	}

	// 当前应用程序的上下文
	public static Context getContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		SdkBase.appContext = context;
	}

	public Activity getAppActivity() {
		return appActivity;
	}

	public void setAppActivity(Activity activity) {
		this.appActivity = activity;
	}

	// 当前程序使用的网络，比与业务相关
	public static b.a getCurrentNetwork() {
		return currentNetwork;
	}

	public static void setCurrentNetwork(b.a network) {
		currentNetwork = network;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static void setMainHandler(Handler handler) {
		mainHandler = handler;
	}

	// 是否使用CMWAP
	public static boolean isUseProxy() {
		return useProxy;
	}

	// 是否使用代理
	public static void setUseProxy(boolean flag) {
		useProxy = flag;
	}

	// 是否使用手机的了Wifi网络
	public static boolean isUseWiFi() {
		return useWiFi;
	}

	// 是否使用手机的Wifi网络
	public static void setUseWiFi(boolean flag) {
		useWiFi = flag;
	}

	//得到网络变化的对象
	public NetworkChangeReceiver getNetworkReceiver() {
		return networkReceiver;
	}

	//设置网络变化
	public void setNetworkReceiver(NetworkChangeReceiver networkReceiver) {
		this.networkReceiver = networkReceiver;
	}

	/**
	 * 指定当前程序运行的网络，优先选择Wifi ，选CMNET还是CMWAP看网络类型情况
	 * @return 是否有可用的网络
	 */
	public synchronized boolean checkNetwork() {
		// Without a context no ConnectivityManager can be obtained, so the check reports no
		// network and leaves the current state untouched.
		if (SdkBase.appContext == null) {
			return false;
		}
		// Once a check has succeeded, later calls return true without asking the system again
		// until setHasCheckedNetwork(false) is called, for example by initialize.
		if (hasCheckedNetwork()) {
			return true;
		}
		// 先假认为无网络
		setCurrentNetwork(b.a.NONE);
		// Clearing the proxy flag before probing keeps a CMWAP result from an earlier check from
		// carrying over when Wi-Fi is chosen.
		SdkBase.useProxy = false;
		ConnectivityManager connManager = (ConnectivityManager) SdkBase.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 如果能够连通Wifi，就优先用Wifi
		NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing NetworkInfo is handed to h.a as a null state instead of being dereferenced.
		if (h.a(wifiNetworkInfo == null ? null : wifiNetworkInfo.getState())) {
			h.i("Network", "Network=Wi-Fi");
			setCurrentNetwork(b.a.WIFI);
			// This method sets useWiFi only on this path and never resets it, so the flag stays
			// true after a later switch to mobile data.
			SdkBase.useWiFi = true;
			setHasCheckedNetwork(true);
			return true;
		}
		NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (h.a(mobileNetworkInfo == null ? null : mobileNetworkInfo.getState())) {
			b.a network;
			// The extra info must equal "cmwap" exactly, including case; any other value, or null,
			// selects CMNET with the proxy off.
			if (mobileNetworkInfo != null && "cmwap".equals(mobileNetworkInfo.getExtraInfo())) {
				SdkBase.useProxy = true;
				network = b.a.CMWAP;
				h.i("Network", "Network=CMWAP");
			} else {
				SdkBase.useProxy = false;
				network = b.a.CMNET;
				h.i("Network", "Network=CMNET");
			}
			setCurrentNetwork(network);
			setHasCheckedNetwork(true);
			return true;
		}
		// Leaving the flag false makes the next call probe again, with currentNetwork left at
		// NONE.
		setHasCheckedNetwork(false);
		return false;
	}
	
	//是否已检测过网络
	public boolean hasCheckedNetwork() {
		return networkChecked;
	}

	//设置是否已检测过网络
	public void setHasCheckedNetwork(boolean networkChecked) {
		this.networkChecked = networkChecked;
	}
	
	/**
	 * 初始化Activity
	 */
	public void initialize(Activity activity) {
		this.setAppActivity(activity);
		// Like the Activity constructor, this stores the application context as the shared static
		// context, so it does not hold on to the activity.
		SdkBase.setAppContext(activity.getApplicationContext());
		GameInterface.getInstance().setFirstActivity(activity);
		// Clearing the flag forces the next checkNetwork call to query the system again for the
		// new activity.
		setHasCheckedNetwork(false);
	}
}
