package com.dravinor.services.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravinor.AddressBook;
import com.dravinor.app.MLDBHelper;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.settings.preference.MLGlobalPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLSMSTextReceiverTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MLGlobalPreferences.getInstance(mContext).setTextBlackListFlag(false);
        MLGlobalPreferences.getInstance(mContext).setTextAddressBookListFlag(false);
    }

    @Test
    public void addressBookOnlyKeepsTheTextsOfContactsUnderTheirNames() {
        MLGlobalPreferences.getInstance(mContext).setTextAddressBookListFlag(true);
        AddressBook.install();

        SmsBroadcast.receive(mContext, "+15559876543", "Who is this");
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());

        SmsBroadcast.receive(mContext, AddressBook.NUMBER, "It's Alex");
        List<MLTextServiceMessage> texts = MLDBHelper.getInstance(mContext).getAllTextMessages();
        assertEquals(1, texts.size());
        assertEquals(AddressBook.NAME, texts.get(0).getSenderName());
        assertEquals(AddressBook.NUMBER, texts.get(0).getPhoneNumber());
    }
}
