/*
 * Two static slots for an ad and the ad API of the imported SDK, shared by whoever sets them.
 */
package com.velneria.technologies.general.SnowCommon.common.util;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

public class AdsTask {
	public static AppnextAd ad;
	public static AppnextAPI api;
}
