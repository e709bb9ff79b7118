/*
 * Holds a user's default settings for new posts, keeping sharing and approval states as enum name
 * strings and offering typed accessors that convert between names and constants.
 */
package com.garlevio.dsapi.v1.type

data class DsApiUserDefaults(
    @JvmField var defaultPostState: String? = null,
    @JvmField var defaultPostApprovalState: String? = null,
    @JvmField var defaultPostShowInternalDiscussions: Boolean = false,
    @JvmField var defaultPostShowCreatorInfo: Boolean = false,
    @JvmField var defaultPostShowCreatorComments: Boolean = false
) {
    /**
     * Matches by exact, case-sensitive constant name; a null or unrecognised stored string yields
     * null rather than an error.
     */
    fun getDefaultPostState(): DsApiEnums.PostSharingStateEnum? =
        DsApiEnums.PostSharingStateEnum.values().firstOrNull { it.name == defaultPostState }

    /**
     * Stores the constant's name, or null for null, so the getter returns the same constant.
     */
    fun setDefaultPostState(postSharingState: DsApiEnums.PostSharingStateEnum?) {
        defaultPostState = postSharingState?.name
    }

    fun getDefaultPostApprovalState(): DsApiEnums.ApprovalStateEnum? =
        DsApiEnums.ApprovalStateEnum.values().firstOrNull { it.name == defaultPostApprovalState }

    fun setDefaultPostApprovalState(approvalState: DsApiEnums.ApprovalStateEnum?) {
        defaultPostApprovalState = approvalState?.name
    }
}
