/*
 * Two callbacks that hand a request's result string back on success or failure.
 */
package com.norvivia;

public interface VolleyCallback{
    void onSuccess(String result);
    void onFailure(String result);
}
