package com.dravinor.common.utility;

import android.content.Context;

import com.peldaro.android.logger.RemoteLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler {
    private static final String TAG = ServiceHandler.class.getSimpleName();

    public final static int GET = 1;
    public final static int POST = 2;

    private static final int TIMEOUT = 10000;

    public ServiceHandler(Context context) {
    }

    /**
     * @param method GET or POST
     * @return the response's body, or null if the call failed
     */
    public String makeServiceCall(String url, int method) {
        String response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == POST ? "POST" : "GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            response = out.toString("UTF-8");
        } catch (IOException e) {
            RemoteLogger.e(TAG, "Service call failed: " + url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
