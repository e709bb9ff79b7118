/*
 * Carries a non-null title with page, page size and total result counts, all fixed once built.
 */
package com.garlevio.android.voicestorm.analytics

class SearchPostsCaughtException(val title: String, val page: Int, val pageSize: Int, val totalResults: Int) : AnalyticsEvent()
