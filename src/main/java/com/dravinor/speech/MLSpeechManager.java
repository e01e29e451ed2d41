/*
 * Wraps one Android TextToSpeech engine as a lazily created singleton. It speaks lists of message
 * items, requests transient audio focus before each speak, and starts a countdown that cuts
 * reading off after a time limit. Each utterance id given to the engine is wrapped as JSON with a
 * creation timestamp and an abandon-focus flag. The engine callbacks parse that JSON back, and
 * skip ids older than the last stop that used ignoreQueue. The arguments of the last list speak
 * are kept so resume() can replay them after a pause. A pause comes from transient focus loss, a
 * ringing phone or a refused focus request.
 */
package com.dravinor.speech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.TelephonyManager;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import junit.framework.Assert;

public class MLSpeechManager extends UtteranceProgressListener implements TextToSpeech.OnInitListener,
		AudioManager.OnAudioFocusChangeListener {
	private static final String TAG = MLSpeechManager.class.getSimpleName();

	/**
	 * Applied once in the constructor; 0.7 is slower than the engine's normal rate of 1.0.
	 */
	private static final float DEFAULT_SPEECH_RATE = 0.7f;

	/* singleton instance */
	private static MLSpeechManager instance = null;

	// Time Limit on reading aloud (15 seconds ~ 2 minutes)
	private static final long DEFAULT_TIME_LIMIT = 45 * 1000;

	private Context mContext = null;
	private TextToSpeech mSpeechEngine = null;
	private TextToSpeech.OnInitListener mInitListener;
	private UtteranceProgressListener mProgressListener;
	/**
	 * Integer.MAX_VALUE is a sentinel meaning onInit has not arrived yet, so setOnInitListener
	 * knows whether to replay a stored status.
	 */
	private int mSpeechInitializedStatus = Integer.MAX_VALUE;
	/**
	 * One timer at a time: started by each successful list speak, cancelled by stop and by
	 * onError, replaced by setTimeLimit.
	 */
	private CountDownTimer mCDTReadAloudTimeLimit; // Read Aloud Time limit
	/**
	 * True when speech was interrupted and resume() should replay the latest options. Set by a
	 * refused focus request or by a non-forced stop while speaking; cleared by forced stops and by
	 * successful speaks.
	 */
	private boolean mPaused = false;
	/**
	 * Wall-clock time in ms of the last stop with ignoreQueue. onDone and onError skip callbacks
	 * whose embedded id timestamp is earlier than this.
	 */
	private long mRemovePendingSpeechTimestamp = 0;
	private OnSpeakingListener mSpeakingListener;
	private boolean mIsSpeaking = false;
	/**
	 * The current focus state and the one before it; onAudioFocusChange uses the previous one to
	 * decide what a regained focus should do.
	 */
	private int mCurrentAudioFocusState = AudioManager.AUDIOFOCUS_NONE;
	private int mLastAudioFocusState = AudioManager.AUDIOFOCUS_NONE;

	/* audio focus intent */
	public static String INTENT_ACTION_AUDIO_FOCUS_LOSS_TEMPORARY = "com.dravinor.app.audiofocus_loss_temporary";
	/**
	 * Broadcast after a GAIN that follows a transient loss, once resume() has been tried.
	 */
	public static String INTENT_ACTION_AUDIO_FOCUS_GAINED = "com.dravinor.app.audiofocus_gained";

	/* utterance id parser */
	private MLUtteranceId mUtteranceId;

	/**
	 * These four fields hold the arguments of the most recent list speak call, so resume() and the
	 * time-limit finish can reuse them.
	 */
	private List<MLSpeechMessageItem> mLatestOptionMessages;
	private boolean mLatestOptionAddQueue;
	private String mLatestOptionUtteranceId;
	private boolean mLatestOptionLossAudioDevice;

	/* phone call detection */
	private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
		private boolean mIncoming = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// A ringing phone stops speech without force, so speech that was playing stays paused
			// for a later resume(). ignoreQueue stamps the time so pending callbacks count as
			// stale.
			if(action.equals("android.intent.action.PHONE_STATE")){
				// A missing EXTRA_STATE leaves phoneState null and equals throws; the catch keeps
				// the receiver from crashing.
				try{
					String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

					if(phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						mIncoming = true;
						stop(false, true);

					}else if(phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						// DO NOTHING
					}else if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						RemoteLogger.i(TAG, "PhoneState: Idle");
					}

				}catch(Exception ex){
					ex.printStackTrace();
				}
			}else if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				RemoteLogger.i(TAG, "PhoneState: Outgoing Call");
				mIncoming = false;
			}
		}
	};

	/**
	 * The first call builds the engine on the MLApp context and registers the phone receiver;
	 * later calls return the same object.
	 */
	public static MLSpeechManager getInstance() {
		if (instance == null) {
			instance = new MLSpeechManager(MLApp.getInstance());
		}

		return instance;
	}

	/**
	 * Engine creation is asynchronous, and onInit arrives later on this object. The timer is built
	 * with the 45-second default but not started.
	 */
	private MLSpeechManager(Context context) {
		RemoteLogger.d(TAG, "Init speech engine");
		mContext = context;

		mSpeechInitializedStatus = Integer.MAX_VALUE;
		mSpeechEngine = new TextToSpeech(context, this);
		mSpeechEngine.setSpeechRate(DEFAULT_SPEECH_RATE);
		mSpeechEngine.setOnUtteranceProgressListener(this);
		setTimeLimit(DEFAULT_TIME_LIMIT);
		registerReceiver();
	}

	/**
	 * The same receiver is registered with two filters, so the single unregisterReceiver call
	 * removes it for both.
	 */
	private void registerReceiver() {
		IntentFilter phoneStateFilter 
					  = new IntentFilter("android.intent.action.PHONE_STATE");
		mContext.registerReceiver(mPhoneStateReceiver, phoneStateFilter);

		IntentFilter outgoingCallFilter 
					  = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
		mContext.registerReceiver(mPhoneStateReceiver, outgoingCallFilter);
	}

	private void unregisterReceiver() {
		mContext.unregisterReceiver(mPhoneStateReceiver);
	}

	/**
	 * Matching is exact and case-sensitive. Any other label, e.g. "Three minutes", falls back to
	 * the 15-second value.
	 */
	public void setTimeLimit(String timeLimitStr) {
		long timeLimit = 15 * 1000;

		if (timeLimitStr.equals("15 seconds")) {
			timeLimit = 15 * 1000;
		} else if (timeLimitStr.equals("30 seconds")) {
			timeLimit = 30 * 1000;
		} else if (timeLimitStr.equals("45 seconds")) {
			timeLimit = 45 * 1000;
		} else if (timeLimitStr.equals("One minute")) {
			timeLimit = 60 * 1000;
		} else if (timeLimitStr.equals("Two minutes")) {
			timeLimit = 120 * 1000;
		}

		setTimeLimit(timeLimit);
	}

	/**
	 * Replaces the timer. A running countdown is cancelled, and the new one only starts on the
	 * next successful speak.
	 */
	public void setTimeLimit(long millis) {
		initReadAloudTimeLimitTimer(millis);
	}

	/**
	 * A listener set after init finished is called at once with the stored status, so late
	 * registration still sees it.
	 */
	public void setOnInitListener(TextToSpeech.OnInitListener listener) {
		mInitListener = listener;
		if(mSpeechInitializedStatus != Integer.MAX_VALUE) {
			mInitListener.onInit(mSpeechInitializedStatus);
		}
	}

	public void setOnUtteranceProgressListener(UtteranceProgressListener listener) {
		mProgressListener = listener;
	}

	public void setOnSpeakingListener(OnSpeakingListener listener) {
		mSpeakingListener = listener;
	}

	public boolean isSpeaking() {
		return mIsSpeaking;
	}

	/**
	 * The listener is notified on every call, even when the value does not change.
	 */
	public void setSpeaking(boolean isSpeaking) {
		mIsSpeaking = isSpeaking;

		if(mSpeakingListener != null) {
			mSpeakingListener.onSpeaking(mIsSpeaking);
		}
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean pause) {
		mPaused = pause;
	}

	//---------------------------------------------------//
	// Private Methods - Read Aloud Time Limit
	//---------------------------------------------------//
	private void initReadAloudTimeLimitTimer(long timeLimit) {
		// The old timer is cancelled first so it cannot fire after being replaced.
		stopReadAloudLimitTimer();

		// Ticks each second, but only onFinish acts.
		mCDTReadAloudTimeLimit = new CountDownTimer(timeLimit, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Takes the same lock as the synchronized speak, stop and callback methods.
				synchronized (MLSpeechManager.this) {
					RemoteLogger.d(TAG, "Time Limit Occurred: latest id = " + mLatestOptionUtteranceId);
					// Forced, so mPaused is cleared and resume() will not replay; ignoreQueue
					// false leaves mRemovePendingSpeechTimestamp unchanged.
					stop(true, false);

					if(mLatestOptionUtteranceId != null) {
						// Builds a fresh id with the current timestamp, so the synthetic onDone is
						// not skipped. Listeners get the caller's id as if reading had finished.
						String privateUtteranceId = getPrivateUtteranceId(mLatestOptionUtteranceId, mLatestOptionLossAudioDevice);
						onDone(privateUtteranceId);
					}
				}
			}
		};
	}

	//---------------------------------------------------//
	// Public Methods - Audio Focus
	//---------------------------------------------------//
	public boolean gainAudioDevice() {
		boolean ret = false;
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

		// Asks for transient focus on the music stream. States are recorded only on grant; on
		// refusal both stay as they were and false is returned.
		int result = am.requestAudioFocus(this, 
										  AudioManager.STREAM_MUSIC, 
										  AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); 

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			ret = true;
			mCurrentAudioFocusState = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
			mLastAudioFocusState = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
		}

		return ret;
	}

	public boolean lossAudioDevice() {
		boolean ret = false;

		// Focus is abandoned only while the engine is not speaking; otherwise nothing happens and
		// false is returned.
		if ((mSpeechEngine == null) || mSpeechEngine.isSpeaking() == false) {
			AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

			int result = am.abandonAudioFocus(this);

			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				ret = true;
			}
		}
		
		return ret;
	}

	//---------------------------------------------------//
	// Public Methods - Speak
	//---------------------------------------------------//
	public synchronized boolean speak(String message, int delay, String utteranceId) {
		// addQueue false, so the engine queue is flushed before the message.
		return speak(message, delay, false, utteranceId, false);
	}

	public synchronized boolean speak(String message, int delay, String utteranceId, boolean lossAudioDevice) {
		return speak(message, delay, false, utteranceId, lossAudioDevice);
	}

	public synchronized boolean speak(String message, int delay, boolean addQueue, String utteranceId, boolean lossAudioDevice) {
		List<MLSpeechMessageItem> messages = new ArrayList<MLSpeechMessageItem>();
		// The single message becomes a one-item list for the list overload.
		messages.add(new MLSpeechMessageItem(message, delay));

		return speak(messages, addQueue, utteranceId, lossAudioDevice);
	}

	@SuppressWarnings("deprecation")
	public synchronized boolean speak(List<MLSpeechMessageItem> messages,
			boolean addQueue, String utteranceId, boolean lossAudioDevice) {
		boolean ret = false;
		// junit's Assert throws AssertionFailedError when the list is null.
		Assert.assertTrue(messages != null);

		// Options are stored before focus is requested, so a refused request can still be replayed
		// by resume().
		mLatestOptionMessages = messages;
		mLatestOptionAddQueue = addQueue;
		mLatestOptionUtteranceId = utteranceId;
		mLatestOptionLossAudioDevice = lossAudioDevice;

		boolean gainAudioFocus = gainAudioDevice();

		if (!gainAudioFocus) {
			/* FIXME: may be branch at the some event (e.g. receiving voice */
			mPaused = true;
		} else {
			// The caller's id becomes JSON with the current timestamp; that timestamp is what the
			// stale-callback check compares.
			String privateUtteranceId = getPrivateUtteranceId(utteranceId, lossAudioDevice);
			RemoteLogger.v(TAG, "Start speeching: id = " + privateUtteranceId);

			// Enqueue messages
			startReadAloudLimitTimer();
			mPaused = false;
			HashMap<String, String> params = null;

			if(privateUtteranceId != null) {
				params = new HashMap<String, String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, privateUtteranceId);
			}

			if(addQueue == false) {
				// Empty text with QUEUE_FLUSH flushes the engine queue and queues nothing, since
				// the text length is zero and params are null.
				speak("", TextToSpeech.QUEUE_FLUSH, (HashMap<String, String>)null);
			}

			for(int i = 0; i < messages.size(); i++) {
				MLSpeechMessageItem item = messages.get(i);
				// Only the last item carries the id params, so the engine reports this call's
				// progress once. Example: [("A",0),("B",500)] queues "A" and "B" with no id, then
				// 500 ms of silence carrying the id. onDone therefore fires after the trailing
				// pause.
				boolean isLatestMsg = ((i == (messages.size() - 1)));

				if(item.delay > 0) {
					speak(item.message, TextToSpeech.QUEUE_ADD, (HashMap<String, String>)null);
					mSpeechEngine.playSilence(item.delay, TextToSpeech.QUEUE_ADD, 
										      isLatestMsg ? params : null);
				} else {
					speak(item.message, TextToSpeech.QUEUE_ADD, 
						  isLatestMsg ? params : null);
				}
			}

			// Marked speaking as soon as everything is queued, before the engine reports a start.
			setSpeaking(true);
			ret = true;
		}

		return ret;
	}

	/**
	 * Requests focus again on each call and returns true whenever it is granted, whatever the
	 * engine's own speak results.
	 */
	public boolean speak(String text, int queueMode,
			HashMap<String, String> params) {
		boolean ret = false;
		boolean gainAudioFocus = gainAudioDevice();

		if (!gainAudioFocus) {
			/* FIXME: may be branch at the some event (e.g. receiving voice */
		} else {
			if (text == null) {
				text = "";
			}

			int charLength = text.length();

			// Flush queue before adding audio
			if (queueMode == TextToSpeech.QUEUE_FLUSH) {
				// Flushing happens before the chunks are added, so a QUEUE_FLUSH call replaces
				// queued speech with this text.
				mSpeechEngine.speak("", TextToSpeech.QUEUE_FLUSH, null);
			}

			// Queue messages if check larger length than max
			if (charLength != 0) {
				int index = 0;
				// Splits text into pieces of the engine's maximum input length. Example: with a
				// 4000 limit, 9000 characters become 0–4000, 4000–8000 and 8000–9000; only the
				// last piece carries params.
				for (int start = 0; start < charLength;) {
					int end = Math.min(start + TextToSpeech.getMaxSpeechInputLength(), charLength);
					boolean isLastMessage = (end == charLength);
					String msg = text.substring(start, end);

					RemoteLogger.v(TAG, 
								   String.format(Locale.getDefault(), "\tspeeching msg(%d) = %s", 
												 index++, msg));

					mSpeechEngine.speak(msg, TextToSpeech.QUEUE_ADD,
										isLastMessage ? params : null);
					start += TextToSpeech.getMaxSpeechInputLength();
				}
			}
			// If params isn't null, It should be utterance complete.
			else if (params != null) {
				// Empty text with an id still queues an empty utterance, so the id produces
				// callbacks.
				mSpeechEngine.speak("", TextToSpeech.QUEUE_ADD, params);
			}

			ret = true;
		}

		return ret;
	}

	//---------------------------------------------------//
	// Public Methods - Pause & Resume
	//---------------------------------------------------//
	public synchronized void stop() {
		// Non-forced with ignoreQueue: speech that was playing becomes paused, and pending
		// callbacks become stale.
		stop(false, true);
	}

	public synchronized void stop(boolean force) {
		stop(force, true);
	}

	public synchronized void stop(boolean force, boolean ignoreQueue) {
		if(ignoreQueue) {
			mRemovePendingSpeechTimestamp = System.currentTimeMillis();
		}

		RemoteLogger.v(TAG, "Stop speeching: " 
					   + "paused = " + mPaused 
					   + ", force = " + force 
					   + ", ignoreQueue = " + ignoreQueue
					   + ", timestamp = " + mRemovePendingSpeechTimestamp);
		// The engine queue is stopped whatever the arguments.
		mSpeechEngine.stop();

		// A forced stop clears the pause. Otherwise the pause is set only when speaking, so a stop
		// while idle keeps the previous pause state.
		if (force) {
			mPaused = false;
		} else if (isSpeaking()) {
			mPaused = true;
		}

		setSpeaking(false);
		stopReadAloudLimitTimer();
	}

	public synchronized boolean resume() {
		boolean ret = false;

		// Replays only when a list speak has happened and the manager is paused; returns true when
		// a replay was attempted.
		if(mLatestOptionMessages != null) {
			RemoteLogger.d(TAG, "Resume speeching: paused = " + mPaused + ", id = " + mLatestOptionUtteranceId);

			if (mPaused) {
				speak(mLatestOptionMessages, mLatestOptionAddQueue, mLatestOptionUtteranceId, mLatestOptionLossAudioDevice);
				mPaused = false;
				ret = true;
			}
		}

		return ret;
	}

	private void stopReadAloudLimitTimer() {
		if (mCDTReadAloudTimeLimit != null) {
			mCDTReadAloudTimeLimit.cancel();
		}
	}

	private void startReadAloudLimitTimer() {
		if (mCDTReadAloudTimeLimit != null) {
			mCDTReadAloudTimeLimit.start();
		}
	}

	/**
	 * A null id becomes an empty string before wrapping, so the JSON always has an id field.
	 */
	private String getPrivateUtteranceId(String utteranceId, boolean lossAudioDevice) {
		String id = utteranceId;
		if(id == null) { id = ""; }

		MLUtteranceId privateId = new MLUtteranceId(id, lossAudioDevice);
		String privateUtteranceId = privateId.toString();
		return privateUtteranceId;
	}

	private void parseUtteranceId(String utteranceId) {
		// Overwrites the shared mUtteranceId; each callback reads it right after, inside the same
		// synchronized method.
		mUtteranceId = MLUtteranceId.newInstance(utteranceId);
	}

	//---------------------------------------------------//
	// TextToSpeech Progress Callback (UtteranceProgressListener)
	//---------------------------------------------------//
	@Override
	public synchronized void onInit(int status) {
		// The listener is told before the status is stored.
		RemoteLogger.i(TAG, "Speech engine initialized: " + status);
		
		if(mInitListener != null) { 
			mInitListener.onInit(status);
		}

		mSpeechInitializedStatus = status;
	}

	@Override
	public synchronized void onStart(String utteranceId) {
		// Unlike onDone and onError, the listener receives the raw JSON id, not the caller's id.
		parseUtteranceId(utteranceId);

		if(mProgressListener != null) { 
			mProgressListener.onStart(utteranceId);
		}
	}

	@Override
	public synchronized void onDone(String utteranceId) {
		parseUtteranceId(utteranceId);

		// Focus is abandoned only if this utterance asked for it and the engine has gone quiet.
		if(mUtteranceId.lossAudioDevice) {
			lossAudioDevice();
		}

		RemoteLogger.v(TAG, "Done speeching: " + utteranceId);

		/* prevent for continous speaking callback at continous messages speak */
		if(mUtteranceId.timestamp < mRemovePendingSpeechTimestamp) {
			RemoteLogger.v(TAG, "Skip speeching callback: " + utteranceId);
		} else {
			// Forced, so nothing stays paused. Stamping now makes later callbacks from earlier ids
			// count as stale.
			stop(true, true);

			if(mProgressListener != null) { 
				mProgressListener.onDone(mUtteranceId.id);
			}
		}
	}

	@Override
	public synchronized void onError(String utteranceId) {
		parseUtteranceId(utteranceId);
		RemoteLogger.d(TAG, "Error speeching: " + utteranceId);
		// The timer is cancelled and speaking cleared even for stale ids; only current ids reach
		// the listener.
		stopReadAloudLimitTimer();
		setSpeaking(false);

		/* prevent for continous speaking callback at continous messages speak */
		if(mUtteranceId.timestamp < mRemovePendingSpeechTimestamp) {
			RemoteLogger.v(TAG, "Skip speeching callback: " + utteranceId);
		} else {
			if(mProgressListener != null) { 
				mProgressListener.onError(mUtteranceId.id);
			}
		}
	}

	@Override
	public void finalize() {
		// TODO: protect over double unregister
		unregisterReceiver();
		// Releases the engine after removing the phone receiver.
		mSpeechEngine.shutdown();
	}

	//---------------------------------------------------//
	// Audio Focus Callback (OnAudioFocusChangeListener)
	//---------------------------------------------------//
	public synchronized boolean isAudioFocusLossTemporary() {
		// True for both transient loss kinds, ducking included.
		return mCurrentAudioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
			   mCurrentAudioFocusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
	}
	
	@Override
	public synchronized void onAudioFocusChange(int focusChange) {
		RemoteLogger.d(TAG, "Audio Focus Changed: focusChange = " + focusChange);
		// Recorded before the switch, so isAudioFocusLossTemporary reflects the newest change.
		mCurrentAudioFocusState = focusChange;

		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// The action depends on the previous state. After a transient loss, speech is replayed
			// and a broadcast is sent; after ducking, nothing happens. Any other case, e.g.
			// GAIN_TRANSIENT set by gainAudioDevice, gets a forced stop.
			switch(mLastAudioFocusState) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				/* N/A */
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				resume();
				Intent intentAudioFocusGained = new Intent(INTENT_ACTION_AUDIO_FOCUS_GAINED);
				mContext.sendBroadcast(intentAudioFocusGained);
				break;

			default: // AudioManager.AUDIOFOCUS_LOSS
				stop(true);
				break;
			}

			mLastAudioFocusState = focusChange;
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost focus for an unbounded amount of time: stop playback
			stop(false, true);
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Lost focus for a short time, but we have to stop playback
			stop(false, true);
			// A non-forced stop pauses speech that was playing; the broadcast lets other
			// components react to the temporary loss.
			Intent intentAudioFocusLossTemporary 
								= new Intent(INTENT_ACTION_AUDIO_FOCUS_LOSS_TEMPORARY);
			mContext.sendBroadcast(intentAudioFocusLossTemporary);
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Lost focus for a short time, but it's ok to keep playing
			// at an attenuated level
			break;
		}

		// Saving the state lets a later GAIN find a duck or transient loss here.
		mLastAudioFocusState = focusChange;
	}
}
