/*
 * Stand-in for the ad SDK's banner view, which this build can't have: the layout inflates it
 * and the app hands it an AdRequest. It shows an empty banner and loads no ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * Unlike the SDK's AdView, this has no Activity, AdSize and ad-unit constructor.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
