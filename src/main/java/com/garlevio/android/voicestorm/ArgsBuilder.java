/*
 * Collects strings in order and hands them out as an array: create seeds the list, each add
 * appends, and build copies the list into a new array.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a String array (projections, selection arguments) value by value.
 */
public final class ArgsBuilder {
    private final List<String> values = new ArrayList<>();

    private ArgsBuilder() {
    }

    public static ArgsBuilder create(String... values) {
        return new ArgsBuilder().add(values);
    }

    /**
     * Skips the builder and answers the varargs array itself, so an array passed in is the very
     * one returned.
     */
    public static String[] of(String... values) {
        return values;
    }

    public ArgsBuilder add(String... more) {
        values.addAll(Arrays.asList(more));
        return this;
    }

    public ArgsBuilder add(String value) {
        values.add(value);
        return this;
    }

    public String[] build() {
        return values.toArray(new String[0]);
    }
}
