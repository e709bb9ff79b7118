/*
 * Holds one invite candidate: its email, an optional display name and, in extraInfo, the photo uri
 * set by the fragment. The texts are SpannableStrings so that search code can bold matches in
 * place, and the checked and matchesFilter flags carry UI state. Equality is by email, ignoring
 * case. Only email, name and extraInfo are written to a Parcel.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.Random;

public class Contact implements Parcelable {

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
    /**
     * Shared counter that starts at a random value from 1 to 10 and rises with each constructed
     * contact. These ids are what mention chips report back when deleted.
     */
    private static long nextId = new Random().nextInt(10) + 1;
    public boolean checked;
    public SpannableString displayName;
    public SpannableString email;
    public boolean matchesFilter;
    public String extraInfo;
    public long id;

    public Contact(ContactQueries.ImportedContact details, String extraInfo) {
        this.email = toSpannable(details.email);
        this.displayName = toSpannable(details.displayName);
        this.id = nextId++;
        this.extraInfo = extraInfo;
    }

    /**
     * Reads fields in the order writeToParcel writes them. id is not written, so parceled copies
     * have id 0 and both flags false.
     */
    protected Contact(Parcel in) {
        email = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        displayName = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        extraInfo = in.readString();
    }

    public Contact(String email) {
        this.email = toSpannable(email);
        this.displayName = null;
        this.id = nextId++;
        this.extraInfo = null;
    }

    private static SpannableString toSpannable(CharSequence in) {
        if (in == null) {
            return null;
        }
        return new SpannableString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && ((Contact) o).email.toString().equalsIgnoreCase(email.toString());
    }

    @Override
    public String toString() {
        return "Contact{" +
                "" + displayName +
                ", " + email +
                ", " + (checked ? "Checked" : "Not checked") + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        TextUtils.writeToParcel(email, dest, flags);
        TextUtils.writeToParcel(displayName, dest, flags);
        dest.writeString(extraInfo);
    }
}
