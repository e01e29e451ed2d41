package com.peldaro.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Utils {

    public static AlertDialog showAlertDialog(Context context, String message, boolean cancelable,
                                              DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }
}
