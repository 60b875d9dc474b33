package com.velneria.technologies.general.SnowCommon.common;

/**
 * One photo picked for the animation: its file and whether it takes part.
 */
public class SelectModel {
	private boolean selected;
	private String resultPath;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getResultPath() {
		return resultPath;
	}

	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
	}
}
