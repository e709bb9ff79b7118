package com.garlevio.dsapi.v1.type

/**
 * Wraps a nullable map of leaderboards keyed by Long values.
 */
data class DsApiLeaderboardList(@JvmField var leaderboards: Map<Long, DsApiLeaderboard>? = null)
