/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads), which no registry here
 * serves. It is a plain, empty view that takes the unit id, size and request and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
