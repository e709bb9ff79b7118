package com.garlevio.android.voicestorm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Objects that {@link TargetCallback} dispatches to, held weakly so a registered screen can still
 * be collected.
 */
public class TargetRegistry implements Iterable<Object> {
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

    public void unregister(Object target) {
        for (Iterator<WeakReference<Object>> it = targets.iterator(); it.hasNext(); ) {
            Object held = it.next().get();
            if (held == null || held == target) {
                it.remove();
            }
        }
    }

    /**
     * The targets still alive; collected ones are let go on the way.
     */
    @Override
    public Iterator<Object> iterator() {
        List<Object> alive = new ArrayList<>();
        for (Iterator<WeakReference<Object>> it = targets.iterator(); it.hasNext(); ) {
            Object target = it.next().get();
            if (target == null) {
                it.remove();
            } else {
                alive.add(target);
            }
        }
        return alive.iterator();
    }
}
