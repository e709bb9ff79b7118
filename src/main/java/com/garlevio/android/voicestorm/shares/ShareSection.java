/*
 * Names the three share lists that SharesAdapter and its item rows can show.
 */
package com.garlevio.android.voicestorm.shares;

public enum ShareSection {SCHEDULED, SHARED, APPROVED}
