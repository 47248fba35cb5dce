// Stand-in for the ad network's banner view (com.google.ads.AdView), which can't be had here: a
// plain empty view that the camera layout holds and that can be destroyed. No ad service is rebuilt.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ends the banner: there is no ad to release, so it is only hidden. */
	public void destroy() {
		setVisibility(GONE);
	}
}
