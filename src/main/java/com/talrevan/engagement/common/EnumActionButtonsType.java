package com.talrevan.engagement.common;

/**
 * Types, which describes how many main action buttons will be displayed on
 * in-app message.
 */
enum EnumActionButtonsType {
	/**
	 * Only one or two main buttons are modelled; there is no zero-button type.
	 */
	ONE_BUTTON, // Show one main action button at the screen.
	TWO_BUTTON; // Show two main action buttons at the screen.
}
