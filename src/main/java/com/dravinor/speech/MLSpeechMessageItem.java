/*
 * One text to speak plus the silence, in ms, played after it when positive.
 */
package com.dravinor.speech;

import java.util.Locale;

public class MLSpeechMessageItem {
	public String message;
	public int delay;

	public MLSpeechMessageItem(String message, int delay) {
		this.message = message;
		this.delay = delay;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "(%s: %dms)", 
							 message, delay);
	}
}
