package com.garlevio.dsapi.v1.type

/**
 * Holds a nullable list of ranked leaderboard users with total and next integers that default to
 * zero.
 */
data class DsApiLeaderboardRanking(@JvmField var rankings: List<DsApiLeaderboardUser>? = null,
                                   @JvmField var total: Int = 0,
                                   @JvmField var next: Int = 0)
