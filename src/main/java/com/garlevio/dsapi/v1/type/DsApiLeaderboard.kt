/*
 * Models one leaderboard as a mutable data class that keeps its duration, privacy setting and
 * ranking threshold type as raw strings. Typed getter and setter pairs convert those strings to
 * and from DsApiEnums constants by constant name.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

data class DsApiLeaderboard(@JvmField var leaderboardId: Long = 0,
                            @JvmField var description: String? = null,
                            @JvmField var title: String? = null,
                            @JvmField var rankingThreshold: Int = 0,
                            @JvmField var privacySetting: String? = null,
                            @JvmField var rankingThresholdType: String? = null,
                            @JvmField var modifiedDate: Date? = null,
                            @JvmField var createdDate: Date? = null,
                            @JvmField var published: Boolean = false,
                            @JvmField var userRanksLastUpdateDate: Date? = null,
                            @JvmField var startDate: Date? = null,
                            @JvmField var duration: String? = null) {

    // Enum views over the raw string fields; unknown names map to null.
    fun getDuration(): DsApiEnums.DurationEnum? =
            DsApiEnums.DurationEnum.values()
                    .firstOrNull { it.name == duration }

    /**
     * Stores the constant's name, so reading back after a set returns the same constant; passing
     * null clears the string.
     */
    fun setDuration(value: DsApiEnums.DurationEnum?) { duration = value?.name }

    /**
     * Name matching is exact and case-sensitive, so a lowercase or otherwise differently cased
     * string also yields null.
     */
    fun getPrivacySetting(): DsApiEnums.LeaderboardPrivacySettingEnum? =
            DsApiEnums.LeaderboardPrivacySettingEnum.values()
                    .firstOrNull { it.name == privacySetting }

    fun setPrivacySetting(value: DsApiEnums.LeaderboardPrivacySettingEnum?) { privacySetting = value?.name }

    fun getRankingThresholdType(): DsApiEnums.LeaderboardRankingThresholdTypeEnum? =
            DsApiEnums.LeaderboardRankingThresholdTypeEnum.values()
                    .firstOrNull { it.name == rankingThresholdType }

    /**
     * Same round trip as setDuration: the stored value is always a constant name or null.
     */
    fun setRankingThresholdType(value: DsApiEnums.LeaderboardRankingThresholdTypeEnum?) { rankingThresholdType = value?.name }

}
