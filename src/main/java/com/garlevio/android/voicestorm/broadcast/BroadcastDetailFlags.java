/*
 * Returns up to three flags in a fixed order: 1 always, then 2 when a read confirmation is
 * requested, then 4 if the first post is sharable or 3 if it is not. For example, no confirmation
 * and an unsharable post give [1, 3], and the array is trimmed to that length.
 */
package com.garlevio.android.voicestorm.broadcast;

import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;

import java.util.Arrays;

public class BroadcastDetailFlags {
    public static int[] getDetailFlags(DsApiBroadcastDetails detail) {
        final int size = 3;
        int flags[] = new int[size];
        int idx = 0;
        flags[idx++] = 1;
        if (detail.readConfirmationRequested) {
            flags[idx++] = 2;
        }
        if (detail.posts != null && !detail.posts.isEmpty()) {
            if (detail.posts.get(0).sharable) {
                flags[idx++] = 4;
            } else {
                flags[idx++] = 3;
            }
        }
        return Arrays.copyOf(flags, idx);
    }
}
