// Stand-in for the ad service's banner view: the service itself is not rebuilt here. It is an empty
// FrameLayout that a layout can hold, so it wraps to no height, and loadAd only keeps the request;
// no ad is fetched or shown.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
