/*
 * Binds one discussion comment to a row layout and handles its long-press menu. bind shows a
 * placeholder for a blocked or otherwise non-visible comment; for a visible one it builds text
 * from a bold, clickable creator name, then the stored text with each user reference and e-mail
 * address wrapped in bold, accent-colored, clickable spans. The bound comment is kept in a field
 * that updateLikeState, updateReplyCount, the permission checks and the long-press menu read, so
 * bind must have run before them. Menu choices and row clicks go to the CommentActionListener
 * stored in the binding by setActionListener. Two static helpers turn the same reference format
 * into editor mention spans or colored text.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;

import app.binding.DiscussionItemBinding;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PopupMenuHelper;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.swkaleidoscope.R;

import util.AvatarLoader;
import util.IntentFactory;
import util.StringUtils;
import util.ViewUtils;

import api.ResponseUtils;

import api.SessionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own long-click and popup-menu listener; bind can be called again with another
 * comment, and it resets listeners and visibilities according to that comment's status.
 */
public class CommentItemHelper implements View.OnLongClickListener, PopupMenuHelper.ContextMenuListener {

    /**
     * Set by bind for non-null input and null until the first such call, which onLongClick checks.
     */
    private DsApiDiscussionComment comment;
    private DiscussionItemBinding binding;
    private Context context;
    /**
     * Horizontal room taken by the avatar, used as the start margin of placeholder text so it
     * lines up with content beside the avatar.
     */
    private int contentWidth;

    public CommentItemHelper(Context context, DiscussionItemBinding binding) {
        binding.setAccentColor(VoiceStormApp.getAccentColor());
        this.binding = binding;
        this.context = context;
        ImageViewCompat.setImageTintList(binding.menuButton, ViewUtils.createTintList(context, VoiceStormApp.getAccentColor()));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.avatarImage.getLayoutParams();
        // Avatar width plus both margins, e.g. 40 px wide with 8 px on each side gives 56.
        contentWidth = params.width + params.getMarginEnd() + params.getMarginStart();
    }

