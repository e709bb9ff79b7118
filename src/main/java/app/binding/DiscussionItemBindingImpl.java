/*
 * Binds a comment row. The constructor finds twenty views by id, wires four click listeners and
 * queues a full rebind. Three setters store the accent colour, the action listener and the row's
 * data, and each sets its own dirty bit (0x1, 0x2 and 0x4); invalidateAll sets 0x8.
 * executeBindings tests those bits to reapply the data tags, the accent colour, or both. The
 * listener itself is only read when a click arrives.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.android.voicestorm.customviews.ProgressView;
import com.garlevio.android.voicestorm.discussions.CommentItemHelper;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Binding of item_internal_discussion_comment: a comment row. Its action texts call the
 * discussion listener (like, open the likes, reply, show the replies) and carry the row's data
 * as their tag.
 */
public class DiscussionItemBindingImpl extends DiscussionItemBinding {
    /**
     * Starts with every bit set, so everything is pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public DiscussionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (DsTextView) root.findViewById(R.id.title_text),
                root.findViewById(R.id.top_divider),
                root.findViewById(R.id.bottom_divider),
                (LinearLayout) root.findViewById(R.id.content_layout),
                (LinearLayout) root.findViewById(R.id.footer_layout),
                (DsTextView) root.findViewById(R.id.author_text),
                (ImageView) root.findViewById(R.id.avatar_image),
                (DsTextView) root.findViewById(R.id.time_text),
                (DsTextView) root.findViewById(R.id.likes_text),
                (DsTextView) root.findViewById(R.id.comments_text),
                (DsTextView) root.findViewById(R.id.share_text),
                (DsTextView) root.findViewById(R.id.views_text),
                (DsTextView) root.findViewById(R.id.pinned_text),
                (LinearLayout) root.findViewById(R.id.actions_layout),
                (DsTextView) root.findViewById(R.id.status_text),
                (ImageButton) root.findViewById(R.id.menu_button),
                (ProgressView) root.findViewById(R.id.progress_view),
                (FrameLayout) root.findViewById(R.id.media_container),
                (DsTextView) root.findViewById(R.id.footer_text),
                (DsTextView) root.findViewById(R.id.summary_text));
        // Each listener reads the discussion field at click time, so a listener set later takes
        // effect without rewiring, and a click before setDiscussion is ignored. The clicked view,
        // whose tag holds the row's data, is passed to the listener.
        pinnedText.setOnClickListener(v -> {
            if (discussion != null) discussion.onShowReplies(v);
        });
        actionsLayout.setOnClickListener(v -> {
            if (discussion != null) discussion.onLike(v);
        });
        footerText.setOnClickListener(v -> {
            if (discussion != null) discussion.onReply(v);
        });
        summaryText.setOnClickListener(v -> {
            if (discussion != null) discussion.onOpenThread(v);
        });
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setDiscussion(@Nullable CommentItemHelper.CommentActionListener discussion) {
        // Only the stored field matters here. Bit 0x2 is not tested in executeBindings, so the
        // rebind this requests changes no view.
        this.discussion = discussion;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    public void setData(@Nullable Object data) {
        this.data = data;
        // The action views carry the row's data at once: a click may come before the next frame.
        applyData();
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    private void applyData() {
        pinnedText.setTag(data);
        actionsLayout.setTag(data);
        footerText.setTag(data);
        summaryText.setTag(data);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits rather than adding to them. 0x8 is in both masks tested
            // below, so a full rebind reapplies both the tags and the colour.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0xC covers data (0x4) and a full rebind (0x8). setData alone gives 0x4 & 0xC = 4, so the
        // tags are reapplied; setAccentColor alone gives 0x1 & 0xC = 0, so they are not.
        if ((dirtyFlags & 0xCL) != 0) {
            applyData();
        }
        // 0x9 covers accent (0x1) and a full rebind (0x8). 0x1 & 0x9 = 1 recolours the texts,
        // while 0x4 & 0x9 = 0 does not. Only these two text views take the colour.
        if ((dirtyFlags & 0x9L) != 0) {
            // The accent colour of the row's action texts.
            pinnedText.setTextColor(accentColor);
            footerText.setTextColor(accentColor);
        }
    }
}
