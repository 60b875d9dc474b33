/*
 * Checks under Robolectric that the filter adapter shows eight named rows, with the selection
 * marker on the selected row only. It also checks that CamUtil maps frame keys to string
 * resources.
 */
package com.velneria.technologies.general.SnowCam.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.velneria.technologies.general.SnowCam.R;
import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterAdapterTest {

	@Test
	public void rowsShowTheEightFiltersAndTheMarkerMoves() {
		FilterAdapter adapter = new FilterAdapter(SnapCommonApplication.instance);
		String[] names = { "Normal", "Remember", "Nagetive", "Relief", "Bright", "Dark", "Fuzzy", "Sharpen" };
		assertEquals(names.length, adapter.getCount());
		View recycled = null;
		for (int i = 0; i < names.length; i++) {
			// Each call passes the previous row back as the convert view, so a reused row must be
			// rebound with the new name and marker state.
			recycled = adapter.getView(i, recycled, null);
			assertEquals(names[i], ((TextView) recycled.findViewById(R.id.filter_name)).getText().toString());
			// Item 0 is selected before any call to setSelectedItem, so only row 0 shows the
			// marker at first.
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, recycled.findViewById(R.id.filter_select_tag).getVisibility());
		}
		adapter.setSelectedItem(6);
		// Fresh rows (null convert view) after selecting 6: the marker has left row 0 and appears
		// on row 6.
		assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.filter_select_tag).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(6, null, null).findViewById(R.id.filter_select_tag).getVisibility());
	}

	@Test
	public void effectNamesAreTheFrameStrings() {
		assertEquals("Frame 3", SnapCommonApplication.instance.getString(CamUtil.getEffectName("frame3")));
		// "frame0" maps to its own string id, and "frame3" resolves to the text "Frame 3".
		assertEquals(R.string.frame0, CamUtil.getEffectName("frame0"));
		// A key past the known frames gives 0, which is no resource id.
		assertEquals(0, CamUtil.getEffectName("frame10"));
	}
}
