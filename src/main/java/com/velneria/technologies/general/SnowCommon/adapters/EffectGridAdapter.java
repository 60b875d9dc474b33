/*
 * Gives the effect row GridItemAdapter's cells, preview and selection marker, and labels each cell
 * with the item's effect name exactly as stored, without the resource lookup that
 * FilterGridAdapter does.
 */
package com.velneria.technologies.general.SnowCommon.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.GridView;

import com.velneria.technologies.general.SnowCommon.common.EffectItem;

import java.util.ArrayList;

public class EffectGridAdapter extends GridItemAdapter<EffectItem> {

	public EffectGridAdapter(Activity activity, int resource, ArrayList<EffectItem> items, GridView gridView, Handler handler, Bitmap origBitmap) {
		super(activity, resource, items, gridView, handler, origBitmap);
	}

	@Override
	protected String getName(EffectItem item) {
		return item.getEffectName();
	}
}
