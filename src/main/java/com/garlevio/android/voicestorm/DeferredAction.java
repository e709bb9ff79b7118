/*
 * Collects actions in one static list as each is constructed; runAll runs them in creation order,
 * then empties the list.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.List;

public abstract class DeferredAction {
    private static List<DeferredAction> pending = new ArrayList<>();

    public DeferredAction() {
        pending.add(this);
    }

    public static void runAll() {
        // The size is read on each pass, so actions constructed while the list runs are also run
        // before the clear.
        for (int i = 0; i < pending.size(); i++) {
            pending.get(i).run();
        }
        pending.clear();
    }

    public abstract void run();
}
