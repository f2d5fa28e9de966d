// Stand-in for the Google Mobile Ads banner size, which is not served as a jar.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Carries no dimensions; the real BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();
}
