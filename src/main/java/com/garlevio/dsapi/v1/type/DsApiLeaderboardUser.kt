package com.garlevio.dsapi.v1.type

/**
 * Pairs a user with a rank and points on one leaderboard; the numbers default to zero and the
 * references to null.
 */
data class DsApiLeaderboardUser(@JvmField var leaderboardId: Long = 0,
                                @JvmField var title: String? = null,
                                @JvmField var user: DsApiUser? = null,
                                @JvmField var rank: Long = 0,
                                @JvmField var points: Long = 0)