    /**
     * Returns the plain comment text when no entity text exists; otherwise prefixes the creator's
     * name and turns references and e-mail addresses into styled, clickable runs.
     */
    private CharSequence buildCommentText(DsApiDiscussionComment comment) {
        if (TextUtils.isEmpty(comment.commentTextWithEntities)) {
            return comment.commentText;
        }

        ComposePreview composePreview = new ComposePreview();
        composePreview.startSpan(new StyleSpan(Typeface.BOLD));
        composePreview.startSpan(new ForegroundColorSpan(Color.BLACK));
        // The name is wrapped in three nested spans: bold, black, and a click that opens the
        // creator's profile.
        composePreview.startSpanWithFlags(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityNavigator.openProfile(getContext(), comment.creatorInfo.userId);
            }

            // The empty override keeps ClickableSpan's default underline and link color off, so
            // the bold and color spans alone decide the look.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        composePreview.append(ResponseUtils.getDisplayName(context, comment.creatorInfo));
        // Closes the three spans opened around the name, in the order they were started.
        composePreview.endSpan();
        composePreview.endSpan();
        composePreview.endSpan();
        composePreview.append(" ");

        // In linkPattern, group 1 is a whole reference, group 2 its user id, group 3 its name, and
        // group 4 an e-mail address.
        Matcher m = linkPattern.matcher(comment.commentTextWithEntities);
        int next = 0;
        int n = 0;
        // Each pass copies the plain text between the previous match and this one, then the styled
        // match itself.
        while (m.find(next)) {
            composePreview.append(comment.commentTextWithEntities.substring(next, m.start()));
            composePreview.startSpan(new StyleSpan(Typeface.BOLD));
            composePreview.startSpan(new ForegroundColorSpan(VoiceStormApp.getAccentColor()));
            // n counts spans opened for this match: the two style spans here plus one for any
            // clickable span, so an anonymous reference closes two and others close three.
            n += 2;
            String match = m.group(0);
            // The e-mail local part cannot contain '@', so a match starting with '@' can only be a
            // reference.
            if (match.charAt(0) == '@') {
                String userName = m.group(3);
                // A reference whose name is the literal text "null" shows the anonymous-user label
                // and gets no profile link.
                if ("null".equals(userName)) {
                    composePreview.append("@"+ VoiceStormApp.getInstance().getString(R.string.anonymous_user));
                }
                else {
                    // Group 2 holds only digits; a run too long for a long makes parseLong throw
                    // NumberFormatException.
                    long userId = Long.parseLong(m.group(2));
                    composePreview.startSpanWithFlags(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            ActivityNavigator.openProfile(getContext(), userId);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {

                        }
                    }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    n++;
                    composePreview.append("@"+ userName);
                }
            } else {
                String email = match;
                composePreview.startSpanWithFlags(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens an e-mail intent addressed to the matched address.
                        getContext().startActivity(IntentFactory.createEmailIntent(getContext(), null, null, new String[]{email}, null));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                n++;
                composePreview.append(email);
            }
            // Closes every span opened for this match, leaving n at 0 for the next one.
            for (; n > 0; n--) {
                composePreview.endSpan();
            }
            next = m.end();

        }
        // Appends the text after the last match, or the whole text when nothing matched.
        composePreview.append(comment.commentTextWithEntities.substring(next));
        return composePreview.build();
    }

    private void onRootClick(View v) {
        // Relies on a listener having been set through setActionListener.
        binding.getDiscussion().onCommentClick(v);
    }

    private void onCreatorClick(DsApiDiscussionComment comment, View v) {
        ActivityNavigator.openProfile(getContext(), comment.creatorInfo.userId);
    }

    /**
     * Shows a single line of text in place of the comment, indented past the avatar column, with
     * dividers shown and footer, avatar and author text hidden.
     */
    private void showPlaceholder(@NonNull String text) {
        binding.titleText.setVisibility(View.VISIBLE);
        binding.bottomDivider.setVisibility(View.VISIBLE);
        binding.topDivider.setVisibility(View.VISIBLE);
        binding.titleText.setText(text);

        ViewUtils.setMarginStart(contentWidth, binding.titleText, binding.summaryText, binding.mediaContainer);

        binding.footerLayout.setVisibility(View.GONE);
        binding.avatarImage.setVisibility(View.GONE);
        binding.authorText.setVisibility(View.GONE);
    }

    /**
     * Fills the row from the comment's visibility status; hideReplies suppresses the reply-count
     * summary.
     */
    public void bind(DsApiDiscussionComment comment, boolean hideReplies) {
        // A null comment hides the row's content and returns without touching the stored comment
        // or listeners.
        if (comment == null) {
            ViewUtils.hideViews(
                    binding.titleText,
                    binding.bottomDivider,
                    binding.topDivider,
                    binding.footerLayout,
                    binding.summaryText,
                    binding.mediaContainer,
                    binding.avatarImage
            );
            return;
        }
        binding.getRoot().setOnClickListener(this::onRootClick);
        this.comment = comment;
        switch (comment.getVisibilityStatus()) {
            case BlockedByManager:
                // Clearing the long-click listener means a blocked comment offers no menu.
                binding.contentLayout.setOnLongClickListener(null);
                showPlaceholder(context.getString(R.string.comment_blocked));
                break;
            case Visible:
                binding.contentLayout.setOnLongClickListener(this);
                ViewUtils.hideViews(binding.titleText, binding.bottomDivider, binding.topDivider);
                binding.footerLayout.setVisibility(View.VISIBLE);
                binding.avatarImage.setVisibility(View.VISIBLE);
                binding.authorText.setVisibility(View.VISIBLE);
                binding.avatarImage.setOnClickListener((v) -> onCreatorClick(comment, v));
                // Removes the indent a placeholder may have set, since the avatar is shown again.
                ViewUtils.setMarginStart(0, binding.summaryText, binding.mediaContainer);
                AvatarLoader.loadAvatar(binding.avatarImage, comment.creatorInfo);
                binding.avatarImage.setVisibility(View.VISIBLE);
                // Without this movement method the ClickableSpans in the built text would not
                // receive taps.
                binding.authorText.setMovementMethod(LinkMovementMethod.getInstance());
                binding.authorText.setText(buildCommentText(comment));
                // Must follow setText, which replaces the text; this adds web URL links to the
                // text just set.
                Linkify.addLinks(binding.authorText, Linkify.WEB_URLS);
                // Runs before the checks below because they read the pinnedText visibility it
                // sets.
                updateLikeState();
                if (canModerate()) {
                    binding.footerText.setVisibility(View.VISIBLE);
                    // shareText follows pinnedText, so it shows only when liking is also allowed.
                    binding.shareText.setVisibility(binding.pinnedText.getVisibility());
                } else {
                    binding.footerText.setVisibility(View.GONE);
                    binding.shareText.setVisibility(View.GONE);
                }
                // likesText shows when either the like action or footerText is visible.
                if (binding.pinnedText.getVisibility() == View.VISIBLE ||
                        binding.footerText.getVisibility() == View.VISIBLE) {
                    binding.likesText.setVisibility(View.VISIBLE);
                } else {
                    binding.likesText.setVisibility(View.GONE);
                }
                // An edited comment shows its modified time and makes commentsText and viewsText
                // visible; otherwise the creation time is shown and both are hidden.
                if (comment.modifiedDate != null) {
                    binding.timeText.setText(util.DateFormatter.formatDateTime(binding.getRoot().getContext(),
                            comment.modifiedDate.getTime()));
                    binding.commentsText.setVisibility(View.VISIBLE);
                    binding.viewsText.setVisibility(View.VISIBLE);
                } else {
                    binding.timeText.setText(util.DateFormatter.formatDateTime(binding.getRoot().getContext(),
                            comment.createdDate.getTime()));
                    binding.commentsText.setVisibility(View.GONE);
                    binding.viewsText.setVisibility(View.GONE);
                }
                break;
            default:
                binding.contentLayout.setOnLongClickListener(null);
                showPlaceholder(context.getString(R.string.comment_deleted));
                break;
        }
        // Applies to every status, placeholders included; the count is cast to int to pick the
        // plural form and also passed as the format argument.
        if (comment.numberOfReplies > 0 && !hideReplies) {
            binding.summaryText.setVisibility(View.VISIBLE);
            binding.summaryText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies,
                    (int) comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.summaryText.setVisibility(View.GONE);
            binding.summaryText.setText(null);
        }
    }

    public DiscussionItemBinding getBinding() {
        return binding;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the like or unlike label according to isLikedByUser, enabling menuButton only when
     * already liked, and shows the like count only when it is above zero.
     */
    void updateLikeState() {
        ViewUtils.resetView(binding.actionsLayout);
        if (canLike()) {
            binding.progressView.setVisibility(View.VISIBLE);
            binding.pinnedText.setVisibility(View.VISIBLE);
            binding.progressView.showProgress(false);
            if (comment.isLikedByUser) {
                binding.pinnedText.setText(context.getString(R.string.comment_unlike));
                binding.menuButton.setEnabled(true);
            } else {
                binding.pinnedText.setText(context.getString(R.string.comment_like));
                binding.menuButton.setEnabled(false);
            }
        } else {
            binding.progressView.setVisibility(View.GONE);
            binding.pinnedText.setVisibility(View.GONE);
        }
        // With a count of 0 the whole actions row is hidden and the count text cleared.
        if (canShowLikeCount()) {
            if (comment.numberOfLikes > 0) {
                binding.actionsLayout.setVisibility(View.VISIBLE);
                binding.statusText.setText(String.valueOf(comment.numberOfLikes));
            } else {
                binding.actionsLayout.setVisibility(View.GONE);
                binding.statusText.setText(null);
            }
        } else {
            binding.actionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored comment's current count, so the summary can be refreshed without a full
     * bind.
     */
    void updateReplyCount() {
        if (comment.numberOfReplies > 0) {
            binding.summaryText.setVisibility(View.VISIBLE);
            binding.summaryText.setText(context.getResources().getQuantityString(R.plurals.comment_show_more_replies,
                    (int) comment.numberOfReplies, comment.numberOfReplies));
        } else {
            binding.summaryText.setVisibility(View.GONE);
        }
    }

    public void setActionListener(CommentActionListener discussion) {
        binding.setDiscussion(discussion);
    }

    /**
     * Needs both the global liking switch and the per-post permission for the post found by the
     * comment's postId.
     */
    protected boolean canLike() {
        return PostUtils.isLikingEnabled() && PostUtils.canLike(PostRepository.getPost(comment.postId));
    }

    /**
     * Protected, so a subclass can override it; here it follows canLike.
     */
    protected boolean canShowLikeCount() {
        return canLike();
    }

    /**
     * Same condition that onLongClick uses to decide whether to show the menu.
     */
    protected boolean canModerate() {
        return PostUtils.isCommentingEnabled() && PostUtils.canComment(PostRepository.getPost(comment.postId));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        if (comment == null) {
            return false;
        }
        if (!PostUtils.isCommentingEnabled() || !PostUtils.canComment(PostRepository.getPost(comment.postId))) {
            return false;
        }
        PopupMenuHelper.PopupMenuBuilder builder = PopupMenuHelper.builder(v.getContext());
        // Each item passes its string resource id twice; onMenuItemClick switches on that id.
        builder.addItem(R.string.context_menu_reply, R.string.context_menu_reply);
        // Only the author of the comment may edit or delete it.
        if (comment.creatorInfo != null && comment.creatorInfo.userId == SessionManager.getInstance().getUserId()) {
            builder.addItem(R.string.context_menu_edit, R.string.context_menu_edit);
            builder.addItem(R.string.context_menu_delete, R.string.context_menu_delete);
        }
        // Cancel has no case in onMenuItemClick, so choosing it calls no listener method.
        builder.addItem(R.string.context_menu_cancel, R.string.context_menu_cancel);
        // The popup anchors to the author text, not to the long-pressed view.
        builder.setAnchor(binding.authorText);
        builder.setListener(this);
        ListPopupWindow popup = builder.build();
        // 128 dp converted to pixels for the current display.
        popup.setWidth(StringUtils.dpToPx(v.getContext(), 128.0F));
        popup.show();
        return true;
    }

    @Override
    public void onMenuItemClick(int resId, String title, View anchor, int position) {
        // The binding's data is put on the anchor's tag so the listener can tell which comment the
        // chosen action is for.
        anchor.setTag(binding.getData());

        switch (resId) {
            case R.string.context_menu_delete:
                binding.getDiscussion().onDelete(anchor);
                break;
            case R.string.context_menu_edit:
                binding.getDiscussion().onEdit(anchor);
                break;
            case R.string.context_menu_reply:
                binding.getDiscussion().onReply(anchor);
                break;
        }
    }

    /**
     * Each callback receives the view that was acted on; for menu actions its tag holds the
     * binding's data.
     */
    public interface CommentActionListener {

        void onLike(@NonNull View v);

        /**
         * Called when a user replies to a comment.
         *
         * @param v comment to reply to
         */
        void onReply(@NonNull View v);

        void onCommentClick(@NonNull View v);

        void onShowReplies(@NonNull View v);

        void onDelete(@NonNull View v);

        void onOpenThread(@NonNull View v);

        void onEdit(@NonNull View v);

    }

    /**
     * Matches "@[User:<digits>:<name>]", where the name runs to the first ']'; e.g.
     * "@[User:42:Ann]" gives id 42 and name Ann.
     */
    private static String mentionRegex = "@\\[User:([0-9]+):([^\\]]+)\\]";
    private static String emailRegex = "[a-zA-Z0-9_!#$%&’*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+";
    /**
     * The reference alternative is tried first at each position; this pattern is case-sensitive,
     * unlike mentionPattern.
     */
    private static Pattern linkPattern = Pattern.compile("(" + mentionRegex + ")|(" + emailRegex + ")");
    /**
     * Case-insensitive, so "@[user:…]" is accepted as well; here the id is group 1 and the name
     * group 2.
     */
    private static Pattern mentionPattern = Pattern.compile(mentionRegex, Pattern.CASE_INSENSITIVE);

    @NonNull
    public static CharSequence toMentionSpans(MentionSpanConfig config, String commentWithRefs) {
        if (TextUtils.isEmpty(commentWithRefs)) {
            return "";
        }
        int next = 0;
        Matcher m = mentionPattern.matcher(commentWithRefs);
        ComposePreview composePreview = new ComposePreview();
        while (m.find(next)) {
            composePreview.append(commentWithRefs.substring(next, m.start()));
            long userId = Long.valueOf(m.group(1));
            String displayName = m.group(2);
            // One span per reference, closed right after its text, so references never nest.
            composePreview.startSpanWithFlags(new MentionSpan(new MyMention(userId, displayName), config),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            composePreview.append("@" + displayName);
            composePreview.endSpan();
            next = m.end();
        }
        composePreview.append(commentWithRefs.substring(next));
        return composePreview.build();
    }

    /**
     * Renders references as "@" plus the formatted name, coloring those whose id is in userIds, or
     * all of them when userIds is null or empty.
     */
    @NonNull
    public static CharSequence highlightMentions(String commentWithRefs,
                                                 @ColorInt int color,
                                                 Long... userIds) {
        if (TextUtils.isEmpty(commentWithRefs)) {
            return "";
        }
        int next = 0;
        int n;
        Matcher m = mentionPattern.matcher(commentWithRefs);
        ComposePreview composePreview = new ComposePreview();
        while (m.find(next)) {
            n = 0;
            composePreview.append(commentWithRefs.substring(next, m.start()));
            // n becomes 1 only when the color span is opened, so the loop below closes exactly
            // that span.
            if (userIds == null || userIds.length == 0 || StringUtils.contains(userIds, Long.parseLong(m.group(1)))) {
                composePreview.startSpanWithFlags(new ForegroundColorSpan(color),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                n++;
            }
            String username = m.group(2);
            composePreview.append("@" + ResponseUtils.formatMentionName(VoiceStormApp.getInstance(), username));
            while (n-- > 0) {
                composePreview.endSpan();
            }
            next = m.end();

        }
        composePreview.append(commentWithRefs.substring(next));
        return composePreview.build();
    }

}
