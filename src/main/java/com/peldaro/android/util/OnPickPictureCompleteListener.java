/*
 * Callback for a picture pick: success gives a file name, failure an exception.
 */
package com.peldaro.android.util;

public interface OnPickPictureCompleteListener {
    void onCompleted(String fileName);

    void onFailed(Exception ex);
}
