/*
 * Shows the current incoming work-mode message as a card, reads it aloud through the base class's
 * speech handling, and offers reply, dismiss, read/pause, call-sender and drag-to-delete actions.
 * updateUI rebuilds the screen from mCurrentMessage, getLoudStatus() and mCardDragAction, and the
 * touch, drag, click and sensor callbacks change that state and then call it. Every touch, click,
 * drag event or detected shake restarts a two-minute standby countdown through onActive; when the
 * countdown runs out, the current message is dismissed and the activity finishes. initUI must run
 * before onCreate's sensor registration and before any onActive call, because it creates the
 * sensor handles and the timer.
 */
package com.dravinor.home.work;

import android.content.ClipData;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.android.util.UiUtils;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLBaseMessageHandleActivity;
import com.dravinor.home.model.MLLoudStatus;
import com.dravinor.model.MLEmailServiceMessage;
import com.nortemex.R;

import junit.framework.Assert;

public class MLWorkActivity extends MLBaseMessageHandleActivity implements OnClickListener,
        SensorEventListener, OnTouchListener {

    /**
     * 2 * 60 * 1000 = 120000 ms, so the activity closes after two minutes with no touch, click,
     * drag or shake.
     */
    private static final int STANDBY_M_TIME_LIMIT = 2 * 60 * 1000;
    private LinearLayout mVGMessageCard;
    private ViewGroup mVGMessageCardContent;
    private ViewGroup mVGMessageAction;
    private TextView mTVBody;
    private TextView mTVDate;
    private TextView mTVFrom;
    private TextView mTVSubject;
    private ViewGroup mVGEmailAttachment;
    private ViewGroup mVGUserAction;
    private ViewGroup mVGDismissRead;
    private ViewGroup mVGDeleteBox;
    private ViewGroup mVGProgress;
    private TextView mTVProgress;
    private ViewGroup mVGRoot;
    private ImageView mIVReply;
    private ImageView mIVReadPause;
    private ImageView mIVDeleteButton;
    private ImageView mIVDeleteBox;
    private ImageView mIVDismiss;
    private ImageView mIVCallSender;
    /**
     * Last drag action seen for the message card; ACTION_DRAG_ENDED means no drag is in progress
     * and the normal action buttons are shown, while any other value makes showUserActionView
     * switch to the delete-box view.
     */
    private int mCardDragAction = DragEvent.ACTION_DRAG_ENDED;
    /**
     * True once the base class reports the message was spoken; together with a paused speech
     * manager it selects the reply image on the read/pause button.
     */
    private boolean mMessageLouded = false;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * mAccel is the filtered change in acceleration magnitude used for shake detection; current
     * and last start at standard gravity, so the first reading from a device at rest gives a
     * change near zero.
     */
    private float mGravity[];
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    public static float mOldScreenBrightness;
    /**
     * Static, so each instance's initUI replaces the shared reference with its own timer.
     */
    public static CountDownTimer mCDTStandbyTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on initUI having set mSensorManager and mAccelerometer before this line;
        // onDestroy unregisters the listener.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    protected int getLayoutResId() {
        return R.layout.activity_work;
    }

    @Override
    public String getAppMode() {
        return MLConstant.APP_WORK_MODE;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mVGRoot = (ViewGroup) findViewById(R.id.vgRoot);
        // Touches outside the card reach onTouch, which only restarts the standby countdown.
        mVGRoot.setOnTouchListener(this);

        mVGMessageCard = (LinearLayout)findViewById(R.id.vgMessageCard);
        // Touching the card starts a drag toward the delete box when the message allows deletion.
        mVGMessageCard.setOnTouchListener(mCardTouchListener);
        mVGMessageCardContent = (ViewGroup)findViewById(R.id.vgMessageCardContent);

        mVGMessageAction = (ViewGroup)findViewById(R.id.vgMessageAction);
        mTVBody = (TextView)findViewById(R.id.tvBody);
        mTVDate = (TextView)findViewById(R.id.tvDate);
        mTVFrom = (TextView)findViewById(R.id.tvFrom);
        mTVSubject = (TextView)findViewById(R.id.tvSubject);
        mVGEmailAttachment = (LinearLayout)findViewById(R.id.vgEmailAttachment);
        mIVReply = (ImageView)findViewById(R.id.ivReply);
        mIVReply.setOnClickListener(this);

        mIVDeleteButton = (ImageView)findViewById(R.id.ivDelete);

        mVGUserAction = (ViewGroup)findViewById(R.id.vgUserAction);
        mVGDismissRead = (ViewGroup)findViewById(R.id.vgDismissRead);

        mIVDismiss = (ImageView)findViewById(R.id.ivDismiss);
        mIVDismiss.setOnClickListener(this);
        mIVReadPause = (ImageView)findViewById(R.id.ivReadPause);
        mIVReadPause.setOnClickListener(this);
        mIVCallSender = (ImageView)findViewById(R.id.ivCallSender);
        mIVCallSender.setOnClickListener(this);

        mVGDeleteBox = (ViewGroup)findViewById(R.id.vgDeleteBox);
        // The delete box receives the drag events and copies each action into mCardDragAction.
        mVGDeleteBox.setOnDragListener(mDeleteBoxDragListener);
        mIVDeleteBox = (ImageView)findViewById(R.id.ivDeleteBox);

        mVGProgress = (ViewGroup)findViewById(R.id.vgProgress);
        mTVProgress = (TextView)findViewById(R.id.tvProgress);

        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mAccel = 0.00f;
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        // Ticks once per second, but only onFinish does any work.
        mCDTStandbyTimer = new CountDownTimer(STANDBY_M_TIME_LIMIT, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // Cancels the timer and dismisses the current message before the activity closes.
                onDeactive();

                finish();
            }
        };
        // Starts the countdown once the timer exists; onActive asserts it is non-null.
        onActive();
    }

    public void onDestroy() {
        // Stops the countdown so it cannot finish after destruction, and dismisses any shown
        // message.
        onDeactive();

        mSensorManager.unregisterListener(this);

        super.onDestroy();
    }

    private void onActive() {
        Assert.assertTrue(mCDTStandbyTimer!=null);
        // Cancelling before starting makes each call restart the full two-minute period.
        mCDTStandbyTimer.cancel();
        mCDTStandbyTimer.start();
    }

    private void onDeactive() {
        mCDTStandbyTimer.cancel();

        if (mCurrentMessage!=null) {
            mCurrentMessage.dismiss(null);
        }
    }

    synchronized protected void setLoudStatus(MLLoudStatus loudStatus) {
        super.setLoudStatus(loudStatus);

        // Returning to the initial state clears any drag, so the next showUserActionView shows the
        // normal buttons.
        if (loudStatus==MLLoudStatus.MLLoudInit) {
            mCardDragAction = DragEvent.ACTION_DRAG_ENDED;
        }
    }

    synchronized protected boolean speechMessage(boolean force) {
        // Stores the result so the read/pause icon can tell a message paused mid-reading from one
        // not yet read.
        mMessageLouded = super.speechMessage(force);

        return mMessageLouded;
    }

    /**
     * Fills the card from mCurrentMessage; must only be called while a message is present, as the
     * assertion checks.
     */
    synchronized private void showMessageCard() {
        Assert.assertTrue(mCurrentMessage!=null);

        mVGMessageCard.setVisibility(View.VISIBLE);

        // Passes the content group to UiUtils.setVisibleAll with View.GONE; each field the current
        // message needs is then made visible explicitly below.
        UiUtils.setVisibleAll(mVGMessageCardContent, View.GONE, false);

        mTVDate.setVisibility(View.VISIBLE);
        mTVFrom.setVisibility(View.VISIBLE);
        mTVSubject.setVisibility(View.VISIBLE);
        mTVDate.setText("New " + mServiceType.getValue(this) + ": " + mCurrentMessage.getTimeString());
        mTVFrom.setText("From: " + mCurrentMessage.getSenderName());
        mTVSubject.setText("Subject: " + mCurrentMessage.getMessage());
        // Only email messages get a body and attachment icons; other service types show date,
        // sender and subject.
        switch (mServiceType) {
            case MLServiceEmail:
                MLEmailServiceMessage emailServiceMessage = (MLEmailServiceMessage)mCurrentMessage;

                mTVBody.setVisibility(View.VISIBLE);
                mTVBody.setText(emailServiceMessage.getBody());

                int numAttachments = emailServiceMessage.getAttachmentCount();
                // For example, 1 attachment shows the single icon, 3 show the multiple icon, and 0
                // leaves the attachment row untouched.
                if (numAttachments>0) {
                    mVGEmailAttachment.setVisibility(View.VISIBLE);
                    if (numAttachments==1) {
                        findViewById(R.id.ivOneAttachment).setVisibility(View.VISIBLE);
                    }
                    if (numAttachments>1) {
                        findViewById(R.id.ivMoreThanOneAttachment).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        if (!mCurrentMessage.hasOpenReplyOption()) {
            mIVReply.setVisibility(View.GONE);
        }

        if (!mCurrentMessage.hasDeleteOption()) {
            mIVDeleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Valid only while a message or brief announcement is being read, as the assertion checks.
     */
    synchronized private void showUserActionView() {
        Assert.assertTrue(getLoudStatus()==MLLoudStatus.MLLoudMessage || getLoudStatus()==MLLoudStatus.MLLoudAnnouncementBrief);

        mVGUserAction.setVisibility(View.VISIBLE);
        // With no drag in progress the dismiss and read/pause controls are shown; otherwise
        // showCardDragView puts the delete box in their place.
        if (mCardDragAction == DragEvent.ACTION_DRAG_ENDED) {
            mIVCallSender.setVisibility(View.GONE);
            mVGDeleteBox.setVisibility(View.GONE);
            mVGDismissRead.setVisibility(View.VISIBLE);
            // Icon choice: speaking shows pause, paused after the message was spoken shows the
            // reply image, anything else shows read.
            if (mSpeechManager.isSpeaking()) {
                mIVReadPause.setImageResource(R.drawable.button_pause);
            } else if (mMessageLouded && mSpeechManager.isPaused()) {
                mIVReadPause.setImageResource(R.drawable.button_reply);
            } else {
                mIVReadPause.setImageResource(R.drawable.button_read);
            }

            mIVDismiss.setVisibility(mCurrentMessage.hasDismissOption()?View.VISIBLE:View.GONE);
        } else {
            showCardDragView();
        }
    }

    synchronized protected void showCardDragView() {
        Assert.assertTrue(getLoudStatus()==MLLoudStatus.MLLoudMessage || getLoudStatus()==MLLoudStatus.MLLoudAnnouncementBrief);
        // Requires a deletable message, which the card touch listener also checks before it starts
        // a drag.
        Assert.assertTrue(mCurrentMessage.hasDeleteOption());

        mIVCallSender.setVisibility(View.GONE);
        mVGDismissRead.setVisibility(View.GONE);
        // Made visible first; the ENDED and DROP cases hide it again, while STARTED or ENTERED
        // keep it visible with whatever image it last had.
        mVGDeleteBox.setVisibility(View.VISIBLE);
        switch(mCardDragAction) {
            case DragEvent.ACTION_DRAG_ENDED:
                mVGDeleteBox.setVisibility(View.GONE);
                break;
            case DragEvent.ACTION_DROP:
                mVGDeleteBox.setVisibility(View.GONE);
                break;
            // Location events arrive only while the card is over the box, so the red image shows
            // that a drop here deletes.
            case DragEvent.ACTION_DRAG_LOCATION:
                mIVDeleteBox.setImageResource(R.drawable.delete_red_box);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                mIVDeleteBox.setImageResource(R.drawable.delete_box);
                break;
        }
    }

    synchronized protected void updateUI() {
        super.updateUI();

        // mVGRoot is null until initUI runs, so calls before then do only the base class work.
        if (mVGRoot!=null) {
            // Hides the card, action row and progress panel first, so each status below shows only
            // its own views.
            mVGMessageCard.setVisibility(View.GONE);
            mVGUserAction.setVisibility(View.GONE);
            mVGProgress.setVisibility(View.GONE);

            if (mCurrentMessage!=null) {
                showMessageCard();

                switch (getLoudStatus()) {
                    case MLLoudInit:
                        // In the initial state the action row stays hidden and only the read icon
                        // is reset.
                        mIVReadPause.setImageResource(R.drawable.button_read);
                        break;
                    case MLLoudAnnouncementBrief:
                    case MLLoudMessage:
                        showUserActionView();
                        break;
                    case MLLoudMessageDeleting:
                        mVGProgress.setVisibility(View.VISIBLE);
                        String strDismissDeleteMessage = mServiceType.getValue(this) + " being deleted...";
                        mTVProgress.setText(strDismissDeleteMessage);
                        break;
                    case MLLoudMessageDismissing:
                        mVGProgress.setVisibility(View.VISIBLE);
                        strDismissDeleteMessage = mServiceType.getValue(this) + " being dismissed...";
                        mTVProgress.setText(strDismissDeleteMessage);
                        break;
                    case MLLoudAnnouncementCallToSender:
                        // Shows only the call button, and only when the sender can be called;
                        // otherwise the action row stays hidden.
                        if (mCurrentMessage.hasCallOption()) {
                            mVGUserAction.setVisibility(View.VISIBLE);
                            mIVCallSender.setVisibility(View.VISIBLE);
                            mVGDismissRead.setVisibility(View.GONE);
                        }
                        break;
                    case MLLoudAnnouncementNoMore:
                    case MLLoudCompleted:
                        mVGMessageCard.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    // Callback when user touches anywhere in the screen except message card.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch to other handlers; the only effect is restarting the
        // standby countdown.
        onActive();

        return false;
    }

    private OnTouchListener mCardTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            onActive();

            // Locks the anonymous listener object, not the activity, so this block does not
            // exclude the activity's synchronized methods.
            synchronized (this) {
                if (mCurrentMessage!=null && mCurrentMessage.hasDeleteOption()) {
                    // Set before startDrag so that updateUI shows the delete box instead of the
                    // normal buttons.
                    mCardDragAction = DragEvent.ACTION_DRAG_STARTED;

                    // The clip carries empty text; the drop handler does not read it.
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(mVGMessageCard);
                    v.startDrag(data, shadowBuilder, null, 0);

                    updateUI();
                }

                // Returns false so the touch is not consumed.
                return false;
            }
        }
    };

    private OnDragListener mDeleteBoxDragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            onActive();

            synchronized (this) {
                // Each drag event's action is kept, so updateUI can choose the delete-box image or
                // hide the box.
                mCardDragAction = dragEvent.getAction();
                switch (mCardDragAction) {
                    case DragEvent.ACTION_DROP:
                        delete();
                        break;
                }

                updateUI();
                // Returning true keeps this listener receiving the remaining events of the drag.
                return true;
            }
        }
    };

    @Override
    synchronized public void onClick(View view) {
        onActive();

        // Read once before acting, so the read/pause branch tests the status at click time.
        MLLoudStatus loudStatus = getLoudStatus();
        switch (view.getId()) {
            case R.id.ivReply:
                reply();
                break;
            case R.id.ivDismiss:
                dismiss();
                break;
            case R.id.ivReadPause:
                if (loudStatus==MLLoudStatus.MLLoudMessage
                        || loudStatus==MLLoudStatus.MLLoudAnnouncementBrief) {
                    // Speech in progress is stopped; otherwise speech is stopped with the other
                    // flag and restarted, as the brief announcement or as the full message with
                    // force set.
                    if (mSpeechManager.isSpeaking()) {
                        stopLoud(false, false);
                    } else {
                        stopLoud(false, true);
                        if (loudStatus==MLLoudStatus.MLLoudAnnouncementBrief) {
                            speechBriefAnnouncement(false);
                        } else {
                            speechMessage(true);
                        }
                    }
                }
                break;
            case R.id.ivCallSender:
                callToSender();
                break;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied before use, since the framework may reuse the event's array.
            mGravity = event.values.clone();

            // Shake detection
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            mAccelLast = mAccelCurrent;
            // Magnitude of the acceleration vector, about 9.81 for a device at rest.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Example: from rest mAccel is 0; a reading of 11.5 after 9.81 gives a delta of 1.69
            // and mAccel 1.69, above the threshold of 1; if the next reading is 9.81 again, mAccel
            // becomes 1.52 - 1.69 = -0.17.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            if (mAccel > 1) {
                // A shake counts as user activity and restarts the countdown.
                onActive();

                if (mCDTStandbyTimer!=null) {
                    mCDTStandbyTimer.start();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
