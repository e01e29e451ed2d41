/*
 * Decides whether an incoming email address is allowed, using block, VIP and address book settings
 * read from the global preferences once, in the constructor. isPermitt applies them in a fixed
 * order. When the block list is on, a match rejects the address. Otherwise an enabled VIP list
 * decides alone, then an enabled address book, and with neither enabled the address passes. Each
 * result is also kept in isSave and overwritten by the next call.
 */
package com.dravinor.common.utility;

import android.content.Context;

import com.dravinor.settings.preference.MLGlobalPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class EmailSettingFunction {
    public static final String TAG = EmailSettingFunction.class.getSimpleName();
    boolean isSave = false;
    Context context;
    MLGlobalPreferences mGlobalPref;
    boolean isBlackListOn, isAddressListOn, isVipListOn;
    String stBlackList, stVIPList;

    public EmailSettingFunction(Context context) {
        this.context = context;
        mGlobalPref = MLGlobalPreferences.getInstance(context);

        isBlackListOn = mGlobalPref.getEmailBlockListFlag();
        isAddressListOn = mGlobalPref.getEmailAddressBookListFlag();
        isVipListOn = mGlobalPref.getEmailVIPListFlag();
        // Both list texts are lowercased so they can be compared with the lowercased, trimmed
        // address in isPermitt; settings changed after construction are not seen by this instance.
        stBlackList = mGlobalPref.getEmailBlockList().toLowerCase();
        stVIPList = mGlobalPref.getEmailVIPList().toLowerCase();
    }

    public boolean isPermitt(String email) {
        ArrayList<String> blockList = new ArrayList<String>(Arrays.asList(stBlackList.split("\n")));
        ArrayList<String> vipList = new ArrayList<String>(Arrays.asList(stVIPList.split("\n")));
        // Contact addresses are fetched on every call, even when the address book flag is off.
        ArrayList<String> AddressbookList = MLUtility.getEmailFromAdressBook(context);

        if (isBlackListOn) {
            if (blockList.contains(email.toLowerCase().trim())) {
                isSave = false;
            } else {
                if (isVipListOn) {
                    // An empty VIP text lets every unblocked address through, so enabling the VIP
                    // list with no entries does not reject all mail.
                    if (vipList.contains(email.toLowerCase().trim())|| MLUtility.isStringEmpty(stVIPList)) {
                        isSave = true; // Vip on
                    } else {
                        isSave = false;
                    }
                } else if (isAddressListOn) {
                    if (AddressbookList.contains(email.toLowerCase().trim())) {
                        isSave = true;
                    } else {
                        isSave = false;
                    }
                } else {
                    isSave = true;
                }
            }
        } else {
            // Same VIP, then address book, then allow chain as the branch above, reached when
            // blocking is off.
            if (isVipListOn) {
                if (vipList.contains(email.toLowerCase().trim())|| MLUtility.isStringEmpty(stVIPList)) {
                    isSave = true; // Vip on
                } else {
                    isSave = false;
                }
            } else if (isAddressListOn) {
                if (AddressbookList.contains(email.toLowerCase().trim())) {
                    isSave = true;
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
