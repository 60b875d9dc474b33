package com.velneria.technologies.general.SnowCommon.common.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	/**
	 * Frame name to its cover type, which is also its folder under the assets' frames/.
	 */
	public static final Map<String, String> filterCoverTypes = new HashMap<String, String>();

	static {
		for (int i = 1; i <= 9; i++) {
			filterCoverTypes.put(String.valueOf(i), "frame" + i);
		}
	}
}
