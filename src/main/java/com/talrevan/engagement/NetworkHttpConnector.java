package com.talrevan.engagement;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP client of the SDK's requests (ManagerHttpRequest): sends a GET or a POST with the request's headers
 * and fills a NetworkHttpResponse. A 2xx status is a SUCCESS, any other status a FAILED response.
 */
class NetworkHttpConnector {
    private static final String LOG_TAG = NetworkHttpConnector.class.getSimpleName();

    private static final int CONNECT_TIMEOUT_IN_MILLIS = 30000;
    private static final int READ_TIMEOUT_IN_MILLIS = 30000;

    private String mUrl;
    private Map<String, String> mHeaders = new HashMap<>();

    //================================================================================================================
    //constructors:
    private NetworkHttpConnector(String url) {
        mUrl = url;
    }

    public static NetworkHttpConnector newRequest(String url) {
        return new NetworkHttpConnector(url);
    }

    //================================================================================================================
    //public methods:
    public NetworkHttpConnector addHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return this;
    }

    public NetworkHttpResponse get(NetworkHttpRequest request, INetworkRequestListener listener) throws Exception {
        return execute(EnumMethodType.GET, null, request, listener);
    }

    public NetworkHttpResponse post(byte[] body, NetworkHttpRequest request, INetworkRequestListener listener) throws Exception {
        return execute(EnumMethodType.POST, body, request, listener);
    }

    //================================================================================================================
    //private methods:
    private NetworkHttpResponse execute(EnumMethodType method, byte[] body, NetworkHttpRequest request,
                                        INetworkRequestListener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            connection.setRequestMethod(method.getName());
            connection.setConnectTimeout(CONNECT_TIMEOUT_IN_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_IN_MILLIS);
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body);
                outputStream.close();
            }

            NetworkHttpResponse response = new NetworkHttpResponse();
            response.setRequestType(request.getRequestType());
            response.setExtraData(request.getExtraData());
            response.setListener(listener);

            int responseCode = connection.getResponseCode();
            response.setResponseCode(responseCode);

            // header names are case-insensitive; the status line (null name) is left out
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            response.setHeaders(headers);

            boolean isSucceed = responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
            InputStream inputStream = isSucceed ? connection.getInputStream() : connection.getErrorStream();
            response.setResponseBytes(UtilsGeneral.readFully(inputStream));
            if (inputStream != null) {
                inputStream.close();
            }

            if (isSucceed) {
                response.setResponseType(EnumResponseType.SUCCESS);
            } else {
                response.setResponseType(EnumResponseType.FAILED);
                response.addError("HTTP " + responseCode + " " + connection.getResponseMessage());
            }
            UtilsLogger.d(LOG_TAG, method.getName() + " " + mUrl + " -> " + responseCode);
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
