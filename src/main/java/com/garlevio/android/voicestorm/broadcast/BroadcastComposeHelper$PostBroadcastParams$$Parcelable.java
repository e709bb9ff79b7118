/*
 * Writes a PostBroadcastParams into a Parcel and reads it back, field by field, in one fixed
 * order. A leading flag tells a null params object apart from a present one. Optional Long,
 * Boolean and Date values go through writeValue, which records null. Each id list is written as
 * its size followed by its ids, and the channel array as its length followed by its entries. read
 * must mirror writeToParcel step for step, since a Parcel has no field names.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parceler's wrapper for the compose params (Parcels.wrap finds it by name). Nullable values are
 * written after a presence flag; the id lists as their size and the ids.
 */
public class BroadcastComposeHelper$PostBroadcastParams$$Parcelable implements Parcelable, ParcelWrapper<BroadcastComposeHelper.PostBroadcastParams> {
    private final BroadcastComposeHelper.PostBroadcastParams params;

    public static final Creator<BroadcastComposeHelper$PostBroadcastParams$$Parcelable> CREATOR = new Creator<BroadcastComposeHelper$PostBroadcastParams$$Parcelable>() {
        @Override
        public BroadcastComposeHelper$PostBroadcastParams$$Parcelable createFromParcel(Parcel in) {
            return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable(read(in));
        }

        @Override
        public BroadcastComposeHelper$PostBroadcastParams$$Parcelable[] newArray(int size) {
            return new BroadcastComposeHelper$PostBroadcastParams$$Parcelable[size];
        }
    };

    public BroadcastComposeHelper$PostBroadcastParams$$Parcelable(BroadcastComposeHelper.PostBroadcastParams params) {
        this.params = params;
    }

    @Override
    public BroadcastComposeHelper.PostBroadcastParams getParcel() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 means no params; read returns null on any negative flag and reads nothing more.
        dest.writeInt(params == null ? -1 : 1);
        if (params == null) {
            return;
        }
        dest.writeString(params.headline);
        dest.writeString(params.body);
        // requireAck travels as 1 or 0 and is read back as true only for 1.
        dest.writeInt(params.requireAck ? 1 : 0);
        dest.writeString(params.priorityName);
        // writeValue tags the type, so a null senderId or broadcastId comes back as null rather
        // than a number.
        dest.writeValue(params.senderId);
        dest.writeParcelable(params.imageUri, flags);
        dest.writeString(params.postId);
        dest.writeValue(params.broadcastId);
        dest.writeLong(params.managerId);
        dest.writeString(params.organizationalSearchType);
        writeIds(dest, params.userIds);
        writeIds(dest, params.groupIds);
        writeIds(dest, params.tagIds);
        writeIds(dest, params.divisionIds);
        // The length goes first so read can size the array; for the default five channels that is
        // 5 followed by five tagged Booleans.
        dest.writeInt(params.notificationChannels.length);
        for (Boolean channel : params.notificationChannels) {
            dest.writeValue(channel);
        }
        // The date travels as its millisecond time, or as a null value when unscheduled.
        dest.writeValue(params.scheduledDate == null ? null : params.scheduledDate.getTime());
    }

    private static void writeIds(Parcel dest, List<Long> ids) {
        // For ids [7, 9] this writes 2, then 7, then 9.
        dest.writeInt(ids.size());
        for (long id : ids) {
            dest.writeLong(id);
        }
    }

    private static List<Long> readIds(Parcel in) {
        int size = in.readInt();
        List<Long> ids = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ids.add(in.readLong());
        }
        return ids;
    }

    /**
     * The order of reads matches writeToParcel exactly; swapping any two steps would shift every
     * later field.
     */
    private static BroadcastComposeHelper.PostBroadcastParams read(Parcel in) {
        if (in.readInt() < 0) {
            return null;
        }
        // The class loader is passed to readValue for the boxed Long and Boolean values.
        ClassLoader loader = BroadcastComposeHelper.class.getClassLoader();
        BroadcastComposeHelper.PostBroadcastParams params = new BroadcastComposeHelper.PostBroadcastParams();
        params.headline = in.readString();
        params.body = in.readString();
        params.requireAck = in.readInt() == 1;
        params.priorityName = in.readString();
        params.senderId = (Long) in.readValue(loader);
        // The Uri is read with the Uri class's own loader.
        params.imageUri = in.readParcelable(Uri.class.getClassLoader());
        params.postId = in.readString();
        params.broadcastId = (Long) in.readValue(loader);
        params.managerId = in.readLong();
        params.organizationalSearchType = in.readString();
        params.userIds = readIds(in);
        params.groupIds = readIds(in);
        params.tagIds = readIds(in);
        params.divisionIds = readIds(in);
        params.notificationChannels = new Boolean[in.readInt()];
        for (int i = 0; i < params.notificationChannels.length; i++) {
            params.notificationChannels[i] = (Boolean) in.readValue(loader);
        }
        Long scheduled = (Long) in.readValue(loader);
        // A null time gives a null date; any other value becomes a new Date with that millisecond
        // time.
        params.scheduledDate = scheduled == null ? null : new Date(scheduled);
        return params;
    }
}
