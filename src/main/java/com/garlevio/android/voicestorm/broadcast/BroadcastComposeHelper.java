/*
 * Moves a broadcast being composed from the recipient choice to the compose screen and words the
 * "To", "Divisions" and "Recipients" summaries. It also holds PostBroadcastParams, the one object
 * every compose step fills in. Each step takes the params from its fragment's arguments and passes
 * them on to the next. Recipient names in summaries come from PostRepository's cache of recent
 * search results, keyed by the id as text. Ids missing from that cache are left out.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.style.StyleSpan;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.swkaleidoscope.R;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import api.SessionManager;

/**
 * The steps of composing a broadcast share one PostBroadcastParams, handed from screen to screen
 * in the fragments' arguments; this class ends the recipient steps and words their summaries.
 */
public final class BroadcastComposeHelper {
    /**
     * Bundle keys under which compose params are kept.
     */
    public static final String BUNDLE_PARAMS = "com.garlevio.android.voicestorm.broadcast.BUNDLE_PARAMS";
    public static final String BUNDLE_POST_PARAMS = "com.garlevio.android.voicestorm.broadcast.BUNDLE_POST_PARAMS";
    public static final String ARG_POST_BROADCAST_PARAMS = "com.garlevio.android.voicestorm.broadcast.ARG_POST_BROADCAST_PARAMS";

    /**
     * Only static helpers; never instantiated.
     */
    private BroadcastComposeHelper() {
    }

    /**
     * The recipients are chosen: the compose screen follows, on the back stack so Back returns to
     * the choice. Choosing all members of the divisions drops any organizational reach.
     */
    public static void finishSelection(HelperActivity activity, boolean allMembers, PostBroadcastParams params) {
        // With all members chosen, the organizational reach is cleared, so fillPreview falls
        // through to recipients or divisions.
        if (allMembers) {
            params.organizationalSearchType = null;
        }
        // Replacing the container and adding to the back stack lets Back return to the recipient
        // choice with its state.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .replace(R.id.container, BroadcastComposeFragment.newInstance(params))
                .addToBackStack(BroadcastComposeFragment.TAG)
                .commit();
    }

    /** "To: " and the chosen reach (organization, divisions, recipients); null when none is chosen. */
    @Nullable
    public static ComposePreview fillPreview(Context context, ComposePreview preview, PostBroadcastParams params) {
        // Precedence: an organizational reach is shown first, then individual recipients, then
        // divisions. Only the first that applies is used.
        if (params.organizationalSearchType != null) {
            bold(context, preview, R.string.broadcast_compose_to_prefix);
            preview.append(context.getString(organizationText(params)));
            // The manager's name is added only for a positive managerId whose search result is
            // still cached. For example: "To: Direct reports (name)".
            if (params.managerId > 0 && PostRepository.getRecentResult(String.valueOf(params.managerId)) != null) {
                preview.append(" (").append(PostRepository.getRecentResult(String.valueOf(params.managerId)).name).append(")");
            }
            return preview;
        }
        if (params.hasRecipients()) {
            List<DsApiTypeAheadResult> picked = new ArrayList<>();
            // User, group and tag ids are all looked up the same way; an id not found in the cache
            // is skipped, not shown as unknown.
            for (long id : params.allRecipientIds()) {
                DsApiTypeAheadResult result = PostRepository.getRecentResult(String.valueOf(id));
                if (result != null) {
                    picked.add(result);
                }
            }
            // buildRecipientsText clears the preview first, so anything already in it is lost on
            // this branch.
            return buildRecipientsText(context, preview, picked);
        }
        if (params.hasDivisions()) {
            return buildDivisionsText(context, preview, PostRepository.getDivisions(params.divisionIds));
        }
        return null;
    }

    private static int organizationText(PostBroadcastParams params) {
        // valueOf needs organizationalSearchType to be the exact name of an enum constant and
        // throws IllegalArgumentException otherwise. Constants other than DirectReports and
        // ExtendedReports fall back to the organization text.
        switch (DsApiEnums.OrganizationalSearchTypeEnum.valueOf(params.organizationalSearchType)) {
            case DirectReports:
                return R.string.broadcast_select_direct_reports;
            case ExtendedReports:
                return R.string.broadcast_select_extended_reports;
            default:
                return R.string.broadcast_select_organization;
        }
    }

    /** "Divisions: " and the names, or all members when none is chosen. */
    public static ComposePreview buildDivisionsText(Context context, ComposePreview preview, List<DsApiDivision> divisions) {
        bold(context, preview, R.string.broadcast_compose_divisions_prefix);
        // A null or empty list reads as "all divisions", matching a broadcast that reaches
        // everyone.
        if (divisions == null || divisions.isEmpty()) {
            return preview.append(context.getString(R.string.broadcast_compose_all_divisions));
        }
        // Names are joined with ", ": divisions A and B give "Divisions: A, B". This method
        // appends to whatever text the preview already holds.
        for (int i = 0; i < divisions.size(); i++) {
            preview.append(i == 0 ? "" : ", ").append(divisions.get(i).name);
        }
        return preview;
    }

    /** The division summary shown while choosing: starts again from empty text each time. */
    public static ComposePreview buildDivisionsPreview(Context context, ComposePreview preview, List<DsApiDivision> divisions) {
        return buildDivisionsText(context, preview.clear(), divisions);
    }

    /** "Recipients: " and the names picked so far (starts again from empty text each time). */
    public static ComposePreview buildRecipientsText(Context context, ComposePreview preview, @Nullable List<DsApiTypeAheadResult> picked) {
        // The summary starts again from empty text on each call, so repeated picks don't pile up.
        preview.clear();
        bold(context, preview, R.string.broadcast_compose_recipients_prefix);
        if (picked == null || picked.isEmpty()) {
            return preview.append(context.getString(R.string.broadcast_compose_no_recipients));
        }
        for (int i = 0; i < picked.size(); i++) {
            preview.append(i == 0 ? "" : ", ").append(picked.get(i).name);
        }
        return preview;
    }

