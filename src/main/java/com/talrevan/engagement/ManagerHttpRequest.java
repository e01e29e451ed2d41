/*
 * Executes HTTP requests on a new thread each and hands the outcome to the request's listener on
 * the main thread. NetworkThread performs a GET or POST through NetworkHttpConnector and wraps the
 * result, a missing result or an exception into a NetworkHttpResponse. It posts that response as a
 * Message whose code is the response type id, with an error text in the Bundle for failures. The
 * main-thread Handler maps the code back to a response type. A success with a "GME" header other
 * than "OK" is reported to the listener as success with errors; other successes and all failures
 * go to the listener's plain callbacks.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class ManagerHttpRequest extends ModelManager {

    private static final String LOG_TAG = ManagerHttpRequest.class.getSimpleName();

    private static final String ERROR_NETWORK_THREAD
            = "Network thread";

    private Context mContext;

    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever worker
     * thread sent the message. Any exception during dispatch is swallowed.
     */
    private Handler mNetworkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {

                if (message != null) {

                    EnumResponseType responseType = getResponseType(message.what);

                    if (responseType != null && message != null) {
                        NetworkHttpResponse response = (NetworkHttpResponse) message.obj;

                        // Responses without a listener are discarded.
                        if (response != null && response.getListener() != null) {

                            switch (responseType) {
                                case SUCCESS:
                                    onResponseSuccess(response);
                                    break;

                                case FAILED:
                                case FAILED_WITH_EXCEPTION:
                                    onResponseFail(message, response);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // nothing
            }
        }
    };

    ManagerHttpRequest(Context context) {
        super(EnumManagerType.HTTP_REQUEST);
        construct(context);
    }

    @Override
    protected void
    construct(Context context) {
        this.mContext = context;
    }

    /**
     * Each call starts its own thread; there is no pooling or queueing of requests.
     */
    public void executeRequest(NetworkHttpRequest request, INetworkRequestListener listener) {
        new NetworkThread(request, listener).start();
    }

    private EnumResponseType getResponseType(int what) {
        EnumResponseType responseType = null;

        // Codes other than 0, 1 and 2 give null, and the handler then drops the message.
        switch (what) {
            case 0:
                responseType = EnumResponseType.FAILED;
                break;

            case 1:
                responseType = EnumResponseType.FAILED_WITH_EXCEPTION;
                break;

            case 2:
                responseType = EnumResponseType.SUCCESS;
                break;
        }

        return responseType;
    }

    private void
    onResponseSuccess(NetworkHttpResponse response) {
        try {

            String gmeHeaderValue = response.getHeader("GME");

            // A missing or empty "GME" header counts as plain success, like the value "OK".
            if (!TextUtils.isEmpty(gmeHeaderValue)) {

                if (gmeHeaderValue.compareTo("OK") == 0) {
                    response.getListener().onResponseSuccess(
                            response.getExtraData(),
                            response.getRequestType(),
                            response
                    );
                } else {
                    // Any other header value reaches the listener with code -1 and the header text
                    // as the error.
                    response.getListener().onResponseSuccessWithErrors(
                            response.getExtraData(),
                            response.getRequestType(),
                            response,
                            -1,
                            gmeHeaderValue
                    );
                }

            } else {
                response.getListener().onResponseSuccess(
                        response.getExtraData(),
                        response.getRequestType(),
                        response
                );
            }

        } catch (Exception e) {
            // nothing
        }
    }

    private void
    onResponseFail(Message message, NetworkHttpResponse response) {
        try {
            // The error text comes from the "general_error_message" entry in the Bundle, which
            // every failure path in NetworkThread fills.
            response.getListener().onResponseFail(
                    response.getExtraData(),
                    response.getRequestType(),
                    message.arg1,
                    response,
                    message.getData().getString("general_error_message")
            );

        } catch (Exception e) {
            // nothing
        }
    }

    private class NetworkThread extends Thread {

        private NetworkHttpRequest request;
        private INetworkRequestListener listener;

        private NetworkThread(NetworkHttpRequest request,
                              INetworkRequestListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void
        run() {

            NetworkHttpResponse response = null;

            try {

                request.logTheRequest();

                // A method other than GET or POST leaves the response null, which is then reported
                // as a FAILED response with "Null response object".
                switch(request.getMethod()) {
                    case GET:
                        response = NetworkHttpConnector.newRequest(request.getUrl())
                                    .addHeaders(request.getHeaders())
                                    .get(request, listener);
                        break;

                    case POST:
                        response = NetworkHttpConnector.newRequest(request.getUrl())
                                    .addHeaders(request.getHeaders())
                                    .post(request.getBodyAsBytes(), request, listener);
                        break;

                    default:
                        break;
                }

                // Success sends only the response; failures also attach the error message in a
                // Bundle.
                if (response != null && response.getResponseType().isSucceed()) {
                    Message message = new Message();
                    message.what = response.getResponseType().getId();
                    message.obj = response;
                    mNetworkHandler.sendMessage(message);
                } else if (response != null && !response.getResponseType().isSucceed()) {
                    Message message = new Message();
                    message.what = response.getResponseType().getId();
                    message.obj = response;
                    Bundle bundle = new Bundle();

                    bundle.putString("general_error_message", response.getErrorMessage());
                    message.setData(bundle);
                    mNetworkHandler.sendMessage(message);
                } else if (response == null) {
                    // A synthetic response is built, so the listener and extra data from the
                    // request still reach the handler.
                    response = new NetworkHttpResponse();
                    response.setRequestType(request.getRequestType());
                    response.setResponseType(EnumResponseType.FAILED);
                    response.setExtraData(request.getExtraData());
                    response.setListener(listener);

                    Message message = new Message();
                    message.what = response.getResponseType().getId();
                    message.obj = response;
                    Bundle bundle = new Bundle();

                    bundle.putString(
                            "general_error_message", "Null response object");
                    message.setData(bundle);
                    mNetworkHandler.sendMessage(message);
                }

            } catch (Exception e) {
                // An exception produces a FAILED_WITH_EXCEPTION response carrying the request's
                // extra data and listener, and the exception message as the error text, which may
                // itself be null.
                response = new NetworkHttpResponse();
                response.setRequestType(request.getRequestType());
                response.setResponseType(EnumResponseType.FAILED_WITH_EXCEPTION);
                response.setExtraData(request.getExtraData());
                response.setListener(listener);

                Message message = new Message();
                message.what = response.getResponseType().getId();
                message.obj = response;
                Bundle bundle = new Bundle();

                bundle.putString(
                        "general_error_message",
                        e == null ? "Exception object is null, no message" : e.getMessage()
                );

                message.setData(bundle);
                mNetworkHandler.sendMessage(message);

                // The exception is logged after the failure message is sent, so the listener is
                // notified even if logging fails.
                new ExceptionLoggerBase().Log(mContext, e,
                        ERROR_NETWORK_THREAD, true, false, null);
            }
        }
    }

}
