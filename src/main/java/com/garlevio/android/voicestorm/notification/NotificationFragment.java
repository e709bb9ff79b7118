/*
 * Binds a notification list and a loading/message state to the view, then asks the task helper for
 * the first page of this list's notifications. Answers come back through the PostRepository
 * listener callbacks, which the fragment joins in onCreateView and leaves in onDestroyView; each
 * callback ignores answers tagged with another list's id. The adapter holds a copy of the received
 * notifications and builds each row's text through describe and its styling from the read date. A
 * tap goes to onNotificationClicked, which marks the item read and opens a screen chosen by
 * notification type.
 */
package com.garlevio.android.voicestorm.notification;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.NotificationListBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCursors;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserNotification;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Notifications tab: the member's notifications, unread ones marked; a tap marks one read and
 * opens what it points to.
 */
public class NotificationFragment extends HelperFragment implements PostRepository.NotificationListener {
    /** The id of this list's fetches, so that its answers are told from other lists'. */
    static final int FEED_ID = 6463;

    /** What the list's frame shows: loading, or a message in place of the list. */
    public static class NotificationState {
        /**
         * Starts true so the frame shows loading before the first answer arrives.
         */
        public final ObservableBoolean loading = new ObservableBoolean(true);
        /**
         * Null while the list itself should show; set to the empty-list or error text otherwise.
         */
        public final ObservableField<String> message = new ObservableField<>();
    }

