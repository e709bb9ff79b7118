/*
 * Registers every app layout once, in the static block, into three static maps: layout id to a
 * single-root binder, layout id to a merge binder, and root tag to layout id. getLayoutId turns a
 * root tag into an id. The two getDataBinder overloads turn an id into a binding: the one-view
 * overload reads the single-root map and the array overload reads the merge map. Nothing writes to
 * the maps after class loading, and a lookup that misses answers 0 or null instead of throwing.
 */
package androidx.databinding;

import android.view.View;

import app.binding.MainActivityBindingImpl;

import com.swkaleidoscope.R;

import java.util.HashMap;
import java.util.Map;

/**
 * What the data binding compiler would generate: maps the app's layouts (by id, and by the tag
 * `layout/<name>_0` on their roots) to their binding classes. DataBindingUtil creates it by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Builds the binding for a layout with one root view. A constructor reference fits when the
     * binding's constructor takes a component and a view; any other shape needs a lambda, as the
     * login footer entry shows.
     */
    private interface Binder {
        ViewDataBinding bind(DataBindingComponent component, View root);
    }

    /**
     * Single-root binders by layout id, read only by the one-view getDataBinder.
     */
    private static final Map<Integer, Binder> BINDERS = new HashMap<>();
    /**
     * Root tag to layout id for both kinds of layout, since add and addMerge both write here. A
     * second registration under the same name silently replaces the first id.
     */
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    /**
     * Writes one layout into two maps under two keys, so it resolves both from its id and from its
     * root tag.
     */
    private static void add(int layoutId, String name, Binder binder) {
        BINDERS.put(layoutId, binder);
        // Builds the tag from the name: for example "fragment_feed" becomes
        // "layout/fragment_feed_0". The name is passed by hand next to its R id, so it must match
        // the layout's file name exactly. If it does not, getLayoutId misses that tag and answers
        // 0, while lookups by id still work.
        LAYOUTS.put("layout/" + name + "_0", layoutId);
    }

    /** A binding of a merge layout, whose roots are the views the merge added to its parent. */
    private interface MergeBinder {
        ViewDataBinding bind(DataBindingComponent component, View[] roots);
    }

    /**
     * Kept apart from BINDERS so that each getDataBinder overload only returns the kind of binding
     * it can build. Asking the one-view overload for a merge layout, or the array overload for a
     * single-root one, gives null.
     */
    private static final Map<Integer, MergeBinder> MERGE_BINDERS = new HashMap<>();

    /**
     * Same as add, but for layouts whose binding is built from the array of roots.
     */
    private static void addMerge(int layoutId, String name, MergeBinder binder) {
        MERGE_BINDERS.put(layoutId, binder);
        LAYOUTS.put("layout/" + name + "_0", layoutId);
    }

    static {
        // Runs once, when the class is first loaded and before any lookup. A layout missing here
        // gets no binding from this mapper even though its R id exists. Each line pairs the id
        // with its name, and the name becomes the tag built in add.
        add(R.layout.activity_layout, "activity_layout", MainActivityBindingImpl::new);
        add(R.layout.item_post, "item_post", app.binding.PostViewBinding::new);
        add(R.layout.include_internal_discussion_header, "include_internal_discussion_header", app.binding.DiscussionHeaderBinding::new);
        add(R.layout.include_share_view, "include_share_view", app.binding.IncludeShareViewBinding::new);
        add(R.layout.item_media_view, "item_media_view", app.binding.MediaViewBinding::new);
        // Calls the class's static bind on the root and drops the component, so that the entry
        // still matches Binder's two-argument shape.
        add(R.layout.include_login_footer, "include_login_footer", (component, root) -> app.binding.LoginFooterBinding.bind(root));
        add(R.layout.fragment_login_sso, "fragment_login_sso", app.binding.LoginSsoBinding::new);
        add(R.layout.item_nav_menu_view, "item_nav_menu_view", app.binding.NavigationHeaderBindingImpl::new);
        add(R.layout.profile_community_header, "profile_community_header", app.binding.ProfileCommunityHeaderBindingImpl::new);
        add(R.layout.switch_community_item, "switch_community_item", app.binding.SwitchCommunityItemBindingImpl::new);
        add(R.layout.item_header, "item_header", app.binding.ItemHeaderBindingImpl::new);
        add(R.layout.item_custom_link, "item_custom_link", app.binding.ItemCustomLinkBindingImpl::new);
        add(R.layout.item_profile_community_nav_drawer_small, "item_profile_community_nav_drawer_small", app.binding.ProfileNavDrawerSmallBindingImpl::new);
        add(R.layout.item_quick_link, "item_quick_link", app.binding.QuickLinkItemBindingImpl::new);
        add(R.layout.fragment_notification, "fragment_notification", app.binding.NotificationListBindingImpl::new);
        add(R.layout.about_dialog, "about_dialog", app.binding.AboutDialogBindingImpl::new);
        add(R.layout.fragment_share_post_v8, "fragment_share_post_v8", app.binding.FragmentSharePostV8BindingImpl::new);
        add(R.layout.item_share_channel, "item_share_channel", app.binding.ItemShareChannelBindingImpl::new);
        add(R.layout.item_share_prompt, "item_share_prompt", app.binding.ItemSharePromptBindingImpl::new);
        add(R.layout.share_view, "share_view", app.binding.ShareViewBinding::new);
        add(R.layout.share_footer, "share_footer", app.binding.ShareFooterBinding::new);
        // Binding classes come from the app.binding, binding and databinding packages, so each
        // entry is written with its package.
        add(R.layout.channel_item, "channel_item", binding.ChannelItemBinding::new);
        add(R.layout.item_share_overview, "item_share_overview", binding.ItemShareOverviewBinding::new);
        add(R.layout.fragment_channels, "fragment_channels", app.binding.ChannelsBinding::new);
        add(R.layout.fragment_add_channel_picker, "fragment_add_channel_picker", app.binding.AddChannelPickerFragmentBindingImpl::new);
        add(R.layout.item_add_channel_picker, "item_add_channel_picker", app.binding.AddChannelPickerBindingImpl::new);
        add(R.layout.item_profile_leaderboard, "item_profile_leaderboard", app.binding.ProfileLeaderboardBindingImpl::new);
        add(R.layout.item_share_more, "item_share_more", app.binding.ShareMoreBindingImpl::new);
        add(R.layout.terms_dialog, "terms_dialog", app.binding.TermsDialogBindingImpl::new);
        add(R.layout.no_internet, "no_internet", app.binding.NoInternetBindingImpl::new);
        add(R.layout.item_language, "item_language", app.binding.LanguageItemBindingImpl::new);
        add(R.layout.fragment_language_selection, "fragment_language_selection", app.binding.LanguageSelectionFragmentBindingImpl::new);
        add(R.layout.item_award, "item_award", app.binding.AwardBinding::new);
        add(R.layout.item_branch, "item_branch", app.binding.BranchBinding::new);
        add(R.layout.item_channel_info, "item_channel_info", app.binding.ChannelInfoBinding::new);
        add(R.layout.fragment_cropper, "fragment_cropper", app.binding.CropperBinding::new);
        add(R.layout.view_custom_page, "view_custom_page", app.binding.CustomPageBinding::new);
        add(R.layout.item_custom_page_top_posts, "item_custom_page_top_posts", app.binding.CustomPageTopPostsBindingImpl::new);
        add(R.layout.image_gallery_five, "image_gallery_five", app.binding.ImageGalleryFiveBinding::new);
        add(R.layout.image_gallery_three, "image_gallery_three", app.binding.ImageGalleryThreeBinding::new);
        add(R.layout.label_edit_text, "label_edit_text", app.binding.LabelEditTextBinding::new);
        add(R.layout.include_post_snippet_view, "include_post_snippet_view", app.binding.PostSnippetBinding::new);
        add(R.layout.fragment_broadcast_select_manager, "fragment_broadcast_select_manager", app.binding.ReportingManagerSearchBinding::new);
        add(R.layout.fragment_settings, "fragment_settings", app.binding.SettingsFragmentBinding::new);
        add(R.layout.item_share, "item_share", app.binding.ShareItemBinding::new);
        add(R.layout.item_submit_post_bar, "item_submit_post_bar", app.binding.SubmitPostBarBinding::new);
        add(R.layout.row_text, "row_text", app.binding.TextLabelBinding::new);
        add(R.layout.fragment_category_subscriptions, "fragment_category_subscriptions", app.binding.CategorySubscriptionsBinding::new);
        add(R.layout.fragment_divisions, "fragment_divisions", app.binding.DivisionsBinding::new);
        add(R.layout.fragment_profile_edit, "fragment_profile_edit", databinding.ProfileEditBinding::new);
        add(R.layout.fragment_profile, "fragment_profile", app.binding.ProfileBinding::new);
        add(R.layout.fragment_submit_list, "fragment_submit_list", app.binding.FragmentSubmitListBindingImpl::new);
        add(R.layout.fragment_submit_preview, "fragment_submit_preview", app.binding.PostPreviewBinding::new);
        add(R.layout.item_submit_title, "item_submit_title", app.binding.SubmitTitleItemBinding::new);
        add(R.layout.item_submit_category_list, "item_submit_category_list", app.binding.SubmitCategoryItemBindingImpl::new);
        add(R.layout.fragment_edit_description, "fragment_edit_description", binding.EditDescriptionBinding::new);
        add(R.layout.fragment_submit_category_bottom, "fragment_submit_category_bottom", binding.SubmitCategoryBottomBinding::new);
        add(R.layout.item_category_select, "item_category_select", app.binding.CategorySelectItemBinding::new);
        add(R.layout.item_carousel_post, "item_carousel_post", app.binding.CarouselPostItemBindingImpl::new);
        add(R.layout.controller_view_discussion_comments, "controller_view_discussion_comments", app.binding.DiscussionCommentsBindingImpl::new);
        add(R.layout.fragment_feed, "fragment_feed", app.binding.FeedBindingImpl::new);
        add(R.layout.fragment_email_setting, "fragment_email_setting", app.binding.FragmentEmailSettingBindingImpl::new);
        add(R.layout.fragment_broadcast_select_recipients, "fragment_broadcast_select_recipients", app.binding.SelectRecipientsBindingImpl::new);
        add(R.layout.fragment_manager_broadcast, "fragment_manager_broadcast", app.binding.BroadcastManagerBinding::new);
        add(R.layout.fragment_manager_broadcast_report_stats, "fragment_manager_broadcast_report_stats", app.binding.BroadcastReportStatsBindingImpl::new);
        add(R.layout.fragment_public_news_feed, "fragment_public_news_feed", app.binding.PublicNewsFeedBindingImpl::new);
        add(R.layout.submit_search_fragment, "submit_search_fragment", app.binding.SubmitSearchFragmentBinding::new);
        add(R.layout.fragment_invite, "fragment_invite", binding.InviteFragmentBinding::new);
        add(R.layout.fragment_invited_contacts, "fragment_invited_contacts", binding.InvitedContactsFragmentBinding::new);
        add(R.layout.item_invited_contact, "item_invited_contact", binding.ContactItemBinding::new);
        add(R.layout.include_registration_header, "include_registration_header", app.binding.HeaderBinder::new);
        // Two different classes named LeaderboardItemBinding are registered on this line and the
        // next, one from each package; only the package prefix keeps them apart.
        add(R.layout.item_leaderboard, "item_leaderboard", app.binding.LeaderboardItemBinding::new);
        add(R.layout.item_leaderboard_summary, "item_leaderboard_summary", databinding.LeaderboardItemBinding::new);
        add(R.layout.fragment_leaderboard, "fragment_leaderboard", app.binding.LeaderboardFragmentBindingImpl::new);
        add(R.layout.fragment_user_directory, "fragment_user_directory", app.binding.FragmentUserDirectoryBindingImpl::new);
        add(R.layout.item_user_directory, "item_user_directory", app.binding.ItemUserDirectoryBindingImpl::new);
        add(R.layout.item_internal_discussion_comment, "item_internal_discussion_comment", app.binding.DiscussionItemBindingImpl::new);
        add(R.layout.fragment_discussion_comments, "fragment_discussion_comments", app.binding.DiscussionCommentsFragmentBinding::new);
        add(R.layout.fragment_comment_bar, "fragment_comment_bar", app.binding.RichCommentEditorBindingImpl::new);
        add(R.layout.item_user, "item_user", binding.ItemUserBinding::new);
        add(R.layout.mention_item, "mention_item", binding.MentionItemBinding::new);
        add(R.layout.comment_likes, "comment_likes", binding.CommentLikesBinding::new);
        add(R.layout.activity_broadcast_popup, "activity_broadcast_popup", binding.ActivityBroadcastPopupBinding::new);
        add(R.layout.fragment_conversation_summary_list, "fragment_conversation_summary_list", databinding.FragmentConversationSummaryListBinding::new);
        add(R.layout.fragment_conversation_message_detail, "fragment_conversation_message_detail", databinding.ConversationMessageDetailBinding::new);
        add(R.layout.fragment_message_bar, "fragment_message_bar", databinding.FragmentMessageBarBinding::new);
        add(R.layout.fragment_survey_questions, "fragment_survey_questions", app.binding.SurveyQuestionsBinding::new);
        // The only merge layout, so MERGE_BINDERS holds one entry and only the array overload of
        // getDataBinder can build view_creator's binding.
        addMerge(R.layout.view_creator, "view_creator", app.binding.FeedPostedByBinding::new);
    }

    /**
     * Holds no state of its own: every instance reads the same static maps.
     */
    DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Looks up by id alone; the component and view go to the binder unchanged.
        Binder binder = BINDERS.get(layoutId);
        // An id not registered with add, view_creator's included, yields null rather than an
        // exception.
        return binder != null ? binder.bind(component, view) : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only view_creator's id is found here; any other id yields null.
        MergeBinder binder = MERGE_BINDERS.get(layoutId);
        return binder != null ? binder.bind(component, views) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null for an unknown tag, and also for a null tag, since HashMap accepts a null key and
        // none was stored.
        Integer layoutId = LAYOUTS.get(tag);
        // The null check must come before unboxing, because returning layoutId directly would
        // throw NullPointerException for an unknown tag. A tag with no layout answers 0.
        return layoutId != null ? layoutId : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
