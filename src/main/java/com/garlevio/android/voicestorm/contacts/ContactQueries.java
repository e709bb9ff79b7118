/*
 * Reads the device's contacts through the ContactsContract provider and turns them into a list of
 * name and email pairs, plus a map from email to photo URI. Static helpers build "column = ?"
 * selections from key/value argument lists and flatten cursor results into string arrays. The
 * background import task uses them for each contact, first to read its email rows and then its
 * structured-name row. The task shows a horizontal progress dialog from onPreExecute and publishes
 * percentage progress as it walks the contacts. On completion it passes the result and the
 * activity to a FragmentCallback, and dismissing the dialog cancels the task.
 */
package com.garlevio.android.voicestorm.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.garlevio.android.voicestorm.ArgsBuilder;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.swkaleidoscope.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactQueries {

    private static final String TAG = "b";

    /**
     * One entry per distinct email; displayName is null when the contact has no name parts.
     */
    public static class ImportedContact {

        public String displayName;
        public String email;
    }

    /**
     * contacts keeps import order, and photoUrisByEmail also serves as the set of emails already
     * taken, so each email appears only once across all contacts.
     */
    public static class ImportResult {
        List<ImportedContact> contacts = new ArrayList<ImportedContact>();
        Map<String, String> photoUrisByEmail = new HashMap<String, String>();
    }

    /**
     * Always filters on the Data table's MIMETYPE column first, then on any extra key/value pairs;
     * for example, passing (CONTACT_ID, "42") gives "mimetype = ? AND contact_id = ?".
     */
    static Cursor queryDataByMimeType(ContentResolver cr, String[] columns, String mimeType, String... args) {
        Uri dataUri = ContactsContract.Data.CONTENT_URI;
        return queryWithArgs(cr, dataUri, columns,
                ArgsBuilder.create(ContactsContract.Data.MIMETYPE, mimeType)
                        .add(args)
                        .build());
    }

    /**
     * Collects one column's string value from every row, starting at the first row. With no rows
     * nothing is added, and the column-count checks only log warnings; they do not stop the read.
     */
    static String[] getColumnValues(Cursor cursor, int columnIndex) {

        int columnCount = cursor.getColumnCount();
        if (0 >= columnCount) {
            Log.w(TAG, "getColumn: no columns");
        }
        if (1 < columnCount) {
            Log.w(TAG, "getColumn: more columns available: " + columnCount);
        }

        ArgsBuilder result = ArgsBuilder.create();
        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getString(columnIndex));
            } while (cursor.moveToNext());
        } else {
            Log.w(TAG, "getColumn: no rows");
        }

        return result.build();
    }

    static String[] getColumnValuesByName(Cursor cursor, String columnName) {
        return getColumnValues(cursor, cursor.getColumnIndex(columnName));
    }

    /**
     * Reads every column of the first row only; extra rows are logged and ignored, and with no
     * rows nothing is added.
     */
    static String[] getFirstRowValues(Cursor cursor) {

        int columnCount = cursor.getColumnCount();
        if (0 >= columnCount) {
            Log.w(TAG, "getFirstRow: no columns");
        }

        ArgsBuilder result = ArgsBuilder.create();
        if (cursor.moveToFirst()) {
            if (!cursor.isLast()) {
                Log.w(TAG, "getFirstRow: more rows available: " + cursor.getCount());
            }
            for (int c = 0; c < columnCount; ++c) {
                result.add(cursor.getString(c));
            }
        } else {
            Log.w(TAG, "getFirstRow: no rows");
        }

        return result.build();
    }

    /**
     * args must alternate column name and value; an odd count makes args[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    static Cursor queryWithArgs(ContentResolver cr, Uri contentUri, String[] returnColumns, String... args) {

        StringBuilder selectionBuilder = new StringBuilder();
        ArgsBuilder selectionArgsBuilder = ArgsBuilder.create();

        for (int i = 0; i < args.length; i += 2) {

            if (0 < selectionBuilder.length()) {
                selectionBuilder.append(" AND ");
            }

            // Column names go into the selection as text, while their values go in separately as
            // bound "?" parameters.
            selectionBuilder.append(args[i]);
            selectionBuilder.append(" = ?");

            selectionArgsBuilder.add(args[i + 1]);
        }

        final String select = selectionBuilder.toString();
        final String[] selectArgs = selectionArgsBuilder.build();

        return cr.query(
                contentUri,
                returnColumns,
                select,
                selectArgs,
                null);
    }

    /**
     * Builds its dialog against the activity passed to the constructor, then holds that activity
     * only through a weak reference.
     */
    static public class ImportContactsTask extends AsyncTask<Void, Integer, ImportResult> {

        WeakReference<Activity> activityRef;
        FragmentCallback callback;
        ProgressDialog progressDialog;

        public ImportContactsTask(Activity activity, FragmentCallback callback) {
            this.callback = callback;
            this.activityRef = new WeakReference<>(activity);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.contacts_importing_mobile_contacts));
            // Closing the dialog, whether by the user or by onPostExecute, calls cancel(true) on
            // the task.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ImportContactsTask.this.cancel(true);
                }
            });
        }

        @Override
        protected ImportResult doInBackground(Void... voids) {

            // The activity is read through the weak reference, which assumes it is still alive
            // when the background work starts.
            ContentResolver cr = activityRef.get().getContentResolver();
            // The projection puts _ID at index 0 and PHOTO_URI at index 3, the two columns read by
            // position below.
            Cursor cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    ArgsBuilder.of(
                            ContactsContract.Contacts._ID,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_FILE_ID,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI
                    ), null, null, null);

            ImportResult result = new ImportResult();
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // Besides reaching the end, the loop stops after the current contact once the
                    // task is cancelled.
                    do {
                        String id = cursor.getString(0);

                        Cursor phoneCursor = queryDataByMimeType(
                                cr,
                                ArgsBuilder.of(ContactsContract.Data.DATA1),
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                                ContactsContract.Data.CONTACT_ID, id);
                        // Every email address of this contact, taken from DATA1 of its email rows.
                        String[] emails = getColumnValuesByName(phoneCursor, ContactsContract.Data.DATA1);
                        phoneCursor.close();

                        // Contacts with no email are skipped entirely, including the progress
                        // update at the end of the loop body.
                        if (null == emails || 1 > emails.length) {
                            continue;
                        }

                        Cursor nameCursor = queryDataByMimeType(
                                cr,
                                ArgsBuilder.of(
                                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                        ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                                ),
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                                ContactsContract.Data.CONTACT_ID, id);
                        // Given, middle and family name from the first structured-name row, in
                        // that order; parts the contact lacks come back null.
                        String[] names = getFirstRowValues(nameCursor);
                        nameCursor.close();

                        for (String s : emails) {
                            // An email already taken by an earlier contact is skipped, so the
                            // first contact listing it keeps it.
                            if (!result.photoUrisByEmail.containsKey(s)) {

                                ImportedContact importedContact = new ImportedContact();
                                StringBuilder name = new StringBuilder();
                                // Joins the non-null parts with single spaces; for example, "Ann",
                                // null, "Lee" gives "Ann Lee", and all-null parts give a null
                                // displayName.
                                for (String n : names) {
                                    if (null == n) {
                                        continue;
                                    }
                                    if (0 < name.length()) {
                                        name.append(" ");
                                    }
                                    name.append(n);
                                }
                                if (0 < name.length()) {
                                    importedContact.displayName = name.toString();
                                } else {
                                    importedContact.displayName = null;
                                }
                                importedContact.email = s;
                                result.contacts.add(importedContact);
                                // The photo URI comes from the outer contact row, so every email
                                // of one contact maps to the same URI.
                                result.photoUrisByEmail.put(s, cursor.getString(3));
                            }
                        }

                        // Percentage of contacts visited; for example, cursor position 4 of 10
                        // gives 100 * 5 / 10 = 50.
                        publishProgress((100 * (cursor.getPosition() + 1)) / cursor.getCount());
                    } while (cursor.moveToNext() && !isCancelled());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }

        /**
         * An empty override: a cancelled task leaves the dialog as it is and never invokes the
         * callback.
         */
        @Override
        protected void onCancelled(ImportResult importResult) {
        }

        @Override
        protected void onPostExecute(ImportResult importResult) {

            if (null != progressDialog) {
                progressDialog.dismiss();
            }

            // activityRef.get() is passed as is, so the callback can receive null if the activity
            // is gone.
            callback.invoke(activityRef.get(), importResult);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (null != progressDialog) {
                // Only the first published value is used.
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }
}
