/*
 * An in-memory contacts provider for tests that serves two fixed people and supports queries only.
 * `query` has two modes. A query on the contacts URI yields one row per person with only the id
 * filled in. Any other URI is treated as a data query filtered by mimetype and contact id,
 * returning either the e-mail or the structured name.
 */
package com.garlevio.android.voicestorm.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's contacts (the ContactsContract provider, registered with Robolectric): Robin, whose
 * address is in the community's domain, and Kim, whose is not.
 */
public class DeviceContacts extends ContentProvider {
    /**
     * Each entry holds id, given name, family name and e-mail, in that order. `query` reads them
     * by index 0 to 3.
     */
    private static final String[][] PEOPLE = {
            // id, given name, family name, e-mail
            {"1", "Robin", "Lee", "robin@acme.example"},
            {"2", "Kim", "Park", "kim@other.example"},
    };

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; there is nothing to load because the data is
        // a static array.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's projection sets the column count. `MatrixCursor.addRow` rejects any row
        // whose length differs, so every row below must match the projection's width.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            for (String[] person : PEOPLE) {
                // The row is sized to the projection, but only the first column gets the id; any
                // other requested columns stay null.
                Object[] row = new Object[projection.length];
                row[0] = person[0];
                cursor.addRow(row);
            }
            return cursor;
        }
        // Data rows: "mimetype = ? AND contact_id = ?"
        for (String[] person : PEOPLE) {
            // `selectionArgs` is read as [mimetype, contact id], matching the selection text
            // above, so index 1 picks the person.
            if (!person[0].equals(selectionArgs[1])) {
                continue;
            }
            if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(selectionArgs[0])) {
                // An e-mail row has one value, so the projection for an e-mail query must have
                // exactly one column.
                cursor.addRow(new Object[]{person[3]});
            } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(selectionArgs[0])) {
                // A name row has three values: given name, a null middle slot, and family name. A
                // name query therefore needs a three-column projection.
                cursor.addRow(new Object[]{person[1], null, person[2]});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported; insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
