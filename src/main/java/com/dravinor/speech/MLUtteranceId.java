/*
 * Packs a caller's utterance id, a creation timestamp and an abandon-focus flag into a Gson JSON
 * string. The engine's string ids can then carry all three and be parsed back in callbacks.
 */
package com.dravinor.speech;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MLUtteranceId {
	public String id;
	public long timestamp;
	public boolean lossAudioDevice = false;

	public MLUtteranceId(String id, boolean lossAudioDevice) {
		this.id = id;
		// The stamp taken here is compared with the manager's last stop time.
		this.timestamp = System.currentTimeMillis();
		this.lossAudioDevice = lossAudioDevice;
	}

	public static MLUtteranceId newInstance(String utteranceId){
		Gson gson = new GsonBuilder().create();
		MLUtteranceId newObject = gson.fromJson(utteranceId, MLUtteranceId.class);
		return newObject;
	}

	@Override
	public String toString() {
		Gson gson = new GsonBuilder().create();
		String utteranceId = gson.toJson(this);
		return utteranceId;
	}
}
