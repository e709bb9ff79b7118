/*
 * Stores three desktop-application settings as raw enum-name strings, plus a name and a logo, with
 * typed getters and setters that convert between those strings and DsApiEnums values. Each getter
 * scans the enum's values for one whose name equals the stored string exactly, so null, a
 * differently cased name or an unknown value all come back as null. Each setter writes the
 * constant's name, or null when given null.
 */
package com.garlevio.dsapi.v1.type

data class DsApiDesktopAppConfig(
    @JvmField
    var desktopApplicationStatus: String? = null,
    @JvmField
    var desktopApplicationDownload: String? = null,
    @JvmField
    var desktopApplicationUpdates: String? = null,
    @JvmField
    var desktopApplicationName: String? = null,

    /**
     * Desktop application logo
     */
    @JvmField
    var desktopApplicationLogo: String? = null,
) {
    /**
     * Desktop application status.
     */
    fun getDesktopApplicationStatus(): DsApiEnums.MemberDesktopAppEnum? =
        DsApiEnums.MemberDesktopAppEnum.values()
            .firstOrNull { it.name == desktopApplicationStatus }

    /**
     * Desktop application status.
     */
    fun setDesktopApplicationStatus(status: DsApiEnums.MemberDesktopAppEnum?) {
        // Passing null clears the stored string, so a later getDesktopApplicationStatus call
        // returns null.
        desktopApplicationStatus = status?.name
    }

    /**
     * Desktop application download.
     */
    fun getDesktopApplicationDownload(): DsApiEnums.MemberDesktopAppDownload? =
        DsApiEnums.MemberDesktopAppDownload.values()
            .firstOrNull { it.name == desktopApplicationDownload }

    /**
     * Desktop application download.
     */
    fun setDesktopApplicationDownload(download: DsApiEnums.MemberDesktopAppDownload?) {
        desktopApplicationDownload = download?.name
    }

    /**
     * Desktop application updates.
     */
    fun getDesktopApplicationUpdates(): DsApiEnums.MemberDesktopAppUpdates? =
        DsApiEnums.MemberDesktopAppUpdates.values()
            .firstOrNull { it.name == desktopApplicationUpdates }

    /**
     * Desktop application updates.
     */
    fun setDesktopApplicationUpdates(updates: DsApiEnums.MemberDesktopAppUpdates?) {
        desktopApplicationUpdates = updates?.name
    }
}
