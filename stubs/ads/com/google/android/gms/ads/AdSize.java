/*
 * Stand-in for the ad service's banner size (com.google.android.gms.ads): SMART_BANNER, a banner
 * across the full width.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
