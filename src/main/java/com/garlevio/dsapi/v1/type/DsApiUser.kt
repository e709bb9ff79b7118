package com.garlevio.dsapi.v1.type

/**
 * A member of the community.
 */
data class DsApiUser(
    @JvmField var id: Long = 0,
    @JvmField var sphereId: Long = 0,
    @JvmField var displayName: String? = null,
    @JvmField var firstName: String? = null,
    @JvmField var lastName: String? = null,
    @JvmField var email: String? = null,
    @JvmField var isEmailVerified: Boolean = false,
    @JvmField var isManager: Boolean = false,
    @JvmField var primaryLanguage: String? = null,
    @JvmField var pointBalance: Long = 0,
    @JvmField var unredeemedPoints: Long = 0,
    @JvmField var divisions: List<DsApiDivision>? = null,
    @JvmField var statistics: DsApiPostStatistics? = null,
    @JvmField var profilePictureImages: Map<String, DsApiImageInfo>? = null,
    @JvmField var title: String? = null,
    @JvmField var timeZoneId: String? = null,
    @JvmField var permissions: DsApiUserPermissionsInfo? = null,
    @JvmField var privileges: DsApiUserPrivileges? = null,
    @JvmField var channels: List<DsApiUserChannel>? = null,
    @JvmField var defaultChannelIds: List<Long>? = null,
    /** The community's profile questions with the member's answers. */
    @JvmField var profileQuestions: List<DsApiProfileQuestion>? = null
)
