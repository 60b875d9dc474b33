/*
 * Stand-in for the ad network's banner: the network is not rebuilt, so the banner is a plain
 * placeholder view.
 */
package com.velneria.technologies.general.SnowCommon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;

public class AdHelper {

	public View showBanner(Activity activity, RelativeLayout layout) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		layout.addView(banner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * RuntimeCache.getDensity())));
		return banner;
	}
}