    /**
     * Both are created with the fragment, not the view, so they keep their values when the view is
     * destroyed and rebuilt.
     */
    private final NotificationState state = new NotificationState();
    private final NotificationAdapter adapter = new NotificationAdapter();
    private NotificationListBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = NotificationListBinding.inflate(inflater, container, false);
        // The layout observes the state's observable fields, so setting them later updates the
        // view without further calls here.
        binding.setState(state);
        binding.notificationList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.notificationList.setAdapter(adapter);
        PostRepository.registerListener(this);
        // Set again because the state outlives the view: on a rebuilt view it may still be false
        // from the last answer.
        state.loading.set(true);
        NotificationTaskFragment.fetchNotifications(getContext(), FEED_ID);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        PostRepository.unregisterListener(this);
        super.onDestroyView();
    }

    @Override
    protected void onActive() {
        super.onActive();
        if (getHostActivity() != null) {
            getHostActivity().setTitle(R.string.navigation_item_notifications);
        }
    }

    @Override
    public void onNotificationsReceived(List<DsApiUserNotification> notifications, DsApiCursors cursors, int feedId) {
        // Other lists share these callbacks, so only answers for FEED_ID are applied; the binding
        // check skips answers while no view exists.
        if (feedId != FEED_ID || binding == null) {
            return;
        }
        state.loading.set(false);
        adapter.setItems(notifications);
        // Clearing the message to null removes an earlier empty or error text once items exist.
        state.message.set(notifications.isEmpty() ? getString(R.string.notifications_empty) : null);
    }

    @Override
    public void onNotificationAction(DsApiUserNotification notification, int actionResult, Bundle data) {
        // Rebinds every row so bold type and the unread mark are recomputed from each
        // notification's current read date after an action on it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNotificationUpdated(PostRepository.NotificationUpdate notificationUpdate, int postId) {
    }

    @Override
    public void onTaskResult(DsApiResponse response, int feedId, Object tag) {
        if (feedId != FEED_ID || binding == null) {
            return;
        }
        state.loading.set(false);
        // The error text replaces the list only when nothing is shown, so a list loaded earlier
        // stays visible after a failed fetch.
        if (adapter.getItemCount() == 0) {
            state.message.set(getString(R.string.notifications_error));
        }
        handleApiErrors(false, null, null, response.error);
    }

    /** Marks the notification read and opens what it points to. */
    private void onNotificationClicked(DsApiUserNotification notification) {
        // A null read date means unread; items already read are not sent to be marked again.
        if (notification.groupedReadDate == null) {
            NotificationTaskFragment.markRead(notification);
        }
        DsApiEnums.NotificationEventType type = notification.getNotificationType();
        // With no type the item is still marked read above, but nothing opens.
        if (type == null) {
            return;
        }
        // The first of the grouped notification ids, or 0 when there are none; only the broadcast
        // screen receives it.
        long notificationId = notification.notificationIds == null || notification.notificationIds.isEmpty()
                ? 0 : notification.notificationIds.get(0);
        // Reply, like and mention notifications all open the discussion of their post; award,
        // activity, workflow and any other types open nothing.
        switch (type) {
            case Broadcast:
                ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ViewBroadcastDetail, BundleBuilder.create()
                        .putLong("com.garlevio.android.voicestorm.BroadcastId", notification.broadcast.broadcastId)
                        .putLong("com.garlevio.android.voicestorm.NotificationId", notificationId)
                        .build());
                break;
            case ReplyToComment:
                openDiscussion(notification.replyToComment.postId);
                break;
            case LikeOnComment:
                openDiscussion(notification.likeOnComment.postId);
                break;
            case UserMentioned:
                openDiscussion(notification.mention.postId);
                break;
            case PostApproved:
                ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ViewPostFull, BundleBuilder.create()
                        .putString("com.garlevio.android.voicestorm.PostId", notification.postApproved.postId)
                        .build());
                break;
            default:
                break;
        }
    }

    private void openDiscussion(String postId) {
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ViewDiscussions, BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .build());
    }

    /** The line that tells what the notification is about. */
    private String describe(DsApiUserNotification notification) {
        // Without a type the row shows an empty line.
        DsApiEnums.NotificationEventType type = notification.getNotificationType();
        if (type == null) {
            return "";
        }
        // Each case reads the sub-object that matches the type, such as broadcast for Broadcast;
        // types with no case also show an empty line.
        switch (type) {
            case Broadcast:
                return notification.broadcast.headline;
            case ReplyToComment:
                return getString(R.string.notification_reply_to_comment, nameOf(notification.replyToComment.user));
            case LikeOnComment:
                return getString(R.string.notification_like_on_comment, nameOf(notification.likeOnComment.user));
            case UserMentioned:
                return getString(R.string.notification_user_mentioned, nameOf(notification.mention.user));
            case PostApproved:
                return getString(R.string.notification_post_approved, notification.postApproved.title);
            case AwardEarned:
                return getString(R.string.notification_award_earned, notification.awardEarned.title);
            case Activity:
                return notification.activity.title;
            case WorkflowNotification:
                return notification.workflowNotificationDisplay.title;
            default:
                return "";
        }
    }

    private String nameOf(DsApiUserOverview user) {
        // Falls back to a generic someone string when the user or their display name is missing.
        return user != null && user.displayName != null ? user.displayName : getString(R.string.notification_someone);
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
        /**
         * A copy of the last received notifications; setItems replaces it whole.
         */
        private final List<DsApiUserNotification> items = new ArrayList<>();

        class Holder extends RecyclerView.ViewHolder {
            final TextView text;
            final View unreadMark;

            Holder(View view) {
                super(view);
                // The two views are looked up once per holder, not on every bind.
                text = view.findViewById(R.id.notification_item_text);
                unreadMark = view.findViewById(R.id.notification_item_unread);
            }
        }

        void setItems(List<DsApiUserNotification> notifications) {
            items.clear();
            items.addAll(notifications);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            DsApiUserNotification notification = items.get(position);
            // A null grouped read date marks the item unread: bold text and a visible mark.
            boolean unread = notification.groupedReadDate == null;
            holder.text.setText(describe(notification));
            holder.text.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows stay
            // aligned.
            holder.unreadMark.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            // Set on every bind so a recycled row opens the notification it now shows, not the one
            // it showed before.
            holder.itemView.setOnClickListener(v -> onNotificationClicked(notification));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
