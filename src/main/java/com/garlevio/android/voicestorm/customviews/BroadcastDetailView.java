/*
 * Shows one broadcast's detail: sender, sent date, priority, title, body, attachment,
 * call-to-action button, documents, reactions and, for post broadcasts, live-stream and schedule
 * data. bindBroadcast is the main entry point: it calls the individual setters in a fixed order,
 * then adds post-specific state and records a view event. The child views are looked up once in
 * onFinishInflate and kept in fields, so every setter assumes inflation has finished. Clicks on
 * the button, attachment and reactions come back through this view and are passed on to the single
 * BroadcastDetailListener, when one is set.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.binding.BroadcastAttachmentBinding;

import api.AppSession;
import api.ResponseUtils;

import com.garlevio.android.voicestorm.FullScreenChromeClient;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.viewpost.FullscreenImageActivity;
import com.garlevio.android.voicestorm.analytics.BroadcastViewed;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast;
import com.garlevio.android.voicestorm.notification.Notification;
import com.garlevio.android.voicestorm.viewpost.FullscreenWebViewActivity;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.List;

import session.PackageInfoUtils;

import tracking.Analytics;

import util.AvatarLoader;
import util.DateFormatter;
import util.StringUtils;
import util.ViewUtils;

/**
 * Broadcast detail part of the view.
 */
public class BroadcastDetailView extends LinearLayout implements View.OnClickListener, SocialReactionsView.OnClickReactionListener {

    /**
     * Receives CTA, attachment and share clicks; when it is null, those clicks are dropped.
     */
    BroadcastDetailListener eventListener;

    ViewGroup senderLayout;
    ImageView senderImage;
    TextView senderName;
    TextView sentDateView;
    ImageView priorityIcon;
    TextView actionCompleteText;
    TextView actionCompleteTextAlt;
    /**
     * Stays null in layout-editor mode, because onFinishInflate binds it only at runtime.
     */
    BroadcastAttachmentBinding attachmentBinding;
    DsButton watchLiveButton;
    TextView streamStatusView;
    TextView liveBadgeView;
    LinearLayout scheduledDateLayout;
    TextView scheduledMonthView;
    TextView scheduledDayView;
    TextView titleView;
    TextView bodyView;
    Button ctaButton;
    DocumentsView documentsView;
    SocialReactionsView reactionsView;

    /**
     * Kept only so recordBroadcastViewed can report which broadcast was shown.
     */
    long broadcastId;

    public BroadcastDetailView(Context context) {
        super(context);
    }

    public BroadcastDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadcastDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static void dismissTooltip(SimpleTooltip tooltip) {
        tooltip.dismiss();
    }

    private void openSenderProfile(DsApiUserOverview sender, View view) {
        ActivityNavigator.openProfile(getContext(), sender.userId);
    }

