/*
 * Immutable analytics event that holds one ShareDialogItem value, stored at construction and
 * returned by getItem; a null item is kept as is, and the base event receives null.
 */
package com.garlevio.android.voicestorm.analytics;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class ShareDialogClicked extends AnalyticsEvent {
    private final ShareDialogItem item;

    public ShareDialogClicked(ShareDialogItem shareDialogItem) {
        super(null);
        this.item = shareDialogItem;
    }

    public final ShareDialogItem getItem() {
        return this.item;
    }
}
