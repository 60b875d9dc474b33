package com.velneria.technologies.general.SnowCommon.common.util;

import com.velneria.technologies.general.SnowCommon.client.model.CollectionModel;

public class SnowCommonUtil {
	/**
	 * The draft that the share screen opens with type 1.
	 */
	public static CollectionModel model;
}
