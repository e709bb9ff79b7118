/*
 * Maps each ActivityTarget to a class under the app package and opens it. When the class is a
 * DialogFragment and the caller is a FragmentActivity, it is shown as a dialog over the caller;
 * otherwise it is started with an Intent. Each activity owns one navigator and passes it lifecycle
 * calls. Only onActivityCreated acts: it sends a non-public screen back to Main in a fresh task
 * when no session exists, and sets the flag the activity reads through shouldAbort.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import api.SessionManager;

/**
 * The app's router, from a target to the activity that shows it, and the startup check of each
 * activity: a screen that needs a signed-in member, opened without one, sends the user back to
 * the start instead.
 */
public class ActivityNavigator {
    /**
     * Prefix joined to each relative class name in ActivityTarget and to the extra keys this class
     * builds.
     */
    private static final String PACKAGE = "com.garlevio.android.voicestorm.";
    /**
     * Holds an ActivityTarget name. handleHomeUp turns it back with valueOf, which throws on a
     * string that is not a constant name.
     */
    private static final String EXTRA_HOME_UP = PACKAGE + "HomeUpActivity";

    /**
     * Each target names its activity class; a target whose screen is not in this build names
     * none.
     */
    public enum ActivityTarget {
        /**
         * The true flag marks screens that open without a signed-in member. Several targets share
         * one class: Home, Feed, Notifications and Messaging all name feed.HomeActivity.
         */
        Main("activity.MainActivity", true),
        Login("login.LoginActivity", true),
        Home("feed.HomeActivity"),
        Feed("feed.HomeActivity"),
        Notifications("feed.HomeActivity"),
        Messaging("feed.HomeActivity"),
        MemberUsageCompliance("MUCActivity", true),
        Debug("debug.DebugActivity", true),
        PublicFeed("publicfeed.PublicFeedActivity", true),
        Divisions("DivisionsActivity"),
        NoInternet("activity.NoInternetConnectionActivity"),
        BroadcastPopup("broadcast.BroadcastPopupActivity"),
        ViewBroadcastDetail("broadcast.ViewBroadcastDetailActivity"),
        ManagerBroadcastReportStats("broadcast.ManagerBroadcastReportStatsActivity"),
        ViewNewsletter("activity.NewsletterActivity"),
        ViewDiscussions("discussions.ViewDiscussionsActivity"),
        ViewDiscussionCommentLikes("discussions.ViewDiscussionCommentLikesActivity"),
        CustomPage("custompage.CustomPageActivity"),
        ConversationMessageList("messaging.ConversationMessageListActivity"),
        NewMessage("messaging.NewMessageActivity"),
        Invite("contacts.InviteActivity"),
        InviteContacts("contacts.ContactsActivity"),
        MyShares("shares.SharesViewActivity"),
        SubmittedPost("approved.ApprovedPostActivity"),
        SubmitPost("submit.SubmitPostActivity"),
        AllLeaderboards("leaderboard.LeaderBoardListActivity"),
        Leaderboard("leaderboard.LeaderBoardRankActivity"),
        Settings("settings.SettingsActivity"),
        EmailSetting("settings.EmailSettingActivity"),
        DisplayLanguage("settings.DisplayLanguageActivity"),
        ViewPostFull("viewpost.ViewPostFullActivity"),
        PublicPostFull("publicfeed.PublicPostFullActivity", true),
        AddChannel("channel.AddChannelActivity"),
        ManageFeedActivity("subscriptions.ManageFeedActivity"),
        Channels("channel.ChannelsActivity"),
        Categories("categories.CategoriesActivity"),
        Bookmark("bookmarks.BookmarkActivity"),
        Terms("activity.TermsDialogFragment"),
        About("activity.AboutDialogFragment"),
        SurveyQuestion("survey.SurveyQuestionsActivity"),
        SharePostV8("sharepost.SharePostActivity"),
        ShareMore("sharepost.ShareMoreActivity"),
        Profile("profile.ProfileActivity"),
        ProfileEdit("profile.edit.ProfileEditActivity"),
        ManagerBroadcast("broadcast.ManagerBroadcastActivity"),
        ManagerBroadcastReport("broadcast.ManagerBroadcastReportActivity"),
        BroadcastCompose("broadcast.BroadcastComposeActivity"),
        ImageCrop("crop.ImageCropActivity"),
        FeedList("feed.FeedListActivity"),
        /**
         * With no class name, start logs and returns, while createIntent throws.
         */
        CommunityCode(null),
        Accounts(null),
        UserDirectory("directory.UserDirectoryActivity");

        private final String className;
        private final boolean isPublic;

        ActivityTarget(String className) {
            this(className, false);
        }

        ActivityTarget(String className, boolean isPublic) {
            // For example, "feed.HomeActivity" becomes
            // "com.garlevio.android.voicestorm.feed.HomeActivity"; null stays null.
            this.className = className != null ? PACKAGE + className : null;
            this.isPublic = isPublic;
        }
    }

    private final Activity activity;
    /**
     * Set only by onActivityCreated when it redirects, and never cleared.
     */
    private boolean aborted;

    public ActivityNavigator(Activity activity) {
        this.activity = activity;
    }

