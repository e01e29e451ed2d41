package com.talrevan.engagement.common;

/**
 * Layout types.
 * 
 * Each layout type contains the field "scaled". If it is true, than that means
 * that layout will be displayed next to the border of the screen and this
 * layout type should be scaled to fit the screen.
 * 
 */
enum EnumLayoutType {
	/**
	 * All four layouts pass false for scaled.
	 */
	INTERSTITIAL(1, "interstitial", false),
	CENTER(2, "center", false),
	BOTTOM(3, "bottom", false),
	TOP(4, "top", false);

	private int id;
	private String type;
	private boolean scaled;

	private EnumLayoutType(int id, String type, boolean scaled) {
		this.id = id;
		this.type = type;
		this.scaled = scaled;
	}

	public int getId() {
		return id;
	}

	/**
	 * Setters change the single shared constant, so every user of that layout sees the new value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isScaled() {
		return scaled;
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}

}
