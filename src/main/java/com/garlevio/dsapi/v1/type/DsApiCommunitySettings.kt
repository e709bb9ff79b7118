/*
 * Holds the community's feature switches, sign-in texts and sharing settings as one mutable
 * record; each field is false or null when not set. Two settings, emailVisibility and
 * enableSuggestedShareText, are kept as raw strings. Each of them has a get/set pair that converts
 * between that string and a DsApiEnums constant. Callers can then work with typed values while the
 * field keeps whatever name was received.
 */
package com.garlevio.dsapi.v1.type

/**
 * The community's feature switches and sign-in texts.
 */
data class DsApiCommunitySettings(
    @JvmField var enableEmailSignOn: Boolean = false,
    @JvmField var enableUsernameSignOn: Boolean = false,
    @JvmField var enableSso: Boolean = false,
    @JvmField var enableMobileApps: Boolean = false,
    @JvmField var enableLeaderboards: Boolean = false,
    @JvmField var enableDivisions: Boolean = false,
    @JvmField var enableSms: Boolean = false,
    @JvmField var enableShareByEmail: Boolean = false,
    @JvmField var enableNativeMobileSharing: Boolean = false,
    @JvmField var enableMobileOverlayTips: Boolean = false,
    @JvmField var enableEmailFeatures: Boolean = false,
    @JvmField var enableMemberToMemberMessages: Boolean = false,
    @JvmField var enableMessages: Boolean = false,
    @JvmField var enableEditProfileImage: Boolean = false,
    @JvmField var enableInviteContacts: Boolean = false,
    @JvmField var enableUserDirectory: Boolean = false,
    @JvmField var enhancedSharingFlow: Boolean = false,
    @JvmField var showPostShareLinks: Boolean = false,
    @JvmField var enableShareCapping: Boolean = false,
    @JvmField var enableSecureFlag: Boolean = false,
    @JvmField var reportPostEmail: String? = null,
    @JvmField var defaultInterfaceLanguage: String? = null,
    @JvmField var emailVisibility: String? = null,
    @JvmField var enableSuggestedShareText: String? = null,
    @JvmField var facebookMessengerConfig: DsApiFacebookMessengerConfig? = null,
    @JvmField var mobileSignInIdentifier: String? = null,
    @JvmField var mobileSignInSSOIdentifier: String? = null,
    @JvmField var mobileSignInUsernameIdentifier: String? = null,
    @JvmField var mobileSignInErrorMessageIfUserCredentialsIncorrect: String? = null,
    @JvmField var mobileSignInErrorMessageIfUserSuspended: String? = null
) {
    // Scans the constants for an exact, case-sensitive name match: "Managers" gives Managers,
    // while "managers", an unknown name or null gives null.
    fun getEmailVisibility(): DsApiEnums.EmailVisibilityEnum? =
        DsApiEnums.EmailVisibilityEnum.values().firstOrNull { it.name == emailVisibility }

    // Stores the constant's name, so a following get returns the same constant; passing null
    // clears the field.
    fun setEmailVisibility(value: DsApiEnums.EmailVisibilityEnum?) {
        emailVisibility = value?.name
    }

    // Same lookup as above: "EnabledAllExceptFacebook" gives that constant, and any text not
    // spelled exactly like a constant gives null.
    fun getEnableSuggestedShareText(): DsApiEnums.EnableSuggestedShareTextEnum? =
        DsApiEnums.EnableSuggestedShareTextEnum.values().firstOrNull { it.name == enableSuggestedShareText }

    // Passing null clears the stored name rather than writing a default such as Disabled.
    fun setEnableSuggestedShareText(value: DsApiEnums.EnableSuggestedShareTextEnum?) {
        enableSuggestedShareText = value?.name
    }
}
