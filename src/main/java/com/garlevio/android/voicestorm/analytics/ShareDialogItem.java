/*
 * Fixed set of twelve constants, the values a ShareDialogClicked event can carry.
 */
package com.garlevio.android.voicestorm.analytics;

public enum ShareDialogItem {
    Channel,
    ConnectChannels,
    ScheduledPost,
    FacebookNative,
    AutoQueue,
    Share,
    Schedule,
    Back,
    Add,
    Disconnect,
    Failure,
    Success
}
