/*
 * Holds the community's registration rules. The privacy type is stored as a raw string, and the
 * getter and setter below convert it to and from the enum by the constant's exact name.
 */
package com.garlevio.dsapi.v1.type

/**
 * Who may join the community and from which e-mail domains.
 */
data class DsApiRegistration(
    @JvmField var registrationPrivacyType: String? = null,
    @JvmField var whiteListDomains: List<String>? = null,
    @JvmField var allowRegistration: Boolean = false
) {
    /**
     * Returns null when the string is null or matches no constant name exactly, for example a
     * lowercase spelling.
     */
    fun getRegistrationPrivacyType(): DsApiEnums.RegistrationPrivacyTypeEnum? =
        DsApiEnums.RegistrationPrivacyTypeEnum.values().firstOrNull { it.name == registrationPrivacyType }

    /**
     * Passing null clears the stored string.
     */
    fun setRegistrationPrivacyType(value: DsApiEnums.RegistrationPrivacyTypeEnum?) {
        registrationPrivacyType = value?.name
    }
}
