/*
 * Callback telling whether an action on a service message completed or failed.
 */
package com.dravinor.model;

public interface OnServiceActionListener {

    void onCompleted(MLBaseServiceMessage message);
    void onFailed(MLBaseServiceMessage message, String errorMessage);
}