    private static void bold(Context context, ComposePreview preview, int textRes) {
        // The bold span covers the prefix and its trailing space, but not the names that follow.
        preview.startSpan(new StyleSpan(Typeface.BOLD)).append(context.getString(textRes)).append(" ").endSpan();
    }

    /**
     * What a broadcast is made of, filled in step by step. notificationChannels is indexed as the
     * channel screen lists them: 0 in-app, 1 email, 2 mobile, 3 Facebook Messenger, 4 SMS.
     */
    @Parcel
    public static class PostBroadcastParams {
        public String headline;
        public String body;
        public boolean requireAck;
        /**
         * Held as the enum's name so it parcels as a plain string; getPriority turns it back into
         * the enum.
         */
        public String priorityName = DsApiEnums.UserNotificationPriorityEnum.Normal.toString();
        /**
         * -1 is the starting sender id of new params.
         */
        public Long senderId = -1L;
        public Uri imageUri;
        public String postId;
        public Long broadcastId;
        /**
         * 0 means no manager; fillPreview adds a manager's name only for values above 0.
         */
        public long managerId;
        public String organizationalSearchType;
        public List<Long> userIds = new ArrayList<>();
        public List<Long> groupIds = new ArrayList<>();
        public List<Long> tagIds = new ArrayList<>();
        public List<Long> divisionIds = new ArrayList<>();
        /**
         * Only in-app is on by default; the array must keep five entries in this order.
         */
        public Boolean[] notificationChannels = {Boolean.TRUE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE};
        public Date scheduledDate;

        public PostBroadcastParams() {
        }

        /** Fresh params for a new compose, or a copy of the given ones. */
        public static PostBroadcastParams from(@Nullable PostBroadcastParams params) {
            // A copy, so changes made on a later screen don't reach the params still held by an
            // earlier one.
            return params == null ? new PostBroadcastParams() : copyOf(params);
        }

        public static PostBroadcastParams ensureNonNull(@Nullable PostBroadcastParams params) {
            return params == null ? new PostBroadcastParams() : params;
        }

        /**
         * The id lists and channel array are new containers. The Uri and the Date are the same
         * objects as in the original.
         */
        public static PostBroadcastParams copyOf(PostBroadcastParams other) {
            PostBroadcastParams copy = new PostBroadcastParams();
            copy.headline = other.headline;
            copy.body = other.body;
            copy.requireAck = other.requireAck;
            copy.priorityName = other.priorityName;
            copy.senderId = other.senderId;
            copy.imageUri = other.imageUri;
            copy.postId = other.postId;
            copy.broadcastId = other.broadcastId;
            copy.managerId = other.managerId;
            copy.organizationalSearchType = other.organizationalSearchType;
            copy.userIds = new ArrayList<>(other.userIds);
            copy.groupIds = new ArrayList<>(other.groupIds);
            copy.tagIds = new ArrayList<>(other.tagIds);
            copy.divisionIds = new ArrayList<>(other.divisionIds);
            copy.notificationChannels = Arrays.copyOf(other.notificationChannels, other.notificationChannels.length);
            copy.scheduledDate = other.scheduledDate;
            return copy;
        }

        public DsApiEnums.UserNotificationPriorityEnum getPriority() {
            // A null name means Normal; any other name must match an enum constant, or valueOf
            // throws.
            return priorityName == null ? DsApiEnums.UserNotificationPriorityEnum.Normal
                    : DsApiEnums.UserNotificationPriorityEnum.valueOf(priorityName);
        }

        /** A manager without the right to edit broadcasts gets the short form (no options). */
        public boolean isLimitedMode() {
            // Read from the current session on every call, not stored in the params.
            return !SessionManager.getInstance().getCapabilities().editBroadcast;
        }

        public void addRecipient(DsApiTypeAheadResult result) {
            // Groups and tags get their own lists; every other result type counts as a user. Ids
            // are not checked for duplicates, so adding the same result twice lists it twice.
            DsApiEnums.SearchRequestResponseType type = result.getType();
            if (type == DsApiEnums.SearchRequestResponseType.Group) {
                groupIds.add(result.id);
            } else if (type == DsApiEnums.SearchRequestResponseType.Tag) {
                tagIds.add(result.id);
            } else {
                userIds.add(result.id);
            }
        }

        /**
         * Divisions and the organizational reach are kept; only users, groups and tags are
         * cleared.
         */
        public void clearRecipients() {
            userIds.clear();
            groupIds.clear();
            tagIds.clear();
        }

        List<Long> allRecipientIds() {
            // Users come first, then groups, then tags, and this is the order in which names
            // appear in the recipients summary.
            List<Long> ids = new ArrayList<>(userIds);
            ids.addAll(groupIds);
            ids.addAll(tagIds);
            return ids;
        }

        public int recipientCount() {
            return userIds.size() + groupIds.size() + tagIds.size();
        }

        public boolean hasUsers() {
            return !userIds.isEmpty();
        }

        public boolean hasGroups() {
            return !groupIds.isEmpty();
        }

        public boolean hasCategories() {
            return !tagIds.isEmpty();
        }

        /** Groups or tags narrow who gets it. */
        public boolean hasFilters() {
            // Users alone are not filters; only groups or tags count.
            return !groupIds.isEmpty() || !tagIds.isEmpty();
        }

        public boolean hasRecipients() {
            return recipientCount() > 0;
        }

        public boolean hasDivisions() {
            return !divisionIds.isEmpty();
        }
    }
}
