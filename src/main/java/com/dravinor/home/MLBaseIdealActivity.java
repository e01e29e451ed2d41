/*
 * Base idle screen for an app mode that waits for new messages and hands each arrival to that
 * mode's message handling activity. onCreate records the check time, syncs the message service,
 * sets up speech and starts a polling loop on mHandler. It also registers for new-message
 * broadcasts, so both the loop and the receiver call checkNewMessage. Touches on the root view are
 * timed to announce the mode, show the exit panel or exit. Subclasses supply the layout, and
 * onDestroy stops the loop and receiver and hides the ongoing notification.
 */
package com.dravinor.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.model.MLBaseServiceMessage;
import com.dravinor.services.MLMessageServiceManager;
import com.dravinor.speech.MLSpeechManager;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.Timer;

public abstract class MLBaseIdealActivity extends MLBaseModeActivity implements TextToSpeech.OnInitListener,
        View.OnTouchListener, Runnable {

    
    /**
     * Passed to every speak call and also used as the delay before going home after the goodbye
     * announcement.
     */
    private static final int SPEECH_SLIENCE_TIME = 3000;
    private static final int ACTIVITY_LAUNCH_DELAY_TIME = 3000;
    /**
     * Marks the message handling activity started from checkNewMessage, so onActivityResult can
     * recognise its return.
     */
    private static final int REQUEST_CODE_READ_MESSAGE = 1000;
    
    private RelativeLayout mVGRoot;
    private View mVGExit;
    private Button mBTExit;
    private TextView mTVAppMode;
    
    private long mTouchDownTimestmap = 0L;
    /**
     * Set when the message activity returns so the next successful speech init skips the "LOUD"
     * announcement.
     */
    private boolean mSkipLoudMode = false;

    protected MLSpeechManager mSpeechManager;
    protected Handler mHandler;
    
    /**
     * Installed on the speech manager in initSpeech; each callback returns without acting.
     */
    private UtteranceProgressListener mUtteranceProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }
        
        @Override
        public void onError(String utteranceId) {
        }
        
        @Override
        public void onDone(String utteranceId) {
        }
    };
    
    
    /**
     * Used by the exit button and by a long press of three seconds or more.
     */
    private View.OnClickListener mExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mVGExit.setVisibility(View.GONE);
            mTVAppMode.setText("GOODBYE");
            speechGoodBye();
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(MLConstant.INTENT_ACTION_SERVICE_RECEIVE_NEW_MESSAGE)) {
                checkNewMessage();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initUI looks up its views.
        setContentView(getLayoutResId());
        
        MLAppPreferences.getInstance(this).setLastIncomingCheckedTimestamp(System.currentTimeMillis());

        initUI();
        
        // The handler must exist before run(), which posts itself to it.
        mHandler = new Handler();
        
        // Home mode is the one mode that shows no ongoing notification.
        if (getAppMode() != MLConstant.APP_HOME_MODE) {
            MLApp.getInstance().showOngoingNotification();
        }

        MLMessageServiceManager.getInstance(this).sync();
        
        mSpeechManager = MLSpeechManager.getInstance();
        mSpeechManager.setTimeLimit(mModePref.getReadAloudTimeLimit());
        initSpeech();
        
        // Runs the first message check at once; run reschedules itself from there.
        run();

        registerReceiver();
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes every pending run callback so polling stops with the activity.
        mHandler.removeCallbacksAndMessages(null);
        
        unregisterReceiver();
        
        MLApp.getInstance().hideOngoingNotification();
    }

    @Override
    public void registerReceiver() {
        super.registerReceiver();

        IntentFilter filter = new IntentFilter(MLConstant.INTENT_ACTION_SERVICE_RECEIVE_NEW_MESSAGE);
        registerReceiver(mReceiver, filter);
    }


    @Override
    protected void unregisterReceiver() {
        super.unregisterReceiver();

        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // exception is swallowed so onDestroy can carry on.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }
    
    
    protected void initSpeech() {
        mSpeechManager.setOnUtteranceProgressListener(mUtteranceProgressListener);
        mSpeechManager.setOnInitListener(this);
    }
    
    private void initUI() {
        mVGRoot = (RelativeLayout) findViewById(R.id.vgRoot);
        mVGExit = findViewById(R.id.vgExit);
        mBTExit = (Button) findViewById(R.id.btExit);
        mBTExit.setText("EXIT " + getAppMode().toUpperCase());
        mTVAppMode = (TextView) findViewById(R.id.tvAppMode);
        mTVAppMode.setText(getAppMode().toUpperCase());
        mVGExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVGExit.setVisibility(View.GONE);
            }
        });
        mBTExit.setOnClickListener(mExitClickListener);
        mVGRoot.setOnTouchListener(this);
    }
    
    private void speechFirst() {
        // Announcements are spoken only when vocal confirmation is enabled in the mode
        // preferences.
        if (mModePref.getVocalConfirmation()) {
            String announceText = getAppMode() + " LOUD";
            mSpeechManager.speak(announceText, SPEECH_SLIENCE_TIME, false, null, true);
        }
    }
    
    private void speechCurrentMode() {
        if (mModePref.getVocalConfirmation()) {
            String announceText = "You are in " + getAppMode() + " Mode ";
            mSpeechManager.speak(announceText, SPEECH_SLIENCE_TIME, false, null, true);
           }
    }
    
    private void speechGoodBye() {
        if (mModePref.getVocalConfirmation()) {
            String announceText = "GOODBYE";
            mSpeechManager.speak(announceText, SPEECH_SLIENCE_TIME, false, null, true);
            
            // The timer fires after the same 3000 ms given to the goodbye speech; with vocal
            // confirmation off, goHome runs at once instead.
            Timer timer = new Timer();
            timer.schedule(new MLGoHomeTask(), SPEECH_SLIENCE_TIME);
        }
        else {
            goHome(); 
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the return from the message activity started in checkNewMessage sets the skip flag.
        if (requestCode == REQUEST_CODE_READ_MESSAGE) {
            mSkipLoudMode = true;
        }
    }
    
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The flag is cleared only after a successful init, so after a failed init it still
            // applies to the next one.
            if (!mSkipLoudMode) {
                speechFirst();
            }
            mSkipLoudMode = false;
        }
        else {
            RemoteLogger.e("TAG", "Could not initialize TextToSpeech.");
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back closes the exit panel if it is open, otherwise leaves for home, and is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVGExit.getVisibility() == View.VISIBLE) {
                mVGExit.setVisibility(View.GONE);
            }
            else {
                goHome();
            }
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownTimestmap = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                long endingTime = System.currentTimeMillis();
                // Press length is cut to whole seconds: 0.9 s gives 0 and announces the mode, 2.7
                // s gives 2 and shows the exit panel, 3.1 s gives 3 and exits.
                int diff = (int) ((endingTime - mTouchDownTimestmap) / 1000);
                // A clock change between down and up can make the difference negative; it is then
                // treated as a short tap.
                if (diff < 0) {
                    diff = 0;
                }
                
                if (diff == 0) {
                    speechCurrentMode();
                } else if (diff == 1 || diff == 2) {
                    mVGExit.setVisibility(View.VISIBLE);
                } else if (diff >= 3) {
                    mExitClickListener.onClick(mBTExit);
                }
                break;

            default:
                break;
        }

        // Returning true keeps receiving the UP event that follows each DOWN.
        return true;
    }
    
    /**
     * Synchronized on the activity, so the polling loop and the broadcast receiver can't run the
     * check at the same time from different threads.
     */
    protected synchronized boolean checkNewMessage() {

        boolean hasNewMessage = false;
        // No check is made during a phone call, so no message screen is started over a call.
        if (!MLApp.getInstance().isPhoneCalling()) {
            ArrayList<MLBaseServiceMessage> messages = MLMessageServiceManager.getInstance(this).getAllNewMessages();
            if (messages.size() > 0) {
                Class<? extends MLBaseMessageHandleActivity> baseMessageHandlerCls = MLBaseMessageHandleActivity.getHandleClass(getAppMode());
                
                // The handler class depends on the current mode; it is not started again if
                // already visible, which avoids stacking copies while the same messages remain
                // new.
                if (!MLApp.getInstance().isScreenVisible(baseMessageHandlerCls)) {
                    RemoteLogger.d(TAG, "Yahoo!, There is new message. Lets launch loud activity.");
                    Intent intent = new Intent(this, baseMessageHandlerCls);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, REQUEST_CODE_READ_MESSAGE);
                }
                else {
                    RemoteLogger.d(TAG, "Yahoo!, There is new message, but no worry. Already launched loud activity.");
                }
                
                // True whenever new messages exist, even if the handler was already showing, so
                // the caller uses the longer wait.
                hasNewMessage = true;
            }
        }

        return hasNewMessage;
    }
    
    /**
     * Polling continues only while this activity's own class is the visible screen; otherwise run
     * returns without posting itself, which ends the loop.
     */
    @Override
    public synchronized void run() {
        if (MLApp.getInstance().isScreenVisible(getClass())) {
            RemoteLogger.v(TAG, "Check new message...");
            if (checkNewMessage()) {
                // After finding new messages the next check waits 10 seconds, otherwise 5 seconds.
                mHandler.postDelayed(this, 10000L);
            } else {
                mHandler.postDelayed(this, 5000L);
            }
        }
    }


    protected abstract int getLayoutResId();
}
