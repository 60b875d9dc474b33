package com.velneria.technologies.general.SnowCommon.client.model;

/**
 * A saved draft: its cover and, when it is animated, its GIF.
 */
public class CollectionModel {
	private boolean video;
	private String coverPath;
	private String gifPath;

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getGifPath() {
		return gifPath;
	}

	public void setGifPath(String gifPath) {
		this.gifPath = gifPath;
	}
}
