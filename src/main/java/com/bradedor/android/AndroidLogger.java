package com.bradedor.android;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps log lines and uploads them to the log server's HTTP input for the token, at once or, when
 * {@link #getImmediateUpload()} says no, on {@link #uploadAllLogs()}. The server is named by the system property "dravinor.log.url" (the token is appended).
 */
public class AndroidLogger {
    private static final String TAG = "AndroidLogger";
    private static final String DEFAULT_LOG_URL = "https://webhook.logentries.com/noformat/logs/";
    private static AndroidLogger loggerInstance = null;

    private final String token;
    private final boolean logHostName;
    private final List<String> lines = new ArrayList<String>();
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();

    protected AndroidLogger(Context ctx, String token, boolean logHostName) {
        this.token = token;
        this.logHostName = logHostName;
    }

    public static synchronized AndroidLogger getLogger(Context ctx, String token, boolean logHostName) {
        if (loggerInstance == null || !loggerInstance.token.equals(token)) {
            loggerInstance = new AndroidLogger(ctx, token, logHostName);
        }
        return loggerInstance;
    }

    public boolean getImmediateUpload() {
        return true;
    }

    public void log(String level, String message) {
        synchronized (lines) {
            lines.add((logHostName ? Build.MODEL + " " : "") + level + " " + message);
        }
        if (getImmediateUpload()) {
            uploadAllLogs();
        }
    }

    public void uploadAllLogs() {
        uploader.execute(new Runnable() {
            public void run() {
                upload();
            }
        });
    }

    private void upload() {
        List<String> sending;
        synchronized (lines) {
            if (lines.isEmpty()) {
                return;
            }
            sending = new ArrayList<String>(lines);
            lines.clear();
        }
        try {
            String url = System.getProperty("dravinor.log.url", DEFAULT_LOG_URL) + token;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(TextUtils.join("\n", sending).getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
        } catch (IOException e) {
            Log.w(TAG, "Upload failed: " + e.getMessage());
        }
    }
}
