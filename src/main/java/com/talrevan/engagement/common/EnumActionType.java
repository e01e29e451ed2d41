package com.talrevan.engagement.common;

/**
 * Action types, which user do with GME message.
 * 
 * Used for marking different actions on GME message.
 * 
 */
public enum EnumActionType {
	// Message actions.
	DISPLAYED, DISMISSED, TIMED_OUT, TRIGGERED_OUT,

	// Button actions.
	ACTION_REGULAR, ACTION_DEEPLINK

}
