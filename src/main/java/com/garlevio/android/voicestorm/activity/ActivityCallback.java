/*
 * A Parcelable callback whose target is the activity passed to invoke, so the method name is
 * looked up on whatever instance exists at that time, including one recreated since.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;

/**
 * Calls a method of the activity it is invoked with.
 */
public class ActivityCallback extends Callback {
    public static final Creator<ActivityCallback> CREATOR = new Creator<ActivityCallback>() {
        @Override
        public ActivityCallback createFromParcel(Parcel in) {
            // Only the method name travels, matching what Callback.writeToParcel writes.
            return new ActivityCallback(in.readString());
        }

        @Override
        public ActivityCallback[] newArray(int size) {
            return new ActivityCallback[size];
        }
    };

    public ActivityCallback(String methodName) {
        super(methodName);
    }

    @Override
    protected Object getTarget(Activity activity) {
        return activity;
    }
}
