/*
 * Wraps an optional list of a user's leaderboard memberships.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserLeaderboards(
    @JvmField var leaderboards: List<DsApiUserLeaderboardMember>? = null
)
