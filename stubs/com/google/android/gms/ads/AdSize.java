/*
 * Stand-in for the ad SDK's AdSize (no network, no real ads): the banner size only.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
