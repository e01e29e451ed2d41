/*
 * Decides whether a text message sender is allowed, using two flags read from the global
 * preferences in the constructor and a blacklist loaded from the app database on each call. When
 * the blacklist is on, a listed number rejects the sender. Otherwise, with the address book on,
 * only names found among the contact details pass, and with neither restriction every sender
 * passes.
 */
package com.dravinor.common.utility;

import android.content.Context;

import com.dravinor.app.MLApp;
import com.dravinor.app.MLDBHelper;
import com.dravinor.settings.preference.MLGlobalPreferences;

import java.util.ArrayList;

public class TextSettingFunction {
    boolean isSave = false;
    Context context;
    MLDBHelper mDBHelper;
    MLGlobalPreferences mGlobalPref;
    boolean isAddressBookOn, isBlackListOn;
    String stBlackList;

    public TextSettingFunction(Context context) {
        this.context = context;

        mDBHelper = MLApp.getInstance().getDBHelper();
        mGlobalPref = MLGlobalPreferences.getInstance(context);
        isAddressBookOn = mGlobalPref.getTextAddressBookListFlag();
        isBlackListOn = mGlobalPref.getTextBlackListFlag();
        stBlackList = mGlobalPref.getTextBlackList();
    }

    public boolean isPermitNumber(String number, String name) {
        // The blacklist is re-read on every call, so database changes apply at once, while the
        // flags stay as they were at construction.
        ArrayList<String> Blacklist = mDBHelper.getBlacklistAsFiltrable();
        ArrayList<String> addressBookList = MLUtility.getContactDetails(context);
        if (isBlackListOn) {
            // The number is matched exactly as passed, with no formatting or case normalisation.
            if (Blacklist.contains(number) ) {
                isSave = false;
            } else {
                if (isAddressBookOn) {
                    // The address book check uses the name argument, not the number.
                    if (addressBookList.contains(name)) {
                        isSave = true; // addressbook on
                    } else {
                        isSave = false;
                    }
                } else {
                    isSave = true;
                }
            }
        } else {
            if (isAddressBookOn) {
                if (addressBookList.contains(name)) {
                    isSave = true; // addressbook on
                } else {
                    isSave = false;
                }
            } else {
                isSave = true;
            }
        }
        return isSave;
    }
}
