package com.bradedor.android;

import android.content.Context;
import android.os.Handler;

public class TimedLogger extends AndroidLogger{
    private static TimedLogger loggerInstance = null;
    private Handler handler;
    protected TimedLogger(Context ctx, String key) {
        super(ctx, key,false);
        handler = new Handler(ctx.getMainLooper());
    }

    /**
     * Each call starts its own repeating chain that nothing removes, so calling it twice doubles
     * the uploads. timeDelay is in seconds, e.g. 1.5 becomes 1500 ms.
     */
    public void start(final float timeDelay){
        final Runnable r = new Runnable() {
            public void run() {
                uploadAllLogs();
                // Rescheduled only after the upload returns, so the real period is timeDelay plus
                // the upload time on the main looper.
                handler.postDelayed(this,(long)(timeDelay*1000l));
            }
        };
        handler.postDelayed(r, (long) (timeDelay * 1000l));
    }

    @Override
    public boolean getImmediateUpload() {
        // We always want to use the cache for this logger
        // we will rely on calls to start
        return false;
    }
}
