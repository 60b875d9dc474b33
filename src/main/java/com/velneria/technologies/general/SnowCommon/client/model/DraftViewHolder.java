/*
 * A plain holder of four public ImageView references, set and read directly by callers.
 */
package com.velneria.technologies.general.SnowCommon.client.model;

import android.widget.ImageView;

public class DraftViewHolder {
	public ImageView photo;
	public ImageView cb;
	public ImageView video;
	public ImageView adicon;
}
