/*
 * Groups every enumeration the API types use as nested enums of one holder class. The constant
 * names are the wire values. The model classes' getters find a constant only when its name matches
 * the received text exactly, and their setters write the name back unchanged. Renaming or
 * re-casing a constant therefore changes what is sent and stops received values from matching.
 * Adding a constant leaves existing data intact, since names that match nothing just read as null.
 */
package com.garlevio.dsapi.v1.type;

/**
 * The platform's enumerations. Model fields keep these as their constant names (Strings) and
 * expose typed getters; requests send the names as they are.
 */
public final class DsApiEnums {
    /**
     * Private so the class serves only as a namespace and is never instantiated.
     */
    private DsApiEnums() {}

    public enum ActivityActionEnum { Post, Comment, Like, Share, Login, Register }
    public enum AllowOrRequireEnum { Disabled, Allowed, Required }
    public enum ApprovalStateEnum { Pending, Approved, Rejected, Excluded }
    public enum ArticleBylineTypeEnum { Author, Creator, Hidden }
    public enum ArticleTypeEnum { Text, Link, Image, Video, Document, Survey, Event, Social }
    public enum AwardIconEnum { Star, Trophy, Medal, Ribbon }
    public enum BookmarkTypeEnum { Post }
    /**
     * Constant names mix network names and Native variants; each must keep the exact spelling the
     * platform uses, or lookups of it return null.
     */
    public enum ChannelTypeEnum {
        None, Twitter, Facebook, LinkedIn, Instagram, InstagramBusiness, YouTube, FacebookPage,
        FacebookNative, TwitterNative, LinkedInNative, XingNative
    }
    /**
     * Read by DsApiDiscussionComment.getVisibilityStatus; its name lacks the Enum suffix most of
     * the other types carry.
     */
    public enum CommentVisibilityStatus { Visible, BlockedByManager, MemberDeleted }
    public enum CommunityIncludesEnum { Info, Languages, Registration, Settings, Theme }
    public enum ConversationTypeEnum { MemberToMember, ManagerToMember }
    public enum CustomLinkTypeEnum { MobileMenu, QuickLinks }
    public enum DedicatedAreaEnum { MobileFeedShowcase, MobileHomeTab }
    public enum DisplayModeEnum { DisplayInApp, OpenExternally }
    public enum DurationEnum { Day, Week, Month, Year, AllTime }
    public enum EmailVisibilityEnum { Always, Managers, Never }
    public enum EnableSuggestedShareTextEnum { Disabled, EnabledAllChannels, EnabledAllExceptFacebook }
    public enum FeedCommentVisibilityStatusEnum { Everywhere, DiscussionOnly }
    public enum InviteLinkTypeEnum { Downloads, Registration }
    public enum LeaderboardPrivacySettingEnum { Public, Private }
    public enum LeaderboardRankingThresholdTypeEnum { Points, Rank }
    public enum LiveStreamStateEnum { Scheduled, Running, Ended }
    public enum MatchTypeEnum { PostTitle, PostDescription }
    public enum MediaViewEventTypeEnum { Play, Pause, Complete }
    /**
     * These three desktop-app enums have identical constants, yet they are separate types and
     * cannot be assigned to one another.
     */
    public enum MemberDesktopAppEnum { Disabled, Enabled }
    public enum MemberDesktopAppDownload { Disabled, Enabled }
    public enum MemberDesktopAppUpdates { Disabled, Enabled }
    public enum NotificationActionSource { Default }
    public enum NotificationEventType {
        Broadcast, LikeOnComment, ReplyToComment, PostApproved, Activity, UserMentioned,
        WorkflowNotification, AwardEarned
    }
    public enum OrganizationalSearchTypeEnum { DirectReports, ExtendedReports, FullOrganization }
    public enum PostSharingStateEnum { NotShared, Scheduled, Shared }
    public enum ProviderReactionTypeEnum { Comment, Like, Share }
    public enum RegistrationPrivacyTypeEnum { Public, Private }
    public enum ScheduleTypeEnum { Now, Manual, Auto }
    /**
     * SearchRequestResponseType and SearchRequestType share the same three names but are distinct
     * types, so converting between them has to go through the name, for example
     * SearchRequestType.valueOf(x.name()).
     */
    public enum SearchRequestResponseType { User, Group, Tag }
    public enum SearchRequestType { User, Group, Tag }
    public enum ShortUrlTypeEnum { CutAndPaste, Email, ShareSheet, Facebook, LinkedIn, Twitter, Xing }
    public enum SurveyStatusEnum { NotStarted, Started, Finished }
    public enum TrendingTypeEnum { MostShared, MostLiked, MostCommented, MostViewed }
    public enum UserActivityReasonEnum { Unknown, Organic, Notification, Broadcast, InvitationLink }
    public enum UserActivitySourceEnum { Android }
    public enum UserChannelStatusEnum { Active, AuthRequired }
    public enum UserDetailsTypeEnum { Email, Phone }
    public enum UserDirectorySearchType { StartsWith, Contains }
    /** Ordinal order matters: it indexes R.array.notification_priority. */
    public enum UserNotificationPriorityEnum { Normal, Low, Urgent }
    public enum UserNotificationState { New, Read, Acknowledged }
}
