package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;

/**
 * Calls a method of a view (such as a list that retries its fetch). The view is held only while
 * the callback lives in this process; once parcelled it is gone and the call does nothing.
 */
public class ViewCallback extends Callback {
    public static final Creator<ViewCallback> CREATOR = new Creator<ViewCallback>() {
        @Override
        public ViewCallback createFromParcel(Parcel in) {
            return new ViewCallback(in.readString(), null);
        }

        @Override
        public ViewCallback[] newArray(int size) {
            return new ViewCallback[size];
        }
    };

    private final transient View view;

    public ViewCallback(String methodName, View view) {
        super(methodName);
        this.view = view;
    }

    @Override
    protected Object getTarget(Activity activity) {
        return view;
    }
}
