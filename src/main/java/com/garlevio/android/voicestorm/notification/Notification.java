package com.garlevio.android.voicestorm.notification;

import androidx.annotation.Nullable;

import com.garlevio.dsapi.v1.type.DsApiUserOverview;

/**
 * Who a notification or broadcast comes from.
 */
public final class Notification {
    private Notification() {
    }

    /** The community itself sent it (no member is named as sender). */
    public static boolean isSystemSender(@Nullable DsApiUserOverview sender) {
        return sender == null || sender.userId <= 0;
    }
}
