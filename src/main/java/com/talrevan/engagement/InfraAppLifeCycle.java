package com.talrevan.engagement;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the application is in the foreground, from the lifecycle of its activities, and notifies its
 * listeners when the application comes to the foreground or goes to the background.
 * The application is in the background once no activity has been resumed for CHECK_DELAY_IN_MILLIS after a pause
 * (so that moving from one activity to the next is no background).
 */
class InfraAppLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = InfraAppLifeCycle.class.getSimpleName();
    private static final long CHECK_DELAY_IN_MILLIS = 500;

    interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static InfraAppLifeCycle sInstance;

    private boolean mForeground = false;
    private boolean mPaused = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private Runnable mCheck;

    //================================================================================================================
    //public methods:
    public static synchronized InfraAppLifeCycle get(Context context) {
        if (sInstance == null) {
            sInstance = new InfraAppLifeCycle();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    //================================================================================================================
    //lifecycle callbacks:
    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        if (wasBackground) {
            UtilsLogger.i(LOG_TAG, "Application became foreground.");
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        mCheck = new Runnable() {
            @Override
            public void run() {
                if (mForeground && mPaused) {
                    mForeground = false;
                    UtilsLogger.i(LOG_TAG, "Application became background.");
                    for (Listener listener : mListeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        };
        mHandler.postDelayed(mCheck, CHECK_DELAY_IN_MILLIS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
