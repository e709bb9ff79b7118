/*
 * Carries a single ShareDialogItem action, fixed once the event is built.
 */
package com.garlevio.android.voicestorm.analytics

class ConnectChannelsClicked(val action: ShareDialogItem) : AnalyticsEvent()
