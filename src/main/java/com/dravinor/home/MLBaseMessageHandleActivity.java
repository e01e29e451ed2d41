/*
 * An abstract activity base that takes one incoming service message at a time through a spoken
 * sequence: brief announcement, message body, call-to-sender prompt, completion, then dismissal
 * and optional auto-reply before moving to the next new message. The step reached is held in
 * mLoudStatus, and every speak call tags its utterance with an ID. When the speech manager reports
 * an utterance done, onSpeechCompleted maps the ID to a doAfter method, which checks the expected
 * status before starting the next step. User actions (dismiss, delete, reply, call) stop speech
 * and move the sequence into a matching state. When no new message remains, the "no more"
 * announcement closes the activity.
 */
package com.dravinor.home;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.peldaro.android.logger.RemoteLogger;
import com.peldaro.android.util.StringUtils;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.app.MLDBHelper;
import com.dravinor.common.MLConstant;
import com.dravinor.common.utility.MLUtility;
import com.dravinor.home.active.MLActiveActivity;
import com.dravinor.home.active.MLActiveIdealActivity;
import com.dravinor.home.drive.MLDriveActivity;
import com.dravinor.home.drive.MLDriveIdealActivity;
import com.dravinor.home.model.MLLoudStatus;
import com.dravinor.home.work.MLWorkActivity;
import com.dravinor.home.work.MLWorkIdealActivity;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.model.MLServiceType;
import com.dravinor.model.OnServiceActionListener;
import com.dravinor.services.MLMessageServiceManager;
import com.dravinor.speech.MLSpeechManager;
import com.dravinor.speech.MLSpeechMessageItem;
import com.dravinor.speech.OnSpeakingListener;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public abstract class MLBaseMessageHandleActivity extends MLBaseModeActivity implements TextToSpeech.OnInitListener, OnSpeakingListener {

    /**
     * Each ID tags one kind of utterance, so onSpeechCompleted can tell which step just finished
     * and which doAfter method to run.
     */
    protected static final String UTTERANCE_ID_MESSAGE = "message";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_BRIEF = "announcement_brief";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_CALL_TO_SENDER = "announcement_call_sender";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_NO_MORE = "announcement_no_more";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_DISMISSED = "announcement_dismissed";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_DELETED = "announcement_deleted";
    protected static final String UTTERANCE_ID_ANNOUNCEMENT_ALREADY_READ = "announcement_already_read";
    protected static final String UTTERANCE_ID_COMPLETED = "completed";

    /**
     * Delays passed with each utterance to the speech manager: SHORT for the brief, already-read,
     * dismissed and deleted announcements; VERY_SHORT as the silent lead-in of the no-more list;
     * MESSAGE for the body; CALL_TO_SENDER for the prompt.
     */
    public static final int SPEECH_SHORT_DELAY = 1500;
    public static final int SPEECH_VERY_SHORT_DELAY = 1000;
    public static final int SPEECH_MESSAGE_DELAY = 3000;
    public static final int SPEECH_LONG_DELAY = 3000;
    public static final int SPEECH_NOT_READ_DELAY = 500;
    public static final int SPEECH_CALL_TO_SENDER_DELAY = 4000;
    public static final int SPEECH_ANNOUNCEMENT_PER_DELAY = 1500;


    /**
     * Steps with nothing to say still make a speak call with this text, so they issue a tagged
     * utterance whose completion moves the sequence on.
     */
    protected static final String EMPTY_MESSAGE = "";

    protected MLSpeechManager mSpeechManager;

    protected AudioManager mAudioManager;

    /**
     * Message being handled. It comes from the intent extra or from the first new message, and
     * readNextMessage clears it.
     */
    protected MLBaseServiceMessage mCurrentMessage = null;

    protected MLDBHelper mDBHelper;

    /**
     * Copied from the current message; the dismissed and deleted confirmations use it to speak the
     * service name.
     */
    protected MLServiceType mServiceType;

    /**
     * Current step of the spoken sequence. readMessage starts only from MLLoudInit or
     * MLLoudCompleted, and each doAfter method runs only when this matches its own step.
     */
    private MLLoudStatus mLoudStatus = MLLoudStatus.MLLoudInit;

    /**
     * Shown during the dismiss, delete and auto-reply actions; it is built as non-cancelable in
     * initUI.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Subclasses supply the layout that onCreate sets before initUI runs.
     */
    protected abstract int getLayoutResId();

    /**
     * Maps an app mode string to its concrete handling activity, e.g. APP_WORK_MODE gives
     * MLWorkActivity. A null or empty mode fails the first junit assertion, which throws. Any
     * other mode sets null, and the assertion after it then throws, so no null is returned.
     */
    public static Class<? extends MLBaseMessageHandleActivity> getHandleClass(String mode) {
        Assert.assertTrue(!StringUtils.isNullOrEmpty(mode));
        Class handleClass;
        if (mode.equals(MLConstant.APP_ACTIVE_MODE)) {
            handleClass = MLActiveActivity.class;
        } else if (mode.equals(MLConstant.APP_WORK_MODE)) {
            handleClass = MLWorkActivity.class;
        } else if (mode.equals(MLConstant.APP_DRIVE_MODE)) {
            handleClass = MLDriveActivity.class;
        } else {
            handleClass = null;
            Assert.assertTrue("Not supported application mode", handleClass != null);
        }
        return handleClass;
    }

    /**
     * Same mapping as getHandleClass, but to the Ideal activities of each mode; unknown or empty
     * modes also end in a thrown assertion.
     */
    public static Class<? extends MLBaseIdealActivity> getHandleIdealClass(String mode) {
        Assert.assertTrue(!StringUtils.isNullOrEmpty(mode));
        Class handleClass;
        if (mode.equals(MLConstant.APP_ACTIVE_MODE)) {
            handleClass = MLActiveIdealActivity.class;
        } else if (mode.equals(MLConstant.APP_WORK_MODE)) {
            handleClass = MLWorkIdealActivity.class;
        } else if (mode.equals(MLConstant.APP_DRIVE_MODE)) {
            handleClass = MLDriveIdealActivity.class;
        } else {
            handleClass = null;
            Assert.assertTrue("Not supported application mode", handleClass != null);
        }
        return handleClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // The message handed over by the launching intent; without it, readMessage later picks
            // the first new message itself.
            mCurrentMessage = (MLBaseServiceMessage) bundle.getSerializable(MLConstant.INTENT_PARAM_NEW_MESSAGE);

            if (mCurrentMessage != null) {
            	
            	// Not process too old activity intent
            	if(mCurrentMessage.getReceivedTimestamp() < MLAppPreferences.getInstance(this).getLastCheckedActivityTime()) {
            		// finish only schedules the close; onCreate keeps running the setup below.
            		finish();
            	}

                mServiceType = mCurrentMessage.getServiceType();
            }
        }

        // With no message in the intent, the current time is saved as the last-checked time. On a
        // later create, a message received before it is treated as stale: a timestamp of 1000
        // against a saved time of 2000 finishes the activity.
        if(mCurrentMessage == null) {
        	MLAppPreferences.getInstance(this).setLastCheckedActivityTime(System.currentTimeMillis());
        }
        
        // setup content view
        setContentView(getLayoutResId());

        // The layout must already be set here, because initUI calls updateUI, which subclasses
        // override.
        initPreferences();

        // init variables
        initData();

        // init context variables: database, audio manager
        initContext();

        // init UI
        initUI();

        // The speech manager reports engine readiness through onInit, and onInit is what starts
        // readMessage.
        initSpeech();

        // this activity replace the main activity: remove all message notifications mean all messages were loud
        MLApp.getInstance().removeAllMessageNotification(true);
        
        // new message arrived, so update active notification
        if(getAppMode() != MLConstant.APP_HOME_MODE) {
	        MLApp.getInstance().showOngoingNotification();
        }

        // On a fresh create the status is still MLLoudInit, which speechCurrentStatus has no case
        // for, so this speaks nothing new.
        resumeLoud();
    }


    /**
     * The message is dismissed with a null listener, so no status change or follow-up speech
     * happens before the activity goes back.
     */
    @Override
    public synchronized void onBackPressed() {
    	
    	if(mCurrentMessage != null) {
    		mCurrentMessage.dismiss(null);
    	}
    	
        super.onBackPressed();
    }

    /**
     * Stops speech without force and leaves the status unchanged.
     */
    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        stopLoud(false, false);
    }

    @Override
    protected void registerReceiver() {
        super.registerReceiver();
        IntentFilter intentFilter = new IntentFilter(MLSpeechManager.INTENT_ACTION_AUDIO_FOCUS_LOSS_TEMPORARY);
        registerReceiver(mBroadcastReceiver, intentFilter);

        intentFilter = new IntentFilter(MLSpeechManager.INTENT_ACTION_AUDIO_FOCUS_GAINED);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();
        unregisterReceiver(mBroadcastReceiver);
    }


    private void initData() {

    }

    private void initContext() {
        // The database helper is shared through the app object rather than created per activity.
        mDBHelper = MLApp.getInstance().getDBHelper();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    protected void initPreferences() {
        // Flags the task as running, using the application context.
        mAppPref.setIsTaskRunning(getApplicationContext(), true);
    }

    protected void initSpeech() {
        // The speech manager is a shared instance, and this activity sets itself as its init,
        // speaking and progress listener. The read-aloud time limit comes from the mode
        // preferences.
        mSpeechManager = MLSpeechManager.getInstance();
        mSpeechManager.setTimeLimit(mModePref.getReadAloudTimeLimit());
        mSpeechManager.setOnUtteranceProgressListener(mUtteranceProgressListener);
        mSpeechManager.setOnSpeakingListener(this);
        mSpeechManager.setOnInitListener(this);
    }


    protected void initUI() {
        // Not cancelable, so the user cannot close it while a message action is pending.
        mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress));

        updateUI();
    }

    protected MLLoudStatus getLoudStatus() {
        return mLoudStatus;
    }

    /**
     * Each status change is logged and followed by updateUI, so subclasses can show the current
     * step.
     */
    protected synchronized void setLoudStatus(MLLoudStatus loudStatus) {
        mLoudStatus = loudStatus;
        RemoteLogger.v(TAG, "Loud Status: " + loudStatus);

        updateUI();
    }


    /**
     * show and hide are posted to the UI thread because callers include action callbacks. Any
     * exception they throw is ignored, and updateUI runs on the calling thread.
     */
    private void showProgress(final boolean showProgress) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (showProgress) {
                        mProgressDialog.show();
                    } else {
                        mProgressDialog.hide();
                    }
                } catch (Exception ex) {

                }
            }
        });

        updateUI();
    }

    /**
     * CallSuper makes overrides keep this call, so stray message notifications are cleared on each
     * UI refresh.
     */
    @CallSuper
    protected void updateUI() {
        // Sometime, some notifications have still in the tray while activity was shown.
        // So we need to clear them.
        MLApp.getInstance().removeAllMessageNotification(true);
    }

    /**
     * Dismisses and continues the sequence with the spoken confirmation.
     */
    protected synchronized void dismiss() {
        dismiss(true);
    }

    /**
     * Speech is force-stopped and the status set to Dismissing while the action runs. onFailed
     * calls onCompleted, so failure and success end alike. With doNextProcess true, the
     * confirmation leads on to completion and the next message. With false, only the Dismissed
     * status is set and nothing is spoken; the sequence then waits there, since readMessage
     * refuses that status.
     */
    protected synchronized void dismiss(final boolean doNextProcess) {
        if (mCurrentMessage != null) {
            stopLoud(false, true);
            setLoudStatus(MLLoudStatus.MLLoudMessageDismissing);
            showProgress(true);
            mCurrentMessage.dismiss(new OnServiceActionListener() {
                @Override
                public void onCompleted(MLBaseServiceMessage message) {
                    showProgress(false);

                    if(doNextProcess) {
                        speechDismissed();
                    } else {
                        setLoudStatus(MLLoudStatus.MLLoudAnnouncementDismissed);
                    }
                }

                @Override
                public void onFailed(MLBaseServiceMessage message, String errorText) {
                    onCompleted(message);
                }
            });
        }
    }

    /**
     * Failure also goes through onCompleted, so the message is marked deleted locally either way.
     * The deleted announcement then leads to completion, where doAfterCompleted sees the flag and
     * reads the next message without dismissing.
     */
    protected synchronized void delete() {
        if (mCurrentMessage != null) {
            stopLoud(false, true);

            setLoudStatus(MLLoudStatus.MLLoudMessageDeleting);
            showProgress(true);
            mCurrentMessage.delete(new OnServiceActionListener() {
                @Override
                public void onCompleted(MLBaseServiceMessage message) {
                    showProgress(false);
                    mCurrentMessage.setDeleted(true);
                    speechDeleted();
                }

                @Override
                public void onFailed(MLBaseServiceMessage message, String errorText) {
                    onCompleted(message);
                }
            });

        }
    }

    /**
     * Acts only when the message offers a call option and has a phone number. On success, speech
     * stops and the status becomes Completed without an utterance, so doAfterCompleted is not
     * reached by this path. On failure, the status is set to CallToSender so that
     * doAfterReadCallSender passes its check and speaks completion.
     */
    protected synchronized void callToSender() {
        if (mCurrentMessage != null &&
                mCurrentMessage.hasCallOption() &&
                mCurrentMessage.hasPhoneNumber()) {
            mCurrentMessage.call(new OnServiceActionListener() {
                @Override
                public void onCompleted(MLBaseServiceMessage message) {
                    stopLoud(false, false);
                    setLoudStatus(MLLoudStatus.MLLoudCompleted);
                }

                @Override
                public void onFailed(MLBaseServiceMessage message, String errorText) {
                    if (mModePref.getVocalConfirmation()) {
                        String speechMessage = "Calling failed: " + errorText;
                    }
                    setLoudStatus(MLLoudStatus.MLLoudAnnouncementCallToSender);
                    doAfterReadCallSender();
                }
            });
        }
    }

    /**
     * Speech is force-stopped, but the status is left as it was; the reply screen is opened with a
     * null listener.
     */
    protected synchronized void reply() {
        if (mCurrentMessage != null) {
            stopLoud(false, true);
            mCurrentMessage.openReply(this, null);
        }
    }

    /**
     * Called when the text-to-speech engine has been initialized.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Passing false means that with no message available the activity finishes silently
            // instead of announcing that none remain.
            readMessage(false);
        } else {
            MLUtility.toastDisplay(this, "TTS Failed to initialize. Please reload your app...");
            RemoteLogger.e("TAG", "Could not initialize TextToSpeech.");

            finish();
            overridePendingTransition(0, 0);

        }
    }

    /**
     * Returns true only when a brief announcement was started. Called while another step is under
     * way, for example during MLLoudMessage, it returns false and changes nothing. speechNoNew
     * picks between announcing "no more" and finishing at once.
     */
    protected synchronized boolean readMessage(boolean speechNoNew) {

        if (mLoudStatus != MLLoudStatus.MLLoudInit &&
                mLoudStatus != MLLoudStatus.MLLoudCompleted) {
            return false;
        }


        setLoudStatus(MLLoudStatus.MLLoudInit);

        if (mCurrentMessage == null) {
            ArrayList<MLBaseServiceMessage> totalMessages;
            // Only the first new message is taken; a null or empty list leaves the current message
            // null.
            totalMessages = MLMessageServiceManager.getInstance(this).getAllNewMessages();
            if (totalMessages != null && totalMessages.size() > 0) {
                mCurrentMessage = totalMessages.get(0);
                mServiceType = mCurrentMessage.getServiceType();
            }
        }

        // check exit case: no new message
        if (mCurrentMessage == null) {
            if(speechNoNew) {
                speechNoNewMessage();
            } else {
                finish();
            }
            return false;
        } else {
            // do next process

            // read brief announcement
            speechBriefAnnouncement(false);
            return true;
        }
    }

    /**
     * Clearing the message makes readMessage fetch a fresh one. Resetting to MLLoudInit lets it
     * pass its status guard.
     */
    private synchronized void readNextMessage() {

        // delete current message
        mCurrentMessage = null;
        mServiceType = null;

        // reset status
        setLoudStatus(MLLoudStatus.MLLoudInit);

        // speech next message
        readMessage(true);
    }

    protected synchronized void stopLoud(boolean resetLoudStatus, boolean force) {
        // force is passed to the speech manager. Only resetLoudStatus returns the sequence to
        // MLLoudInit; otherwise the step is kept so resumeLoud can replay it.
        mSpeechManager.stop(force);

        if (resetLoudStatus) {
            setLoudStatus(MLLoudStatus.MLLoudInit);
        }

        updateUI();
    }

    protected synchronized void resumeLoud() {
        // Replays the current step only when nothing is being spoken, so an utterance already
        // running is not doubled.
        if (!mSpeechManager.isSpeaking()) {
            speechCurrentStatus();
        }
    }

    protected synchronized void speechCurrentStatus() {
        // Statuses without a case here (Init, Dismissing, Deleting, AutoReplying) speak nothing.
        // For the brief and message steps, a paused speech manager forces speaking even when
        // preferences would skip it.
        switch (getLoudStatus()) {
            case MLLoudAnnouncementBrief:
                speechBriefAnnouncement(mSpeechManager.isPaused());
                break;

            case MLLoudMessage:
                speechMessage(mSpeechManager.isPaused());
                break;

            case MLLoudAnnouncementDismissed:
                speechDismissed();
                break;

            case MLLoudAnnouncementDeleted:
                speechDeleted();
                break;

            case MLLoudAnnouncementCallToSender:
                speechCallToSenderMessage();
                break;

            case MLLoudAnnouncementAlreadyRead:
                speechAlreadyReadMessage();
                break;

            case MLLoudCompleted:
                speechCompleted();
                break;

            case MLLoudAnnouncementNoMore:
                speechNoNewMessage();
                break;
        }
    }

    /**
     * When the service type's announcement preference is off and force is false, as for an email
     * with email announcement disabled, empty text with zero delay is spoken instead. Its
     * completion still leads on to speechMessage.
     */
    protected synchronized void speechBriefAnnouncement(boolean force) {
        Assert.assertTrue(mCurrentMessage != null);
        setLoudStatus(MLLoudStatus.MLLoudAnnouncementBrief);

        boolean needAnnouncement = false;
        if (mCurrentMessage.getServiceType().isEmail() && mModePref.getEmailVoiceAnnouncement()) {
            needAnnouncement = true;
        } else if (mCurrentMessage.getServiceType().isText() && mModePref.getTextVoiceAnnouncement()) {
            needAnnouncement = true;
        }

        if (needAnnouncement || force) {
            // speech message brief
            mCurrentMessage.speechAnnouncementBrief(mModePref,  SPEECH_SHORT_DELAY, UTTERANCE_ID_ANNOUNCEMENT_BRIEF);
        } else {
            // speech empty text
            MLSpeechManager.getInstance().speak(EMPTY_MESSAGE, 0, UTTERANCE_ID_ANNOUNCEMENT_BRIEF);
        }
    }

    /**
     * When automatic reading is off and not forced, nothing is spoken and false is returned. With
     * no utterance there is no completion callback, so the sequence waits at MLLoudMessage until a
     * forced call speaks the body.
     */
    protected synchronized boolean speechMessage(boolean force) {
        setLoudStatus(MLLoudStatus.MLLoudMessage);

        if (mModePref.getReadAloudAutomatically() || force) {
            mCurrentMessage.speechMessage(mModePref, SPEECH_MESSAGE_DELAY, UTTERANCE_ID_MESSAGE);
            return true;
        } else {
            // user should select manually.
            return false;
        }
    }


    /**
     * Subclasses may override the prompt text used when vocal instructions are enabled.
     */
    protected String getCallSenderMessage() {
        return "Would you like me to call sender ?";
    }

    /**
     * With vocal instructions off, the text is empty but the call-to-sender delay still applies.
     * The utterance's ID leads to doAfterReadCallSender either way.
     */
    protected synchronized void speechCallToSenderMessage() {
        String callSenderText = "";

        if (mModePref.getVocalInstruction()) {
            callSenderText = getCallSenderMessage();
        }
        setLoudStatus(MLLoudStatus.MLLoudAnnouncementCallToSender);
        mSpeechManager.speak(callSenderText, SPEECH_CALL_TO_SENDER_DELAY, UTTERANCE_ID_ANNOUNCEMENT_CALL_TO_SENDER);
    }

    /**
     * The empty completed utterance is what triggers doAfterCompleted, the point where the message
     * is dismissed or the next one is read.
     */
    protected synchronized void speechCompleted() {
        setLoudStatus(MLLoudStatus.MLLoudCompleted);
        mSpeechManager.speak(EMPTY_MESSAGE, 0, UTTERANCE_ID_COMPLETED);
    }

    /**
     * Speaks the already-read string resource; its completion leads to speechCompleted.
     */
    protected synchronized void speechAlreadyReadMessage() {

        String alreadyReadMessage = getString(R.string.already_read_this_message);

        setLoudStatus(MLLoudStatus.MLLoudAnnouncementAlreadyRead);

        mSpeechManager.speak(alreadyReadMessage,  SPEECH_SHORT_DELAY, UTTERANCE_ID_ANNOUNCEMENT_ALREADY_READ);
    }

    /**
     * With vocal confirmation on, a service type whose value is X is spoken as "X Dismissed";
     * otherwise empty text is spoken with the same short delay.
     */
    protected synchronized void speechDismissed() {

        String dismissedText = "";
        if (mModePref.getVocalConfirmation()) {
            dismissedText = mServiceType.getValue(this) + " Dismissed";
        }

        setLoudStatus(MLLoudStatus.MLLoudAnnouncementDismissed);

        mSpeechManager.speak(dismissedText,  SPEECH_SHORT_DELAY, UTTERANCE_ID_ANNOUNCEMENT_DISMISSED);
    }

    /**
     * Same pattern as speechDismissed, with " Deleted" appended and its own ID and status.
     */
    protected synchronized void speechDeleted() {

        String deletedText = "";
        if (mModePref.getVocalConfirmation()) {
            deletedText = mServiceType.getValue(this) + " Deleted";
        }

        setLoudStatus(MLLoudStatus.MLLoudAnnouncementDeleted);

        mSpeechManager.speak(deletedText, SPEECH_SHORT_DELAY, UTTERANCE_ID_ANNOUNCEMENT_DELETED);
    }

    /**
     * With vocal confirmation off, the spoken text is empty.
     */
    protected synchronized void speechNoNewMessage() {

        String noNewMessage = "";
        if(mModePref.getVocalConfirmation()) {
            noNewMessage = getString(R.string.no_more_message);
        }
        setLoudStatus(MLLoudStatus.MLLoudAnnouncementNoMore);

        // A silent first item carries the very short lead-in delay, followed by the announcement
        // with no delay. Completion under the no-more ID reaches doAfterRead, which closes the
        // activity.
        List<MLSpeechMessageItem> list = new ArrayList<MLSpeechMessageItem>();
        list.add(new MLSpeechMessageItem(EMPTY_MESSAGE, SPEECH_VERY_SHORT_DELAY));
        list.add(new MLSpeechMessageItem(noNewMessage, 0));

        MLSpeechManager.getInstance().speak(list, false, UTTERANCE_ID_ANNOUNCEMENT_NO_MORE, true);
    }

    /**
     * Dispatches the next step for the finished utterance on the UI thread.
     */
    protected boolean onSpeechCompleted(final String utteranceId) {

        // Dispatch takes the activity's lock, so it does not interleave with the synchronized user
        // actions. A null or empty ID is ignored, and an unknown ID leads only to updateUI. The
        // method returns true in every case.
        Runnable runnable = new Runnable() {
            public void run() {
                synchronized (MLBaseMessageHandleActivity.this) {
                    if (!TextUtils.isEmpty(utteranceId)) {

                        if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_BRIEF)) {
                            doAfterReadBriefAnnouncement();
                        } else if (utteranceId.equals(UTTERANCE_ID_MESSAGE)) {
                            doAfterReadMessage();
                        } else if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_CALL_TO_SENDER)) {
                            doAfterReadCallSender();
                        } else if(utteranceId.equals(UTTERANCE_ID_COMPLETED)) {
                            doAfterCompleted();
                        } else if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_DISMISSED)) {
                            doAfterReadDismissed();
                        } else if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_DELETED)) {
                            doAfterReadDeleted();
                        } else if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_ALREADY_READ)) {
                            doAfterReadAlreadyRead();
                        } else if (utteranceId.equals(UTTERANCE_ID_ANNOUNCEMENT_NO_MORE)) {
                            doAfterRead();
                        }

                        updateUI();
                    }
                }
            }
        };

        this.runOnUiThread(runnable);

        return true;
    }

    /**
     * Guards against late callbacks. If the user dismisses while the body is spoken, the status
     * becomes Dismissing; if the stopped message utterance then reports done, doAfterReadMessage
     * sees a mismatch, logs a warning and returns.
     */
    private boolean checkStatus(MLLoudStatus loudStatus) {
        if (mLoudStatus != loudStatus) {
            RemoteLogger.w(TAG, "Status mismatched: current = " + mLoudStatus + ", required = " + loudStatus);
            return false;
        } else {
            return true;
        }
    }

    protected synchronized void doAfterReadBriefAnnouncement() {
        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementBrief)) {
            return;
        }
        // The body is read only if automatic reading is enabled; see speechMessage.
        speechMessage(false);
    }

    protected synchronized void doAfterReadMessage() {

        if (!checkStatus(MLLoudStatus.MLLoudMessage)) {
            return;
        }

        // The status is set before the branch so that the completion of either the prompt or the
        // empty utterance passes doAfterReadCallSender's check.
        setLoudStatus(MLLoudStatus.MLLoudAnnouncementCallToSender);

        if ((mModePref.getCallToSender()) &&
                mCurrentMessage.hasCallOption() &&
                mCurrentMessage.hasPhoneNumber()) {
            // read call-to-sender message
             speechCallToSenderMessage();
        } else {
            // No prompt is wanted, so an empty utterance with zero delay carries the
            // call-to-sender ID and moves straight on to completion.
            String speechMessage = "";
            mSpeechManager.speak(speechMessage, 0, UTTERANCE_ID_ANNOUNCEMENT_CALL_TO_SENDER);
        }
    }

    protected synchronized void doAfterReadCallSender() {

        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementCallToSender)) {
            return;
        }

        speechCompleted();
    }

    /**
     * Dismissed, deleted and already-read announcements all end by moving to the completed step.
     */
    protected synchronized void doAfterReadDismissed() {
        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementDismissed)) {
            return;
        }

        speechCompleted();
    }

    protected synchronized void doAfterReadDeleted() {
        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementDeleted)) {
            return;
        }

        speechCompleted();
    }

    protected synchronized void doAfterReadAlreadyRead() {
        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementAlreadyRead)) {
            return;
        }
        speechCompleted();
    }

    /**
     * A message already dismissed or deleted goes straight to the next one. Otherwise it is
     * dismissed here, with failure handled like success. If the message supports auto-reply, the
     * auto responder is on and its text is non-empty, an auto-reply is sent first. The progress
     * dialog stays up until that reply finishes, and then the next message is read.
     */
    protected synchronized void doAfterCompleted() {

        if (!checkStatus(MLLoudStatus.MLLoudCompleted)) {
            return;
        }

        if(mCurrentMessage.getDismissed() || mCurrentMessage.getDeleted()) {
            readNextMessage();
        } else {
            showProgress(true);
            setLoudStatus(MLLoudStatus.MLLoudMessageDismissing);
            mCurrentMessage.dismiss(new OnServiceActionListener() {
                @Override
                public void onCompleted(MLBaseServiceMessage message) {
                    doAfterDismiss();
                }

                @Override
                public void onFailed(MLBaseServiceMessage message, String errorText) {
                    doAfterDismiss();
                }

                private void doAfterDismiss() {
                    setLoudStatus(MLLoudStatus.MLLoudAnnouncementDismissed);

                    if (mCurrentMessage.hasAutoReplyOption() && mModePref.getIsAutoResponder() &&
                            !TextUtils.isEmpty(mModePref.getAutoResponderText())) {
                        // auto reply
                        setLoudStatus(MLLoudStatus.MLLoudMessageAutoReplying);
                        mCurrentMessage.autoReply(mModePref.getAutoResponderText(), new OnServiceActionListener() {
                            @Override
                            public void onCompleted(MLBaseServiceMessage message) {
                                showProgress(false);
                                readNextMessage();
                            }

                            @Override
                            public void onFailed(MLBaseServiceMessage message, String errorText) {
                                showProgress(false);
                                readNextMessage();
                            }
                        });
                    } else {
                        showProgress(false);
                        readNextMessage();
                    }
                }
            });
        }
    }

    /**
     * Runs only after the no-more announcement. The activity closes with no transition animation.
     */
    protected synchronized void doAfterRead() {
        if (!checkStatus(MLLoudStatus.MLLoudAnnouncementNoMore)) {
            return;
        }

        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Receives audio focus changes; no action is taken on them.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both audio-focus branches are empty, so receiving either action changes no state.
            if (action.equals(MLSpeechManager.INTENT_ACTION_AUDIO_FOCUS_LOSS_TEMPORARY)) {

            } else {
                if (action.equals(MLSpeechManager.INTENT_ACTION_AUDIO_FOCUS_GAINED)) {
                }
            }
        }
    };

    /**
     * Speech callback listener
     **/
    private UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {

        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            // Each finished utterance is routed through onSpeechCompleted, which moves the work to
            // the UI thread.
            onSpeechCompleted(utteranceId);
        }

        @Override
        public void onError(String utteranceId) {
            // Whatever step failed, the status becomes Completed and the completed utterance is
            // spoken on this callback's thread. The sequence thus goes on to dismissal and the
            // next message rather than stalling.
            RemoteLogger.d(TAG, "Error speeching: " + utteranceId);
            // on error, just continue with the completed step
            speechCompleted();
        }
    };

    @Override
    public void onSpeaking(boolean isSpeaking) {
        // Only refreshes the UI, on the UI thread, when speaking starts or stops; the sequence
        // state is not touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
            }
        });
    }
}