    /**
     * Uses INVISIBLE rather than GONE for tweets, so the line keeps its space; for other content
     * the line is hidden whenever media is present or the title text is null.
     */
    public static void setBroadcastAttachmentLine1(BroadcastAttachmentBinding b, boolean tweet) {
        MediaInfo mediaInfo = b.broadcastAttachmentMedia.getMediaInfo();

        if(((mediaInfo != null) && mediaInfo.hasMedia()) || tweet || (b.broadcastAttachmentTitle.getText() == null)) {
            if (!tweet) {
                b.broadcastAttachmentLine.setVisibility(View.GONE);
            } else {
                b.broadcastAttachmentLine.setVisibility(View.INVISIBLE);
            }
        } else {
            b.broadcastAttachmentLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the first variant, this one hides the line with GONE in every hiding case, tweets
     * included.
     */
    public static void setBroadcastAttachmentLine2(BroadcastAttachmentBinding b, boolean tweet) {
        MediaInfo mediaInfo = b.broadcastAttachmentMedia.getMediaInfo();

        if(((mediaInfo != null) && mediaInfo.hasMedia()) || tweet || (b.broadcastAttachmentTitle.getText() == null)) {
            b.broadcastAttachmentLine.setVisibility(View.GONE);
        } else {
            b.broadcastAttachmentLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label text is taken from the notification_priority string array by the enum's ordinal,
     * so that array must list its entries in enum order. Normal hides the label, Low gets black
     * text, and every other level gets white text. The background drawable is found by name: for
     * Low the name is "bg_priority_low".
     */
    public static void setPriority(@NonNull TextView priorityText, DsApiEnums.UserNotificationPriorityEnum priority) {
        priorityText.setVisibility(View.VISIBLE);
        priorityText.setText(priorityText.getContext().getResources().getStringArray(R.array.notification_priority)[priority.ordinal()]);

        switch (priority) {
            case Normal:
                priorityText.setVisibility(View.GONE);
                break;

            case Low:
                priorityText.setTextColor(ContextCompat.getColor(priorityText.getContext(), R.color.black));
                priorityText.setBackgroundResource(StringUtils.getResourceId(priorityText.getContext(), "bg_priority_" + priority.toString().toLowerCase(), "drawable"));
                break;

            default:
                priorityText.setTextColor(ContextCompat.getColor(priorityText.getContext(), R.color.white));
                priorityText.setBackgroundResource(StringUtils.getResourceId(priorityText.getContext(), "bg_priority_" + priority.toString().toLowerCase(), "drawable"));
                break;
        }
    }

    /**
     * Does nothing if either date text view is missing from the layout.
     */
    private void setScheduledDate(DsApiPost post) {
        if(scheduledMonthView == null || scheduledDayView == null) return;

        if(post != null && post.eventStartDate != null) {
            // formatted as "<month> <day>"
            String[] split = DateFormatter.DateTimeFormat.formatShortDate(post.eventStartDate).split(" ");
            ViewUtils.setText(scheduledMonthView, split[0]);
            // Only the month is tinted with the app accent colour.
            scheduledMonthView.setTextColor(VoiceStormApp.getAccentColor());
            ViewUtils.setText(scheduledDayView, split[1]);
            scheduledDateLayout.setVisibility(View.VISIBLE);
        } else {
            scheduledDateLayout.setVisibility(View.GONE);
        }
    }

    // SocialReactionsView.OnClickReactionListener

    @Override
    public void onReactionClicked(SocialReactionsView reactionsView, DsApiEnums.ProviderReactionTypeEnum type) {
        // A reaction tap is passed on as a share event that carries the reaction type.
        if(eventListener != null) {
            eventListener.onShareClicked(this, type);
        }
    }

    /**
     * The sent date is set first and then cleared again for post broadcasts, so those broadcasts
     * show the post's publish date from setPostAttachmentView instead.
     */
    public void bindBroadcast(ArticleBroadcast broadcast, MediaInfo mediaInfo) {
        setBroadcastId(broadcast.getBroadcast().id);
        setAttachmentView(mediaInfo, broadcast.getAttachmentTitle(), broadcast.getAttachmentDetail(), broadcast);
        setSenderInfo(broadcast.getSender());
        setSentDate(broadcast.getBroadcast().sentDate.getTime());
        setBroadcastPriority(broadcast.getBroadcast().getPriority());
        setBroadcastTitle(broadcast.getTitle());
        setBroadcastDescription(broadcast.getDescription());
        setCallToActionButton(broadcast);
        setDocumentsView(broadcast.getBroadcast().documents);

        if(broadcast instanceof ArticleBroadcast.PostArticleBroadcast) {
            ArticleBroadcast.PostArticleBroadcast pab = (ArticleBroadcast.PostArticleBroadcast) broadcast;

            setPostAttachmentView(pab);
            setReactions(pab.getPost());
            setLiveStreamState(pab.getPost());
            setScheduledDate(pab.getPost());
            setSentDate(null);
        } else {
            // For non-post broadcasts, the image preview and the cleared reactions apply only when
            // the media has an image; otherwise reactions are left as they were.
            if(mediaInfo.imageInfo != null) {
                openImagePreview(mediaInfo.imageInfo);
                setReactions(null);
            }
        }

        // Runs on every bind, so binding the same broadcast twice records two views.
        recordBroadcastViewed();
    }

    public void setCtaEnabled(boolean isEnabled) {
        ctaButton.setEnabled(isEnabled);
    }

    public void openImagePreview(DsApiImageInfo media) {
        // Enables zoom on the attachment media view for the given image URL.
        FullscreenImageActivity.enableZoom(attachmentBinding.broadcastAttachmentMedia, media.url);
    }

    public void recordBroadcastViewed() {
        Analytics.INSTANCE.track(new BroadcastViewed(broadcastId));
    }

    // View.OnClickListener

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is disabled while the listener handles the tap and re-enabled once the
            // listener returns; when no listener is set, it stays disabled.
            case R.id.broadcast_cta:
                ctaButton.setEnabled(false);
                if(eventListener != null) {
                    eventListener.onCtaClick(this);
                    ctaButton.setEnabled(true);
                }
                break;

            case R.id.view_media_web_video:
                // A playable web video returns without notifying the listener; otherwise control
                // falls through to the shared attachment-click case.
                if (attachmentBinding.broadcastAttachmentMedia.getMediaInfo().isPlayable()) return;
                // else drop through
            case R.id.view_media_image:
            case R.id.broadcast_attachment_view_root:
            case R.id.broadcast_attachment_preview:
                if (eventListener != null) {
                    eventListener.onAttachmentClick(this);
                }
                break;
        }
    }

    // View

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        senderLayout = findViewById(R.id.broadcast_sender);
        senderImage = findViewById(R.id.broadcast_sender_image);
        senderName = findViewById(R.id.broadcast_sender_name);
        sentDateView = findViewById(R.id.broadcast_sent_date);
        priorityIcon = findViewById(R.id.broadcast_priority_icon);
        actionCompleteText = findViewById(R.id.broadcast_action_complete_text);
        actionCompleteTextAlt = findViewById(R.id.broadcast_action_complete_text_alt);

        streamStatusView = findViewById(R.id.broadcast_attachment_stream_status);
        liveBadgeView = findViewById(R.id.broadcast_attachment_live_stream_badge);
        scheduledDateLayout = findViewById(R.id.livestream_scheduled_date);
        scheduledDayView = findViewById(R.id.livestream_scheduled_day);
        scheduledMonthView = findViewById(R.id.livestream_scheduled_month);
        watchLiveButton = findViewById(R.id.broadcast_view_watch_live_button);

        titleView = findViewById(R.id.broadcast_title);
        bodyView = findViewById(R.id.broadcast_body);
        ctaButton = findViewById(R.id.broadcast_cta);
        documentsView = findViewById(R.id.documents_view);
        reactionsView = findViewById(R.id.social_reactions_view);

        // In the layout editor the attachment binding is skipped, so any method that uses
        // attachmentBinding works only in a running app.
        if (!isInEditMode()) {
            attachmentBinding = BroadcastAttachmentBinding.bind(findViewById(R.id.broadcast_attachment_view_root));
        }
    }

    public void setAttachmentView(MediaInfo mediaInfo, CharSequence line1, CharSequence line2, Object tag) {
        // The whole attachment block is hidden only when there is no media and both text lines are
        // empty.
        if (!mediaInfo.hasMedia() && TextUtils.isEmpty(line1) && TextUtils.isEmpty(line2)) {
            attachmentBinding.getRoot().setVisibility(View.GONE);
            return;
        }

        attachmentBinding.getRoot().setVisibility(View.VISIBLE);
        attachmentBinding.broadcastAttachmentMedia.setMediaInfo(mediaInfo);

        ViewUtils.setText(attachmentBinding.broadcastAttachmentExtraInfo, line2);
        ViewUtils.setText(attachmentBinding.broadcastAttachmentTitle, line1);

        // The tag is stored on the attachment layout so that click handlers can read back the
        // bound broadcast.
        attachmentBinding.attachmentLayout.setTag(tag);
        attachmentBinding.attachmentLayout.setOnClickListener(this);
        attachmentBinding.broadcastAttachmentMedia.setOnClickListener(this);
        setBroadcastAttachmentLine1(attachmentBinding, false);
        setBroadcastAttachmentLine2(attachmentBinding, false);
    }

    public void setBroadcastDescription(CharSequence description) {
        ViewUtils.setText(bodyView, description);
    }

    public void setBroadcastId(long id) {
        broadcastId = id;
    }

    public void setBroadcastPriority(DsApiEnums.UserNotificationPriorityEnum priority) {
        Drawable priorityDrawable = StringUtils.getPriorityIcon(getContext(), priority);
        priorityIcon.setImageDrawable(priorityDrawable);
        // The icon is hidden when no drawable exists for the priority.
        priorityIcon.setVisibility(priorityDrawable != null ? VISIBLE : GONE);
    }

    public void setBroadcastTitle(CharSequence title) {
        ViewUtils.setText(titleView, title);
    }

    public void setCallToActionButton(ArticleBroadcast broadcast) {
        // The tooltip can be shown only if the button ends up visible with text.
        Boolean showTooltip = false;

        ctaButton.setTag(broadcast);
        ViewUtils.setText(ctaButton, broadcast.getCallToActionText());
        ctaButton.setOnClickListener(this);

        ViewUtils.setText(actionCompleteText, broadcast.getActionCompleteText());

        // setup alternate action completed state for surveys
        if(broadcast instanceof ArticleBroadcast.SurveyArticleBroadcast) {
            ArticleBroadcast.SurveyArticleBroadcast livesv = (ArticleBroadcast.SurveyArticleBroadcast) broadcast;

            // A survey counts as done when it is Finished, or when the user has completed it and
            // the settings do not allow editing after completion. In that case the alternate
            // completion text is shown, the button is hidden, and the method returns before any
            // tooltip logic runs.
            if( livesv.getSurvey().getStatus() == DsApiEnums.SurveyStatusEnum.Finished ||
                    ( livesv.getSurvey().userCompleteDate != null && !livesv.getSurvey().settings.isEditableAfterComplete)) {
                ViewUtils.setText(actionCompleteTextAlt, livesv.getSurveyCompleteText());
                ctaButton.setVisibility(View.GONE);
                return;
            }
        }

        // This check uses the text the button now holds, so an empty call-to-action text hides the
        // button.
        if (!TextUtils.isEmpty(ctaButton.getText())) {
            ctaButton.setVisibility(View.VISIBLE);
            // isFirstTime is keyed by "tooltip_id_broadcast_acknowledge", so the acknowledgement
            // tooltip appears only the first time that check passes on the device.
            showTooltip = broadcast.needsAcknowledgement() && PackageInfoUtils.isFirstTime(getContext(), "tooltip_id_broadcast_acknowledge");
        } else {
            ctaButton.setVisibility(View.GONE);
        }

        // Show CTA tooltip if applicable
        if (showTooltip && broadcast.needsAcknowledgement()) {
            // The tooltip sits above the button and stays open when the user touches outside it;
            // it closes only through the scheduled dismissal below.
            final SimpleTooltip tooltip = new SimpleTooltip.Builder(getContext())
                    .anchorView(ctaButton)
                    .contentView(R.layout.tooltip_layout, R.id.tooltip_text)
                    .text(R.string.tool_tip_broadcast_acknowledge)
                    .gravity(Gravity.TOP)
                    .dismissOnOutsideTouch(false)
                    .transparentOverlay(true)
                    .animated(false)
                    .build();
            tooltip.show();
            // Posted on the button, so the tooltip is dismissed 3000 ms later through the button's
            // message queue.
            ctaButton.postDelayed(() -> dismissTooltip(tooltip), 3000);
        }
    }

    public void setDocumentEventListener(DocumentsView.DocumentsListener listener) {
        documentsView.setEventListener(listener);
    }

    public void setDocumentsView(List<DsApiDocumentInfo> docs) {
        documentsView.setDocuments(docs);
    }

    public void setEventListener(BroadcastDetailListener listener) {
        eventListener = listener;
    }

    /**
     * Binds view to displays corresponding live stream status data
     *
     * @param post  post to take live stream data from
     */
    public void setLiveStreamState(DsApiPost post) {
        // The stream status and live badge views may be missing from the layout, which is why they
        // are null-checked before use.
        ViewUtils.setText(streamStatusView, PostUtils.getStreamBannerText(getContext(), post));
        ViewUtils.setText(liveBadgeView, PostUtils.getLiveStreamBadgeText(getContext(), post));
        if (liveBadgeView != null) {
            liveBadgeView.setBackgroundColor(PostUtils.getLiveStreamBadgeColor(getContext(), post));
        }
        ViewUtils.setText(watchLiveButton, getContext().getString(com.swkaleidoscope.R.string.watch_live_button));
        if (watchLiveButton != null) {
            // The watch-live button is shown only while the stream state is Running.
            watchLiveButton.setVisibility(post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? View.VISIBLE : View.GONE);
        }
    }

    public void setPostAttachmentView(ArticleBroadcast.PostArticleBroadcast postBroadcast) {
        if (postBroadcast == null) {
            attachmentBinding.getRoot().setVisibility(View.GONE);
            return;
        }
        attachmentBinding.getRoot().setVisibility(View.VISIBLE);

        // Tweet providers are flagged here, and the flag changes how the attachment line is
        // hidden.
        final boolean showDates = PostUtils.isTweetProvider(postBroadcast.getPost().provider);

        setBroadcastAttachmentLine1(attachmentBinding, showDates);
        setBroadcastAttachmentLine2(attachmentBinding, showDates);
        AuthorView authorView = attachmentBinding.getRoot().findViewById(R.id.author_view);
        authorView.setAuthor(postBroadcast.getPost().author, postBroadcast.getPost().provider);

        // A web media view that asks for full screen is handed to MediaView along with the post
        // id; returning true accepts the request. Leaving full screen closes the full-screen web
        // view activity.
        attachmentBinding.broadcastAttachmentMedia.setFullScreenListener(new FullScreenChromeClient.FullScreenListener() {
            @Override
            public boolean acceptCustomView(View view) {
                MediaView.openFullscreen(getContext(), attachmentBinding.broadcastAttachmentMedia, view, postBroadcast.getPost().postId);

                return true;
            }

            @Override
            public void onExitFullScreen(View view) {
                FullscreenWebViewActivity.closeFullscreen();
            }
        });

        // show the post's publish date
        attachmentBinding.postPublishDate.setText(DateFormatter.formatDateTime(getContext(), postBroadcast.getPost().publishDate.getTime()));
    }

    public void setReactions(DsApiPost post) {
        if (reactionsView != null) {
            reactionsView.setPost(post);
            reactionsView.setOnClickReactionListener(this);
        }
    }

    public void setSenderInfo(@Nullable DsApiUserOverview sender) {
        // System senders take their icon and name from the app session and get no profile click
        // handler; other senders need a non-null overview.
        if (Notification.isSystemSender(sender)) {
            // pick up sender data from app session
            AvatarLoader.loadCommunityIcon(senderImage);
            senderName.setText(AppSession.getInstance().getProgram().translatedName);
        } else {
            AvatarLoader.loadAvatar(senderImage, sender);
            // An inactive sender's name is shown disabled.
            senderName.setEnabled(sender.isActive);
            senderName.setText(ResponseUtils.getDisplayName(getContext(), sender));
            senderLayout.setOnClickListener((v) -> BroadcastDetailView.this.openSenderProfile(sender, v));
        }
    }

    public void setSentDate(Long date) {
        // A null date hides the sent-date view instead of showing empty text.
        if (date == null) {
            sentDateView.setVisibility(View.GONE);
        } else {
            sentDateView.setText(DateFormatter.formatDateTime(getContext(), date));
            sentDateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Share clicks reach the listener through the inherited ShareListener method.
     */
    public interface BroadcastDetailListener extends PostView.ShareListener {
        void onAttachmentClick(View v);

        void onCtaClick(View v);
    }

}
