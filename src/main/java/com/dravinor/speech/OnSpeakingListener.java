/*
 * Callback given the manager's speaking flag each time it is set.
 */
package com.dravinor.speech;

public interface OnSpeakingListener {
	public void onSpeaking(boolean isSpeaking);
}
