/*
 * Wraps one Bundle and fills it through chained put calls, each returning the same builder. build
 * hands over that Bundle itself, not a copy, so later puts on the builder still change it. from
 * starts on a copy, so the source bundle is left alone.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Fluent builder of the Bundles that screens pass each other.
 */
public final class BundleBuilder {
    private final Bundle bundle;

    private BundleBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public static BundleBuilder create() {
        return new BundleBuilder(new Bundle());
    }

    public static BundleBuilder builder() {
        return create();
    }

    /**
     * Shortcut for create().putString; of does the same.
     */
    public static BundleBuilder create(String key, String value) {
        return create().putString(key, value);
    }

    public static BundleBuilder of(String key, String value) {
        return create(key, value);
    }

    /**
     * Starts from a copy of the given bundle; null starts empty.
     */
    public static BundleBuilder from(Bundle source) {
        // Copying keeps puts on this builder from reaching the caller's bundle.
        return new BundleBuilder(source != null ? new Bundle(source) : new Bundle());
    }

    /** Adds every value of the other bundle. */
    public BundleBuilder putAll(Bundle other) {
        bundle.putAll(other);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putCharSequence(String key, CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /** Puts the value when there is one; a null leaves the key out. */
    public BundleBuilder putNullableLong(String key, Long value) {
        if (value != null) {
            // The Long is unboxed only after the null check; unboxing a null would throw.
            bundle.putLong(key, value);
        }
        return this;
    }

    public BundleBuilder putLongArray(String key, long[] value) {
        bundle.putLongArray(key, value);
        return this;
    }

    public BundleBuilder putStringList(String key, java.util.List<String> value) {
        // The list is copied into an ArrayList, the type putStringArrayList takes, so a List of
        // another kind also works and later changes to the caller's list don't show; null stays
        // null.
        bundle.putStringArrayList(key, value == null ? null : new java.util.ArrayList<>(value));
        return this;
    }

    public BundleBuilder putParcelableArrayList(String key, java.util.ArrayList<? extends Parcelable> value) {
        bundle.putParcelableArrayList(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, java.io.Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    /** Empties the bundle being built. */
    public BundleBuilder clear() {
        bundle.clear();
        return this;
    }

    /**
     * Answers the builder's own Bundle; calling build twice gives the same object.
     */
    public Bundle build() {
        return bundle;
    }
}
