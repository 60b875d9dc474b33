/*
 * A plain bean that pairs an effect's display name, used by EffectGridAdapter as the cell label,
 * with an integer effect type.
 */
package com.velneria.technologies.general.SnowCommon.common;

public class EffectItem {
	private String effectName;
	private int effectType;

	public String getEffectName() {
		return effectName;
	}

	public void setEffectName(String effectName) {
		this.effectName = effectName;
	}

	public int getEffectType() {
		return effectType;
	}

	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}
}
