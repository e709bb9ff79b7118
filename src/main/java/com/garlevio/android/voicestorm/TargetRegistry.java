package com.garlevio.android.voicestorm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects that {@link TargetCallback} dispatches to, held weakly so a registered screen can still
 * be collected.
 */
public class TargetRegistry {
    private final List<WeakReference<Object>> targets = new ArrayList<>();

    public boolean contains(Object target) {
        for (WeakReference<Object> ref : targets) {
            if (ref.get() == target) {
                return true;
            }
        }
        return false;
    }

    public void register(Object target) {
        targets.add(new WeakReference<>(target));
    }
}
