/*
 * Pairs a contact value with its kind, typed as UserDetailsTypeEnum by the accessors.
 */
package com.garlevio.dsapi.v1.type

/**
 * A contact detail of a member.
 */
data class DsApiIUserDetails(
    @JvmField var type: String? = null,
    @JvmField var value: String? = null
) {
    fun getType(): DsApiEnums.UserDetailsTypeEnum? =
        DsApiEnums.UserDetailsTypeEnum.values().firstOrNull { it.name == type }

    /**
     * Here value is the parameter, not the value property; only type changes.
     */
    fun setType(value: DsApiEnums.UserDetailsTypeEnum?) {
        type = value?.name
    }
}
