package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Calls a method of a fragment, found again by its tag in the activity it is invoked with (the
 * fragment may have been recreated since), else the fragment it was made for.
 */
public class FragmentCallback extends Callback {
    public static final Creator<FragmentCallback> CREATOR = new Creator<FragmentCallback>() {
        @Override
        public FragmentCallback createFromParcel(Parcel in) {
            return new FragmentCallback(in.readString(), in.readString());
        }

        @Override
        public FragmentCallback[] newArray(int size) {
            return new FragmentCallback[size];
        }
    };

    private final String fragmentTag;
    private transient Fragment fragment;

    public FragmentCallback(String methodName, Fragment fragment) {
        this(methodName, fragment.getTag());
        this.fragment = fragment;
    }

    private FragmentCallback(String methodName, String fragmentTag) {
        super(methodName);
        this.fragmentTag = fragmentTag;
    }

    @Override
    protected Object getTarget(Activity activity) {
        if (fragmentTag != null && activity instanceof FragmentActivity) {
            Fragment found = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (found != null) {
                return found;
            }
        }
        return fragment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fragmentTag);
    }
}
