// Stand-in for the telvebex game billing SDK (network kind, class b). This is not the real SDK.
package cn.telvebex.sdk.e;

public class b {

	public enum a {
		NONE,
		WIFI,
		CMWAP,
		CMNET
	}
}
