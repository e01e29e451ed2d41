package com.dravinor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts in tests: Alex, found by name, by the lookup of his number and by his email address
 */
public class AddressBook extends ContentProvider {

    public static final String NAME = "Alex";
    public static final String NUMBER = "+15550001111";
    public static final String EMAIL = "Friend@example.org";

    public static void install() {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
            cursor.addRow(new Object[]{EMAIL});
        } else if (uri.equals(ContactsContract.Contacts.CONTENT_URI) || uri.getLastPathSegment().equals(NUMBER)) {
            cursor.addRow(new Object[]{NAME});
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
