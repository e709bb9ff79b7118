/*
 * Models one community post as a mutable record. It holds content, media, links, survey, sharing
 * texts and limits, statistics, and flags for the member's own likes, comments, shares and
 * bookmarks. Five fields hold enum names as strings: postType, liveStreamState, displayMode,
 * postBylineType and approvalState. Each has a get/set pair that looks up or writes the matching
 * DsApiEnums constant. The getters return null whenever the stored text is missing or not an exact
 * constant name, so callers branching on them need a null case. Referenced types such as
 * DsApiSurveyWithAnswers, DsApiUserShareInfo and DsApiScheduledShare carry the remaining detail.
 */
package com.garlevio.dsapi.v1.type

import java.util.Date

/**
 * A post of the community: an article, link, image, video, document, survey or event, with its sharing texts and the member's own activity on it.
 */
data class DsApiPost(
    @JvmField var postId: String? = null,
    @JvmField var title: String? = null,
    @JvmField var description: String? = null,
    @JvmField var content: String? = null,
    @JvmField var tagLine: String? = null,
    @JvmField var permaLink: String? = null,
    @JvmField var cleanPermaLink: String? = null,
    @JvmField var provider: String? = null,
    @JvmField var author: DsApiPostAuthor? = null,
    @JvmField var categories: List<DsApiCategory>? = null,
    @JvmField var creatorComments: String? = null,
    @JvmField var creatorInfo: DsApiUserOverview? = null,
    @JvmField var documents: List<DsApiDocumentInfo>? = null,
    @JvmField var imageGallery: List<DsApiImageInfo>? = null,
    @JvmField var images: Map<String, DsApiImageInfo>? = null,
    @JvmField var links: List<DsApiPostLinkInfo>? = null,
    @JvmField var media: DsApiPostMedia? = null,
    @JvmField var socialComments: List<DsApiDiscussionComment>? = null,
    @JvmField var survey: DsApiSurveyWithAnswers? = null,
    @JvmField var surveyId: Long = 0,
    @JvmField var userShareInfo: DsApiUserShareInfo? = null,
    @JvmField var statistics: DsApiPostStatistics? = null,
    @JvmField var shares: List<DsApiScheduledShare>? = null,
    @JvmField var eventStartDate: Date? = null,
    @JvmField var publishDate: Date? = null,
    @JvmField var startDate: Date? = null,
    @JvmField var internalDiscussionsEnabled: Boolean = false,
    @JvmField var isBookmarkedByUser: Boolean = false,
    @JvmField var isCommentedByUser: Boolean = false,
    @JvmField var isLikedByUser: Boolean = false,
    @JvmField var isLiveStream: Boolean = false,
    @JvmField var isSharedByUser: Boolean = false,
    @JvmField var isSocialPost: Boolean = false,
    @JvmField var pinned: Boolean = false,
    @JvmField var sharable: Boolean = false,
    @JvmField var shareImagesOnly: Boolean = false,
    @JvmField var userShareable: Boolean = false,
    @JvmField var userLikeable: Boolean = false,
    @JvmField var userCommentable: Boolean = false,
    @JvmField var sharePoints: Long = 0,
    @JvmField var shareCommentRules: List<DsApiPostShareCommentRules>? = null,
    @JvmField var suggestedShareText: String? = null,
    @JvmField var suggestedShareTextList: List<String>? = null,
    @JvmField var shortSuggestedShareText: String? = null,
    @JvmField var shortSuggestedShareTextList: List<String>? = null,
    @JvmField var postType: String? = null,
    @JvmField var liveStreamState: String? = null,
    @JvmField var displayMode: String? = null,
    @JvmField var postBylineType: String? = null,
    @JvmField var approvalState: String? = null,
    @JvmField var categoryId: Long = 0
) {
    // Maps postType by exact name: "Survey" gives Survey, while "survey" or an unknown type gives
    // null.
    fun getPostType(): DsApiEnums.ArticleTypeEnum? =
        DsApiEnums.ArticleTypeEnum.values().firstOrNull { it.name == postType }

    // Writes the constant's name; null clears postType rather than storing a default.
    fun setPostType(value: DsApiEnums.ArticleTypeEnum?) {
        postType = value?.name
    }

    // Returns Scheduled, Running or Ended, or null when liveStreamState is absent or spelled
    // differently.
    fun getLiveStreamState(): DsApiEnums.LiveStreamStateEnum? =
        DsApiEnums.LiveStreamStateEnum.values().firstOrNull { it.name == liveStreamState }

    fun setLiveStreamState(value: DsApiEnums.LiveStreamStateEnum?) {
        liveStreamState = value?.name
    }

    // DisplayInApp or OpenExternally by exact name, null otherwise, so a caller needs its own
    // fallback.
    fun getDisplayMode(): DsApiEnums.DisplayModeEnum? =
        DsApiEnums.DisplayModeEnum.values().firstOrNull { it.name == displayMode }

    fun setDisplayMode(value: DsApiEnums.DisplayModeEnum?) {
        displayMode = value?.name
    }

    // Author, Creator or Hidden from postBylineType; a null result means the byline type is absent
    // or unrecognised.
    fun getPostBylineType(): DsApiEnums.ArticleBylineTypeEnum? =
        DsApiEnums.ArticleBylineTypeEnum.values().firstOrNull { it.name == postBylineType }

    fun setPostBylineType(value: DsApiEnums.ArticleBylineTypeEnum?) {
        postBylineType = value?.name
    }

    // Pending, Approved, Rejected or Excluded; each call scans the constants afresh, so nothing is
    // cached between reads.
    fun getApprovalState(): DsApiEnums.ApprovalStateEnum? =
        DsApiEnums.ApprovalStateEnum.values().firstOrNull { it.name == approvalState }

    fun setApprovalState(value: DsApiEnums.ApprovalStateEnum?) {
        approvalState = value?.name
    }
}
