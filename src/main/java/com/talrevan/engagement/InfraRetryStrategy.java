package com.talrevan.engagement;

import android.content.Context;

/**
 * Retry mechanism: a finite number of tries, waiting between one failed try and the next.
 *
 * while (retry.shouldRetry()) { ... on failure: retry.errorOccured(context); }
 */
class InfraRetryStrategy {
    private static final String LOG_TAG = InfraRetryStrategy.class.getSimpleName();

    //================================================================================================================
    //fields:
    public static final int DEFAULT_NUMBER_OF_RETRIES = 3;
    public static final long DEFAULT_WAIT_TIME_IN_MILLIS = 2000;

    private int mNumberOfTriesLeft;
    private long mTimeToWaitInMillis;

    //================================================================================================================
    //constructors:
    InfraRetryStrategy() {
        this(DEFAULT_NUMBER_OF_RETRIES, DEFAULT_WAIT_TIME_IN_MILLIS);
    }

    InfraRetryStrategy(int numberOfRetries, long timeToWaitInMillis) {
        mNumberOfTriesLeft = numberOfRetries;
        mTimeToWaitInMillis = timeToWaitInMillis;
    }

    //================================================================================================================
    //public methods:
    public boolean shouldRetry() {
        return mNumberOfTriesLeft > 0;
    }

    /**
     * Counts a failed try and, when tries are left, waits before the next one.
     *
     * @param context - the caller's context
     */
    public void errorOccured(Context context) {
        mNumberOfTriesLeft--;
        if (!shouldRetry()) {
            UtilsLogger.i(LOG_TAG, "No tries left.");
            return;
        }
        UtilsLogger.i(LOG_TAG, mNumberOfTriesLeft + " tries left, next one in " + mTimeToWaitInMillis + " ms.");
        try {
            Thread.sleep(mTimeToWaitInMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            mNumberOfTriesLeft = 0;
        }
    }
}
