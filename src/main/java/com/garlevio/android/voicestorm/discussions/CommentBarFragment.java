/*
 * Drives a comment editor bar that writes new comments, replies and edits for one post. The mode
 * field (0 new, 1 reply, 2 edit) picks the submit label and the job queued on submit.
 * startReplyingTo and startEditingComment switch modes and fill the shared draft comment, and
 * setMode(0) resets it. The fragment observes comment observables for the threads it touches, and
 * when a matching comment is added or removed the bar resets; all those registrations are dropped
 * in onDestroyView. Typing a mention token starts a type-ahead job whose results return through
 * onTypeAheadResults, and on submit the mention spans are serialized into entity text.
 * onCreateView must have run before any public method, since they all use binding and comment.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.binding.RichCommentEditorBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.swkaleidoscope.R;

import com.birbit.android.jobqueue.TagConstraint;

import api.ResponseUtils;

import util.StringUtils;

import app.jobs.EditCommentJob;
import app.jobs.MentionTypeAheadJob;
import app.jobs.PostCommentJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;

public class CommentBarFragment extends HelperFragment implements PostRepository.CommentsListener,
    QueryTokenReceiver, OnSuggestionsVisibilityChangeListener, TextWatcher, MentionsEditText.MentionWatcher {

    /**
     * CommentActivity uses this tag to find an existing bar before adding a new one.
     */
    public static final String fragmentTag = CommentBarFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Post and edit jobs are created with this tag, so onStop can cancel them as a group.
     */
    public static final String tag = CommentBarFragment.class.getSimpleName() + ".TAG";
    private static final String buCommentType = tag + ".BUNDLE_COMMENT_TYPE";
    RichCommentEditorBinding binding;
    /**
     * The single draft reused across submits. Its postId, parentCommentId and commentId are
     * rewritten by the start methods and by setMode(0).
     */
    DsApiDiscussionComment comment;
    MentionSpanConfig mentionsConfig;
    int mode;
    /**
     * The author mention inserted by startReplyingTo; deleting it in the editor drops the bar back
     * to mode 0.
     */
    MyMention mention;
    /**
     * Lives in the host activity's layout, not in this fragment's view, and its height is kept
     * equal to the editor height.
     */
    ViewGroup commentBarContainer;
    /**
     * Holds the extra thread observables registered by the start methods, so onDestroyView can
     * unregister each of them.
     */
    private final List<PostRepository.CommentsObservable> threadObservables = new ArrayList<>();

    /**
     * Any mode other than 1 or 2 gets the new-post label, including 0.
     */
    private void updateSubmitButtonText() {
        switch (mode) {
            case 1:
                binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_reply));
                break;
            case 2:
                binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_update));
                break;
            default:
                binding.commentEditor.setSubmitButtonText(getString(R.string.discussion_comment_new_post));
                break;
        }
    }

    /**
     * Called from a delayed post, so the fragment may already be detached; then nothing happens.
     */
    private void showKeyboardIfAttached() {
        if (getHostActivity() != null)
            getHostActivity().showKeyboard(null);
    }

    /**
     * The argument keys match the extras CommentActivity reads and are read back in onCreateView
     * and onDestroyView.
     */
    public static CommentBarFragment newInstance(String postId, long parentCommentId) {
        CommentBarFragment commentBarFragment = new CommentBarFragment();
        commentBarFragment.setArguments(BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", postId)
                .putLong("com.garlevio.android.voicestorm.ParentCommentId", parentCommentId).build());
        return commentBarFragment;
    }

    /**
     * Submit is disabled first so a second tap can't queue a duplicate job. It is re-enabled by
     * onCommentRequestError on failure, or the bar is reset by onCommentAdded once the new comment
     * is broadcast.
     */
    private void onSubmitClicked(View view) {
        binding.commentEditor.setSubmitEnabled(false);
        comment.commentText = binding.commentEditor.getText().toString();
        comment.commentTextWithEntities = buildCommentTextWithEntities();
        switch (mode) {
            // Modes 0 and 1 both post a new comment; a reply differs only by the parentCommentId
            // the draft already holds.
            case 0:
            case 1:
                VoiceStormApp.getInstance().getAppComponent().addJob(new PostCommentJob(
                        getContext(), 4561, comment, tag));
                break;
            case 2:
                VoiceStormApp.getInstance().getAppComponent().addJob(new EditCommentJob(
                        getContext(), 4562, comment, tag));
                break;
        }
    }

    private void scheduleShowKeyboard() {
        // Show the keyboard once the bar animation has finished.
        binding.commentEditor.postDelayed(() -> CommentBarFragment.this.showKeyboardIfAttached(),
                getResources().getInteger(R.integer.anim_time));
    }

    /**
     * Reached by name through fragmentCallback in onQueryReceived, so renaming it breaks
     * type-ahead. For example, ids "42" and "abc" yield one choice with id 42.
     */
    @CallbackKeep
    private void onTypeAheadResults(QueryToken query, List<DsApiTypeAheadResult> suggestions) {
        List<MyMention> mentionChoices = new ArrayList<>();
        for (DsApiTypeAheadResult suggestion : suggestions) {
            try {
                long id = Long.valueOf(suggestion.id);
                mentionChoices.add(new MyMention(id, suggestion.name, suggestion.images));
            } catch (NumberFormatException ignore) {
                // Results without a numeric id are skipped.
            }
        }
        SuggestionsResult result = new SuggestionsResult(query, mentionChoices);
        // The bucket name must match the one onQueryReceived returns, or the editor won't accept
        // these results.
        binding.commentEditor.postSuggestionsUpdate(result, "postTypeAhead");
    }

    // region PostRepository.CommentsListener Implementation
    @Override
    public void onCommentAdded(DsApiDiscussionComment comment, int position) {
        // Only reset when the comment belongs to the same thread of the same post.
        if (comment.parentCommentId == this.comment.parentCommentId
                && StringUtils.areEqual(comment.postId, this.comment.postId)) {
            // Mode 0 also zeroes parentCommentId, so the next submit is a top-level comment.
            // Submit stays off until afterTextChanged sees new text.
            setMode(0);
            binding.commentEditor.setText("");
            binding.commentEditor.setSubmitEnabled(false);
        }
    }

    /**
     * For example, while editing comment 12 in thread 5, the removal of a comment with parent 5 or
     * parent 12 on the same post resets the bar.
     */
    @Override
    public void onCommentRemoved(DsApiDiscussionComment comment, int totalComments) {
        // Is it a child of this comment or the same comment?
        if ((comment.parentCommentId == this.comment.parentCommentId
                || comment.parentCommentId == this.comment.commentId)
                && StringUtils.areEqual(comment.postId, this.comment.postId)) {
            setMode(0);
            binding.commentEditor.setText("");
            binding.commentEditor.setSubmitEnabled(false);
        }
    }

    @Override
    public void onCommentsLoaded(String postId, Long cursor, int totalComments,
                                 List<DsApiDiscussionComment> replies) {
        // No-op.
    }
    // endregion

    // region QueryTokenReceiver Implementation
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        // Each query token queues one type-ahead job. The callback names onTypeAheadResults, which
        // posts the results back under this same bucket.
        VoiceStormApp.getInstance().getAppComponent().addJob(new MentionTypeAheadJob(
                getContext(), "postTypeAhead", queryToken,
            fragmentCallback("onTypeAheadResults")));
        return Collections.singletonList("postTypeAhead");
    }

    public void onTypeAheadCleared() {
        // No op.
    }
    // endregion

    @Override
    public void onSuggestionsHidden() {
        // resize the comment bar container
        ViewGroup.LayoutParams params = commentBarContainer.getLayoutParams();
        // Unlike onSuggestionsDisplayed, this also aligns the editor to the bottom.
        params.height = binding.commentEditor.computeEditorHeight();
        // Setting the params again makes the container lay out at the new height.
        commentBarContainer.setLayoutParams(params);
        binding.commentEditor.setCounterVisible(false);
        binding.commentEditor.alignEditorToBottom();
    }

    /**
     * While suggestions show, this sets the container height; afterTextChanged skips its own
     * resize during that time.
     */
    @Override
    public void onSuggestionsDisplayed() {
        // resize the comment bar container
        ViewGroup.LayoutParams params = commentBarContainer.getLayoutParams();
        params.height = binding.commentEditor.computeEditorHeight();
        commentBarContainer.setLayoutParams(params);
        binding.commentEditor.setCounterVisible(false);
    }

    // region MentionsEditText.MentionWatcher Implementation
    @Override
    public void onMentionAdded(@NonNull Mentionable currentMention, @NonNull String key,
                                      int start, int end) {
        // No-op.
    }

    @Override
    public void onMentionPartiallyDeleted(@NonNull Mentionable updatedMention, @NonNull String key,
                                     int start, int end) {
        // No-op.
    }

    /**
     * MyMention defines no equals, so only the very instance inserted by startReplyingTo matches.
     * Deleting any other mention keeps the current mode.
     */
    @Override
    public void onMentionDeleted(@NonNull Mentionable deleted, @NonNull String key,
                                 int start, int end) {
        if (deleted.equals(mention)) {
            mention = null;
            setMode(0);
        }
    }
    // endregion

    // region Text Watcher Implementation
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Submit tracks whether the editor holds any text, so clearing the editor to empty disables
     * it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!binding.commentEditor.isDisplayingSuggestions()) {
            // resize the comment bar container
            ViewGroup.LayoutParams params = commentBarContainer.getLayoutParams();
            params.height = binding.commentEditor.computeEditorHeight();
            commentBarContainer.setLayoutParams(params);
        }

        binding.commentEditor.setSubmitEnabled(!TextUtils.isEmpty(binding.commentEditor.getText()));
    }
    // endregion

    public String buildCommentTextWithEntities() {
        // Copies plain text and swaps each valid mention span for entity markup. For example, "hi
        // @Ann Lee!" with a span on "@Ann Lee" for user 42 gives "hi @[User:42:Ann Lee]!". The
        // copy relies on the spans arriving in ascending text order, because lastIndex only moves
        // forward.
        SpannableStringBuilder text = binding.commentEditor.getText();
        MentionSpan[] spans = binding.commentEditor.getMentionSpans();
        // The extra 12 characters per span are only a sizing hint; the builder grows if the markup
        // is longer.
        StringBuilder result = new StringBuilder(text.length() + spans.length * 12);
        int lastIndex = 0;
        for (MentionSpan span : spans) {
            // Every span in this editor is built from a MyMention, both the reply mention and the
            // type-ahead choices.
            long userId = ((MyMention) span.getMention()).getId();
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // A span that fails this test (an id of 0 or less, no leading '@', or nothing after
            // it) is kept as plain text, since lastIndex doesn't move past it.
            if (0 < userId && '@' == text.charAt(start) && start + 1 < end) {
                String name = text.subSequence(start + 1, end).toString();
                if (!TextUtils.isEmpty(name)) {
                    // Replace the characters that the entity format reserves.
                    name = name.replace(':', '.');
                    name = name.replace('[', '(');
                    name = name.replace(']', ')');
                    // For example, the name "A:B [x]" becomes "A.B (x)" before formatting.
                    // Locale.US keeps the id's digits ASCII.
                    name = String.format(Locale.US, "@[User:%d:%s]", userId, name);

                    result.append(text.subSequence(lastIndex, start).toString());
                    result.append(name);

                    lastIndex = end;
                }
            }
        }
        // Adds the tail after the last converted span, or the whole text when no span was
        // converted.
        result.append(text.subSequence(lastIndex, text.length()).toString());
        return result.toString();
    }

    /**
     * Only the two request ids queued by onSubmitClicked are handled; submit is re-enabled so the
     * user can retry the same text.
     */
    @Override
    public void onCommentRequestError(DsApiResponse response, int requestId) {
        switch (requestId) {
            case 4561:
                binding.commentEditor.setSubmitEnabled(true);
                handleApiErrors(true, getString(R.string.add_discussion_comment_error), null,
                        response.error);
                break;
            case 4562:
                binding.commentEditor.setSubmitEnabled(true);
                handleApiErrors(true, getString(R.string.edit_discussion_comment_error), null,
                                response.error);
                break;
        }
    }

    /**
     * Only the ids are copied into the draft; the text is rebuilt in the editor below. setMode(2)
     * doesn't clear the editor, because only mode 0 resets.
     */
    public void startEditingComment(DsApiDiscussionComment comment) {
        setMode(2);
        this.comment.postId = comment.postId;
        this.comment.commentId = comment.commentId;
        this.comment.parentCommentId = comment.parentCommentId;

        // Observe the thread of a reply so that its changes reset the bar.
        if (!ResponseUtils.isTopLevelComment(comment)) {
            PostRepository.CommentsObservable parentCommentsObservable
                    = PostRepository.getCommentsObservable(comment.postId, this.comment.parentCommentId);
            if (!parentCommentsObservable.hasObserver(CommentBarFragment.this)) {
                parentCommentsObservable.registerObserver(CommentBarFragment.this);
                threadObservables.add(parentCommentsObservable);
            }
        }

        // The stored entity text is loaded through CommentItemHelper with the same mention config
        // the editor uses, and submit is enabled at once because text is present.
        binding.commentEditor.setText(CommentItemHelper.toMentionSpans(
                this.mentionsConfig, comment.commentTextWithEntities));
        binding.commentEditor.setSubmitEnabled(true);
        binding.commentEditor.focusEndOfText();
        scheduleShowKeyboard();
    }

    /**
     * Replies always attach to the thread's top-level comment. For example, replying to reply 12
     * under comment 5 gives parentCommentId 5, and so does replying to comment 5 itself.
     */
    public void startReplyingTo(DsApiDiscussionComment comment) {
        setMode(1);
        this.comment.postId = comment.postId;
        // Replies are attached to the top-level comment of the thread.
        if (ResponseUtils.isTopLevelComment(comment)) {
            this.comment.parentCommentId = comment.commentId;
        } else {
            this.comment.parentCommentId = comment.parentCommentId;
        }

        PostRepository.CommentsObservable parentCommentsObservable
                = PostRepository.getCommentsObservable(comment.postId, this.comment.parentCommentId);
        if (!parentCommentsObservable.hasObserver(CommentBarFragment.this)) {
            parentCommentsObservable.registerObserver(CommentBarFragment.this);
            threadObservables.add(parentCommentsObservable);
        }
        // The author mention is kept in a field so that onMentionDeleted can recognise it and
        // leave reply mode.
        mention = new MyMention(comment.creatorInfo.userId,
            ResponseUtils.getDisplayName(getContext(), comment.creatorInfo));
        // The editor is emptied first so the author mention is its only content; submit is enabled
        // even though only the mention is present.
        binding.commentEditor.setText("");
        binding.commentEditor.insertMention(mention, mentionsConfig);
        binding.commentEditor.setSubmitEnabled(true);
        binding.commentEditor.focusEndOfText();
        scheduleShowKeyboard();
    }

    public void focusEditor() {
        binding.commentEditor.requestFocus();
    }

    /**
     * A repeated nonzero mode is ignored, so setMode(1) twice does nothing the second time. Mode 0
     * always runs the reset, which needs an attached host activity.
     */
    public void setMode(int mode) {
        if (mode != 0 && mode == this.mode) {
            return;
        }
        this.mode = mode;
        updateSubmitButtonText();
        if (this.mode == 0) {
            comment.parentCommentId = 0;
            binding.commentEditor.clearText();
            binding.commentEditor.clearFocus();
            getHostActivity().hideKeyboard(null);
        }
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_comment_bar, container, false);

        // The host activity's layout must contain this container, because the fragment resizes it
        // on every text change.
        commentBarContainer = getActivity().findViewById(R.id.comment_bar_container);
        String postId = getArguments().getString("com.garlevio.android.voicestorm.PostId");
        long parentCommentId = getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId");

        // create a new comment object
        comment = new DsApiDiscussionComment();
        // The draft starts with the ids from the arguments; the start methods and setMode(0) may
        // change them later.
        comment.postId = postId;
        comment.parentCommentId = parentCommentId;

        updateSubmitButtonText();

        // Sets the editor's text line limit to 4.
        binding.commentEditor.setTextLineLimit(4);
        binding.commentEditor.setOnMentionListener(this);
        binding.commentEditor.setCounterVisible(false);
        binding.commentEditor.setSubmitEnabled(false);
        binding.commentEditor.setQueryTokenReceiver(this);
        binding.commentEditor.addTextWatcher(this);
        binding.commentEditor.setTokenizer(new MentionTokenizer());
        binding.commentEditor.setOnRichEditorActionListener(this);
        binding.commentEditor.setSubmitButtonTextColor(VoiceStormApp.getAccentColor());
        mentionsConfig = new MentionSpanConfig.Builder()
                .setMentionTextColor(VoiceStormApp.getAccentColor())
                .build();
        binding.commentEditor.setMentionSpanConfig(mentionsConfig);
        // The other editor listeners above are set before the click listener.
        binding.commentEditor.setSubmitButtonClickListener(this::onSubmitClicked);

        // Registers on the thread this bar opened with. onDestroyView unregisters it using the
        // argument again, because the draft's parentCommentId may have changed by then.
        PostRepository.getCommentsObservable(postId, parentCommentId).registerObserver(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Reads the argument rather than the draft, since a reply, edit or reset may have moved
        // comment.parentCommentId.
        PostRepository.getCommentsObservable(comment.postId, getArguments().getLong("com.garlevio.android.voicestorm.ParentCommentId")).unregisterIfRegistered(this);

        // The thread observable for the current parentCommentId is checked and unregistered, then
        // every thread observable registered earlier.
        PostRepository.CommentsObservable parentCommentsObservable
                = PostRepository.getCommentsObservable(comment.postId, this.comment.parentCommentId);
        if (parentCommentsObservable.hasObserver(this)) {
            parentCommentsObservable.unregisterObserver(this);
        }
        for (PostRepository.CommentsObservable observable : threadObservables) {
            observable.unregisterIfRegistered(this);
        }
        // The list is cleared so a later view of the same fragment instance starts with no
        // recorded observables.
        threadObservables.clear();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the queued jobs created with this fragment's tag, which are the post and edit
        // jobs.
        VoiceStormApp.getInstance().getAppComponent().cancelTasks(null, TagConstraint.ANY, tag);
    }
}
