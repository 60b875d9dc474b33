package com.velneria.technologies.general.SnowCam.adapters;

import com.velneria.technologies.general.SnowCam.R;

public class CamUtil {

	/**
	 * Return the string resource id for the given effect name.
	 * 
	 * @param name Name of the effect.
	 * @return int Corresponding string resource id for the name, or 0 if the name is unknown.
	 */
	public static int getEffectName(String name) {
		// Switching on a String calls hashCode on it, so a null name throws NullPointerException
		// instead of reaching the 0 fallback.
		switch (name) {
		case "frame0":
			return R.string.frame0;
		case "frame1":
			return R.string.frame1;
		case "frame2":
			return R.string.frame2;
		case "frame3":
			return R.string.frame3;
		case "frame4":
			return R.string.frame4;
		case "frame5":
			return R.string.frame5;
		case "frame6":
			return R.string.frame6;
		case "frame7":
			return R.string.frame7;
		case "frame8":
			return R.string.frame8;
		case "frame9":
			return R.string.frame9;
		}
		
		// Any name other than frame0 to frame9 ends here with 0, which is not a valid resource id.
		return 0;
	}
}
