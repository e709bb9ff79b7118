/*
 * Mention entity for the mention editor, holding a user id, a display name and an optional image
 * map. Full display mode shows "@" plus the whole name; partial mode shows "@" plus the first
 * word, or an empty string when the name has no space. Only the id and name go into a parcel, so a
 * copy rebuilt from a parcel has no images. Deleting a mention removes part of its name.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.linkedin.android.spyglass.mentions.Mentionable;

import java.util.Map;

public class MyMention implements Mentionable {
    private String name;
    private long userId;
    private Map<String, DsApiImageInfo> images;

    public MyMention(long userId, String name) {
        super();
        this.userId = userId;
        this.name = name;
    }

    public Map<String, DsApiImageInfo> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public long getId() { return userId; }

    @Override
    public int getSuggestibleId() {
        // The long user id is narrowed to int, keeping its low 32 bits.
        return (int) userId;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return name;
    }

    @Override
    public @NonNull String getTextForDisplayMode(Mentionable.MentionDisplayMode mode) {
        switch (mode) {
            case FULL:
                return Character.toString('@') + name;
            case PARTIAL:
                // For example, "Ann Lee" gives "@Ann", while the single word "Ann" gives "".
                int index = name.indexOf(' ');
                if (index != -1) {
                    return Character.toString('@') + name.substring(0, index);
                }
                return "";
            default:
                return "";
        }
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        // A delete in the editor removes part of the mention's name.
        return Mentionable.MentionDeleteStyle.PARTIAL_NAME_DELETE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, then name) must match the read order in the Parcel constructor.
        dest.writeLong(userId);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MyMention> CREATOR
            = new Parcelable.Creator<MyMention>() {
        public MyMention createFromParcel(Parcel in) {
            return new MyMention(in);
        }

        public MyMention[] newArray(int size) {
            return new MyMention[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; images stay null.
     */
    public MyMention(Parcel in) {
        this.userId = in.readLong();
        this.name = in.readString();
    }

    public MyMention(long userId, String name, Map<String, DsApiImageInfo> images) {
        this(userId, name);
        this.images = images;
    }
}
