/*
 * A plain bean for one frame cell: a name, a type number, an int picture, an ad flag and an image
 * URL.
 */
package com.velneria.technologies.general.SnowCommon.common;

public class FilterItem {
	/**
	 * FilterGridAdapter uses this as the key into Constants.filterCoverTypes, so "1" to "9" select
	 * frame1 to frame9.
	 */
	private String filterName;
	private int filterType;
	private int picture;
	private boolean isads;
	private String imageURL;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	public boolean isIsads() {
		return isads;
	}

	public void setIsads(boolean isads) {
		this.isads = isads;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