    public static Intent createIntent(Context context, ActivityTarget target, @Nullable Bundle args, @Nullable Integer flags) {
        // start returns quietly for such a target, but this method must return an Intent, so it
        // throws.
        if (target.className == null) {
            throw new IllegalStateException("No screen for " + target + " in this build");
        }
        Intent intent = new Intent().setClassName(context, target.className);
        if (args != null) {
            intent.putExtras(args);
        }
        if (flags != null) {
            intent.addFlags(flags);
        }
        // A context that is not an activity, such as the application, needs a new task to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * A screen opened from a notification (its arguments name it) marks that notification read on
     * the platform, once: the id is taken out of the arguments.
     */
    public static void processArguments(@Nullable Bundle args) {
        // A missing bundle, a missing key and an id of 0 or less all end here without a request.
        long notificationId = args == null ? 0 : args.getLong("com.garlevio.android.voicestorm.NotificationId", 0);
        if (notificationId <= 0) {
            return;
        }
        args.remove("com.garlevio.android.voicestorm.NotificationId");
        // The task overrides only request, so nothing here reacts to the result.
        com.garlevio.android.voicestorm.VoiceStormApp.getInstance().getAppComponent().execute(
                new com.garlevio.android.voicestorm.ApiTask<com.garlevio.dsapi.v1.type.DsApiSuccess>() {
                    @Override
                    public com.garlevio.dsapi.v1.DsApiResponse<com.garlevio.dsapi.v1.type.DsApiSuccess> request() {
                        return api.ApiClient.markNotificationRead(java.util.Collections.singletonList(notificationId));
                    }
                });
    }

    public static void start(Context context, ActivityTarget target) {
        start(context, target, null, null);
    }

    public static void start(Context context, ActivityTarget target, @Nullable Bundle args) {
        start(context, target, args, null);
    }

    public static void start(Context context, ActivityTarget target, @Nullable Bundle args, @Nullable Integer flags) {
        if (target.className == null) {
            // the screen is not part of this build: the tap does nothing
            android.util.Log.w("ActivityNavigator", "No screen for " + target + " in this build");
            return;
        }
        // Dialog targets are tried first. Any other class, or a caller that is not a
        // FragmentActivity, falls through to startActivity.
        if (showDialog(context, target, args)) {
            return;
        }
        context.startActivity(createIntent(context, target, args, flags));
    }

    /**
     * A target whose screen is a dialog (About, Terms) shows over the activity that asks for it.
     */
    private static boolean showDialog(Context context, ActivityTarget target, @Nullable Bundle args) {
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        try {
            // Reflection on the class name decides. A class that cannot be found gives false, and
            // start then builds an Intent for it.
            Class<?> screen = Class.forName(target.className);
            if (!DialogFragment.class.isAssignableFrom(screen)) {
                return false;
            }
            // Needs an accessible no-argument constructor. Otherwise a
            // ReflectiveOperationException leads to the Intent path.
            DialogFragment dialog = (DialogFragment) screen.getDeclaredConstructor().newInstance();
            dialog.setArguments(args);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), screen.getName() + ".FRAGMENT_TAG");
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Up from a screen opened with HomeUpActivity returns to that screen (on top of its task):
     * true when it did, false when the intent names none.
     */
    public static boolean handleHomeUp(Activity activity, Intent intent) {
        if (!isHomeUpIntent(activity, intent)) {
            return false;
        }
        ActivityTarget target = ActivityTarget.valueOf(intent.getStringExtra(EXTRA_HOME_UP));
        // The whole extras bundle, including the home-up extra, goes to the target. CLEAR_TOP with
        // SINGLE_TOP reuses an instance already in the task and drops the screens above it.
        start(activity, target, intent.getExtras(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // This screen is finished as well, so it is left whether or not CLEAR_TOP found an
        // instance to return to.
        activity.finish();
        return true;
    }

    /**
     * The member's profile.
     */
    public static void openProfile(Context context, long userId) {
        Bundle args = new Bundle();
        // The key is "com.garlevio.android.voicestorm.UserId", the prefix joined to UserId.
        args.putLong(PACKAGE + "UserId", userId);
        start(context, ActivityTarget.Profile, args);
    }

    /**
     * True for an intent that names the screen Up returns to.
     */
    public static boolean isHomeUpIntent(Context context, Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_HOME_UP);
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    private boolean isPublic() {
        for (ActivityTarget target : ActivityTarget.values()) {
            // Compares the running class's full name with each public target. A subclass of a
            // public screen has another name, so it counts as not public.
            if (target.isPublic && activity.getClass().getName().equals(target.className)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityCreated() {
        // Public screens skip the session check; for example, LoginActivity matches Login and
        // stays open.
        if (!isPublic() && !SessionManager.getInstance(activity).isLoggedIn()) {
            aborted = true;
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the screen
            // being left.
            start(activity, ActivityTarget.Main, null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // finish does not stop the caller's onCreate, which is why aborted is recorded for
            // shouldAbort.
            activity.finish();
        }
    }

    /**
     * True when onActivityCreated sent the user back to the start: the activity must skip its
     * own setup.
     */
    public boolean shouldAbort() {
        return aborted;
    }

    /** shouldAbort, as the public feed asks it. */
    public boolean shouldExit() {
        return shouldAbort();
    }

    /**
     * Hooks with no work; AccentlessActivity calls them after each matching super call.
     */
    public void onActivityStarted() {
    }

    public void onActivityResumed() {
    }

    public void onActivityStopped() {
    }

    public void onActivityDestroyed() {
    }
}
