/*
 * Holds an earned award's display data, storing the icon as an AwardIconEnum constant name that
 * the accessors convert to and from the enum.
 */
package com.garlevio.dsapi.v1.type

data class DsApiNotificationAwardEarned(
        @JvmField var awardId: Long = 0,
        @JvmField var title: String? = null,
        @JvmField var description: String? = null,
        @JvmField var imageUrl: String? = null,
        @JvmField var color: String? = null,
        @JvmField var icon: String? = null
) {
    /**
     * Scans every constant for an exact name match. An unknown or null icon string returns null.
     */
    fun getIcon(): DsApiEnums.AwardIconEnum? {
        for (aie in DsApiEnums.AwardIconEnum.values()) {
            if (aie.name == icon) return aie
        }
        return null
    }

    fun setIcon(aie: DsApiEnums.AwardIconEnum?) { icon = aie?.name }
}
