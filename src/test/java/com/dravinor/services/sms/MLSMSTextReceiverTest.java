package com.dravinor.services.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dravinor.app.MLDBHelper;
import com.dravinor.model.MLTextServiceMessage;
import com.dravinor.settings.preference.MLGlobalPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLSMSTextReceiverTest {

    private static final String CONTACT_NUMBER = "+15550001111";

    private final Context mContext = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MLGlobalPreferences.getInstance(mContext).setTextBlackListFlag(false);
        MLGlobalPreferences.getInstance(mContext).setTextAddressBookListFlag(false);
    }

    @Test
    public void blacklistMatchesTheLastTenDigitsAndOtherTextsAreStored() {
        MLGlobalPreferences.getInstance(mContext).setTextBlackListFlag(true);
        // as the blacklist editor stores "(555)123-4567"
        MLDBHelper.getInstance(mContext).insertTextBlacklist("(555)123-4567", "5551234567");

        SmsBroadcast.receive(mContext, "+15551234567", "Hi");
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());

        SmsBroadcast.receive(mContext, "+15559876543", "Hello there");
        List<MLTextServiceMessage> texts = MLDBHelper.getInstance(mContext).getAllTextMessages();
        assertEquals(1, texts.size());
        assertEquals("+15559876543", texts.get(0).getPhoneNumber());
        assertEquals("+15559876543", texts.get(0).getSenderName());
        assertEquals("Hello there", texts.get(0).getMessage());
    }

    @Test
    public void addressBookOnlyKeepsTheTextsOfContactsUnderTheirNames() {
        MLGlobalPreferences.getInstance(mContext).setTextAddressBookListFlag(true);
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);

        SmsBroadcast.receive(mContext, "+15559876543", "Who is this");
        assertTrue(MLDBHelper.getInstance(mContext).getAllTextMessages().isEmpty());

        SmsBroadcast.receive(mContext, CONTACT_NUMBER, "It's Alex");
        List<MLTextServiceMessage> texts = MLDBHelper.getInstance(mContext).getAllTextMessages();
        assertEquals(1, texts.size());
        assertEquals("Alex", texts.get(0).getSenderName());
        assertEquals(CONTACT_NUMBER, texts.get(0).getPhoneNumber());
    }

    // The phone's contacts: Alex, found by name and by the lookup of his number
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().get(0).equals("contacts") || uri.getLastPathSegment().equals(CONTACT_NUMBER)) {
                cursor.addRow(new Object[]{"Alex"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
