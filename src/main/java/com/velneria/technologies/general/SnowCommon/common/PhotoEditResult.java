package com.velneria.technologies.general.SnowCommon.common;

import java.io.Serializable;

/**
 * What the editor hands the share screen: frame delay in milliseconds, whether the frames play
 * back in reverse after the forward run, and the cover once it is saved.
 */
public class PhotoEditResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int delay;
	private boolean playback;
	private String coverPath;
	private boolean video;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean isPlayback() {
		return playback;
	}

	public void setPlayback(boolean playback) {
		this.playback = playback;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
