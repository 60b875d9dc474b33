/*
 * Labels frame cells by their cover type. It looks up the item's name in
 * Constants.filterCoverTypes and asks CamUtil for a string resource for that type. The raw name is
 * kept whenever no resource comes back.
 */
package com.velneria.technologies.general.SnowCam.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.GridView;

import com.velneria.technologies.general.SnowCommon.adapters.GridItemAdapter;
import com.velneria.technologies.general.SnowCommon.common.FilterItem;
import com.velneria.technologies.general.SnowCommon.common.util.Constants;

import java.util.ArrayList;

/**
 * The frame row: each frame is labelled by its cover type's name; "Normal" keeps its own.
 */
public class FilterGridAdapter extends GridItemAdapter<FilterItem> {

	public FilterGridAdapter(Activity activity, int resource, ArrayList<FilterItem> items, GridView gridView, Handler handler, Bitmap origBitmap) {
		super(activity, resource, items, gridView, handler, origBitmap);
	}

	@Override
	protected String getName(FilterItem item) {
		// Only the names "1" to "9" are in the map, as frame1 to frame9; any other name gives
		// null.
		String coverType = Constants.filterCoverTypes.get(item.getFilterName());
		// A null cover type skips the lookup and counts as 0.
		int name = coverType == null ? 0 : CamUtil.getEffectName(coverType);
		// A result of 0 means no resource, so the raw name is shown: "Normal" stays "Normal". Any
		// other value is read as a string resource id.
		return name == 0 ? item.getFilterName() : getContext().getString(name);
	}
}
