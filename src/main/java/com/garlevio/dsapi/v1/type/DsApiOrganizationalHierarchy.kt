package com.garlevio.dsapi.v1.type

/**
 * The part of the organisation under a manager a broadcast goes to.
 */
data class DsApiOrganizationalHierarchy(
    @JvmField var managerId: Long = 0,
    @JvmField var searchType: String? = null
) {
    fun getSearchType(): DsApiEnums.OrganizationalSearchTypeEnum? =
        DsApiEnums.OrganizationalSearchTypeEnum.values().firstOrNull { it.name == searchType }

    fun setSearchType(value: DsApiEnums.OrganizationalSearchTypeEnum?) {
        searchType = value?.name
    }
}
