package com.peldaro.android.webapi;

/**
 * API completion interface with 3 facets: completed, canceled, or failed.
 */
public interface OnAPICompletedListener<T> {

    void onCompleted(T result);

    /**
     * Cancel and failure also receive a T rather than an exception, so T must carry any error
     * detail.
     */
    void onCanceled(T result);

    void onFailed(T result);

}
