/*
 * Lists the message services, each with a fixed integer code used to match stored values. It maps
 * each service to a localized label and classifies services as text or email. Unknown cases fail a
 * JUnit assertion at runtime.
 */
package com.dravinor.model;

import android.content.Context;

import com.nortemex.R;

import java.io.Serializable;

import junit.framework.Assert;

public enum MLServiceType implements Serializable {

    /**
     * Has a code and a label, but isText and isEmail send it to their default branch, which
     * throws.
     */
    MLServiceTotal(0),
    MLServiceEmail(1),
    MLServiceText(2),
    MLServiceWhatsApp(3);

    private int value;

    MLServiceType(int newValue) {
        this.value = newValue;
    }

    public int getValue() {
        return value;
    }

    public String getValue(Context context) {
        int stringResId = -1;

        switch (this) {
            case MLServiceTotal:
                stringResId = R.string.total;
                break;

            case MLServiceEmail:
                stringResId = R.string.email;
                break;

            case MLServiceText:
                stringResId = R.string.text;
                break;

            case MLServiceWhatsApp:
                stringResId = R.string.whatsapp_message;
                break;

            default:
                // The literal is never null, so this assertion always throws AssertionFailedError
                // when reached.
                Assert.assertTrue("Unknown service type" == null);
                break;
        }

        String value = context.getString(stringResId);
        return value;
    }

    /**
     * WhatsApp counts as text along with MLServiceText; MLServiceTotal reaches the throwing
     * default.
     */
    public boolean isText() {
        boolean result = false;

        switch (this) {
            case MLServiceText:
                result = true;
                break;
            case MLServiceWhatsApp:
                result = true;
                break;
            case MLServiceEmail:
                result = false;
                break;

            default:
                Assert.assertTrue("Unknown service type" == null);
                break;
        }

        return result;
    }

    public boolean isEmail() {
        boolean result = false;

        switch (this) {
            case MLServiceText:
                result = false;
                break;
            case MLServiceWhatsApp:
                result = false;
                break;
            case MLServiceEmail:
                result = true;
                break;

            default:
                Assert.assertTrue("Unknown service type" == null);
                break;
        }

        return result;
    }

    public boolean compare(int value) {
        boolean result = this.value == value;
        return result;
    }

    /**
     * Scans values() for a matching code and falls back to MLServiceEmail when none matches;
     * getValue(3) gives MLServiceWhatsApp, and getValue(7) gives MLServiceEmail.
     */
    public static MLServiceType getValue(int value) {
        MLServiceType result = MLServiceEmail;

        MLServiceType[] serviceArray = MLServiceType.values();
        for (int i = 0; i < serviceArray.length; i++) {
            if (serviceArray[i].compare(value)) {
                result = serviceArray[i];
                break;
            }
        }

        return result;
    }
}
