/*
 * Serializable holder of the player's settings: board size, quality, background color and five
 * on/off switches. Values come from the full constructor or from the setters. GameModel changes
 * some of them and persists the whole object after each change.
 */
package de.talvora.game2048.model;

import java.io.Serializable;

public class Configuration implements Serializable {
	/**
	 * Identifies the serialized form; changing it makes previously stored configurations
	 * unreadable by Java serialization.
	 */
	private static final long serialVersionUID = -223024647651867783L;
	private int fieldsize;
	private int quality;
	private String bgColor;
	private boolean showWinDialog;
	private boolean showAnimation;
	private boolean playSounds;
	private boolean speedMode;
	private boolean showStartupTipps;

	/**
	 * Argument order differs from field order: showAnimation and playSounds come before
	 * showWinDialog.
	 */
	public Configuration(int fieldsize, int quality, String bgColor,
			boolean showAnimation, boolean playSounds,
			boolean showWinDialog, boolean speedMode, boolean showStartupTipps) {
		super();
		this.fieldsize = fieldsize;
		this.quality = quality;
		this.bgColor = bgColor;
		this.showAnimation = showAnimation;
		this.playSounds = playSounds;
		this.showWinDialog = showWinDialog;
		this.speedMode = speedMode;
		this.showStartupTipps = showStartupTipps;
	}

	/**
	 * Leaves every field at its Java default: 0, null or false.
	 */
	public Configuration() {
	}

	public int getFieldsize() {
		return fieldsize;
	}

	public void setFieldsize(int fieldsize) {
		this.fieldsize = fieldsize;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isShowWinDialog() {
		return showWinDialog;
	}

	public void setShowWinDialog(boolean showWinDialog) {
		this.showWinDialog = showWinDialog;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isShowAnimation() {
		return showAnimation;
	}

	public void setShowAnimation(boolean showAnimation) {
		this.showAnimation = showAnimation;
	}

	public boolean isPlaySounds() {
		return playSounds;
	}

	public void setPlaySounds(boolean playSounds) {
		this.playSounds = playSounds;
	}

	public boolean isSpeedMode() {
		return speedMode;
	}

	public void setSpeedMode(boolean speedMode) {
		this.speedMode = speedMode;
	}

	public boolean isShowStartupTipps() {
		return showStartupTipps;
	}

	public void setShowStartupTipps(boolean showStartupTipps) {
		this.showStartupTipps = showStartupTipps;
	}
	
	private String colorBoxA;
	/**
	 * Returns this fixed string regardless of what setColorBoxA stored.
	 */
	public String getColorBoxA() { return "#FFFFFF"; }
	public void setColorBoxA(String colorBoxA) {
		this.colorBoxA = colorBoxA;
	}
	
	private String colorBoxB;
	public String getColorBoxB() {
		return "#555555";
	}
	public void setColorBoxB(String colorBoxB) {
		this.colorBoxB = colorBoxB;
	}


}
