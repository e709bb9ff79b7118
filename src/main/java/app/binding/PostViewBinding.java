/*
 * Binds a large post layout, mapping forty-two view slots from tags, an id table and two included
 * layouts, then passing them to the base class as typed fields. The two included bindings, a
 * discussion header and a share view, are observed as local fields 0 and 1. A whole-object change
 * in either one sets a dirty bit and asks for a rebind. executeBindings applies a fixed corner
 * radius on a full invalidation and then runs the pending bindings of both included layouts.
 * Invalidation, pending checks and the lifecycle owner are all forwarded to the two includes.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.DsButton;
import com.garlevio.android.voicestorm.customviews.LinkButton;
import com.garlevio.android.voicestorm.customviews.MediaView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.customviews.SocialReactionsView;
import com.garlevio.android.voicestorm.customviews.TranslateView;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.imagequickpoll.ImageQuickPollView;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public class PostViewBinding extends PostViewBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 3 is the container holding both includes. The discussion header lands in slot 8 and
        // the share view in slot 9, and the size of 42 matches the count passed to mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(42);
        includedLayouts.setIncludes(3, new String[] {"include_internal_discussion_header", "include_share_view"}
            , new int[] {8, 9}, new int[] {R.layout.include_internal_discussion_header, R.layout.include_share_view});
        sViewsWithIds = new SparseIntArray();
        // Each id here maps a view to its array slot; the remaining slots are filled from layout
        // tags or by the includes.
        sViewsWithIds.put(R.id.note_view, 6);
        sViewsWithIds.put(R.id.post_view, 10);
        sViewsWithIds.put(R.id.dummy_anchor_view, 11);
        sViewsWithIds.put(R.id.post_creator_view, 12);
        sViewsWithIds.put(R.id.post_stream_banner, 13);
        sViewsWithIds.put(R.id.post_image_quick_poll, 14);
        sViewsWithIds.put(R.id.post_quick_poll, 15);
        sViewsWithIds.put(R.id.post_title_alt, 16);
        sViewsWithIds.put(R.id.post_media_banner_container, 17);
        sViewsWithIds.put(R.id.post_media_container, 18);
        sViewsWithIds.put(R.id.live_stream_badge, 19);
        sViewsWithIds.put(R.id.post_points_banner, 20);
        sViewsWithIds.put(R.id.post_details, 21);
        sViewsWithIds.put(R.id.livestream_scheduled_date, 22);
        sViewsWithIds.put(R.id.livestream_scheduled_month, 23);
        sViewsWithIds.put(R.id.livestream_scheduled_day, 24);
        sViewsWithIds.put(R.id.post_title, 25);
        sViewsWithIds.put(R.id.post_subtitle, 26);
        sViewsWithIds.put(R.id.post_author, 27);
        sViewsWithIds.put(R.id.post_body, 28);
        sViewsWithIds.put(R.id.post_view_watch_live_button, 29);
        sViewsWithIds.put(R.id.social_reactions_view, 30);
        sViewsWithIds.put(R.id.post_lower_view_container, 31);
        sViewsWithIds.put(R.id.documents_view, 32);
        sViewsWithIds.put(R.id.post_permalink_view_count_container, 33);
        sViewsWithIds.put(R.id.post_permalink, 34);
        sViewsWithIds.put(R.id.post_view_translate_button, 35);
        sViewsWithIds.put(R.id.post_categories, 36);
        sViewsWithIds.put(R.id.post_lock, 37);
        sViewsWithIds.put(R.id.post_publish_date, 38);
        sViewsWithIds.put(R.id.post_view_count, 39);
        sViewsWithIds.put(R.id.post_pinned, 40);
        sViewsWithIds.put(R.id.menu_layout, 41);
    }

    // 0x1: discussion header changed, 0x2: share view changed, 0x4: rebind everything
    private long dirtyFlags = -1L;

    public PostViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 42, includedLayouts, sViewsWithIds));
    }

    /**
     * Field id 0 stands for a change to the whole included binding: the bit is set under the lock,
     * and returning true tells the library to rebind. Any other field id is ignored.
     */
    private boolean onDiscussionHeaderChanged(DiscussionHeaderBinding DiscussionHeader, int fieldId) {
        switch (fieldId) {
            case 0:
            synchronized(this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    /**
     * Works like the header handler but sets bit 0x2.
     */
    private boolean onShareViewChanged(IncludeShareViewBinding ShareView, int fieldId) {
        switch (fieldId) {
            case 0:
            synchronized(this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The radius is a constant, so it is applied only when the rebind-everything bit is set,
        // not when only an include changed.
        if (((dirtyFlags & 0x4L) != 0)) {
            com.garlevio.android.voicestorm.BindingAdapters.setCornerRadius(this.imageButton, 20.0f);
            com.garlevio.android.voicestorm.BindingAdapters.setCornerRadius(this.secondaryImageButton, 20.0f);
        }
        // Both includes are executed on every pass, whatever bits were set, so their own pending
        // changes are flushed along with the parent's.
        executeBindingsOn(discussionHeader);
        executeBindingsOn(shareView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending whenever either included binding still has work.
        if (discussionHeader.hasPendingBindings()) {
            return true;
        }
        if (shareView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
        }
        // Both included bindings are invalidated before the rebind is requested, so the next pass
        // rebinds them completely as well.
        discussionHeader.invalidateAll();
        shareView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The value is discarded and true is returned for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the discussion header and 1 is the share view, matching the count of 2
        // given to the base constructor.
        switch (localFieldId) {
            case 0 :
                return onDiscussionHeaderChanged((DiscussionHeaderBinding) object, fieldId);
            case 1 :
                return onShareViewChanged((IncludeShareViewBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarding keeps the included bindings observing with the same owner as the parent.
        super.setLifecycleOwner(lifecycleOwner);
        discussionHeader.setLifecycleOwner(lifecycleOwner);
        shareView.setLifecycleOwner(lifecycleOwner);
    }

    private PostViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class takes the slots in its own parameter order, which is unrelated to slot
        // numbers. Slot 6 is wrapped in a nested binding only when present, so that field may be
        // null.
        super(bindingComponent, root, 2
            , (ImageButton) bindings[4]
            , (DocumentsView) bindings[32]
            , (View) bindings[11]
            , (FrameLayout) bindings[0]
            , (DsTextView) bindings[19]
            , (LinearLayout) bindings[22]
            , (DsTextView) bindings[24]
            , (DsTextView) bindings[23]
            , (LinearLayout) bindings[41]
            , (ImageButton) bindings[5]
            , bindings[6] != null ? NoteViewBinding.bind((View) bindings[6]) : null
            , (DsTextView) bindings[27]
            , (DsTextView) bindings[28]
            , (LinearLayout) bindings[3]
            , (DsTextView) bindings[36]
            , (CreatorView) bindings[12]
            , (LinearLayout) bindings[21]
            , (DiscussionHeaderBinding) bindings[8]
            , (ImageQuickPollView) bindings[14]
            , (LinearLayout) bindings[2]
            , (ImageButton) bindings[37]
            , (LinearLayout) bindings[31]
            , (RelativeLayout) bindings[17]
            , (MediaView) bindings[18]
            , (LinkButton) bindings[34]
            , (LinearLayout) bindings[33]
            , (ImageView) bindings[40]
            , (DsTextView) bindings[20]
            , (DsTextView) bindings[38]
            , (QuickPollView) bindings[15]
            , (IncludeShareViewBinding) bindings[9]
            , (DsTextView) bindings[13]
            , (DsTextView) bindings[26]
            , (DsTextView) bindings[25]
            , (DsTextView) bindings[16]
            , (LinearLayout) bindings[1]
            , (PostView) bindings[10]
            , (DsTextView) bindings[39]
            , (TranslateView) bindings[35]
            , (DsButton) bindings[29]
            , (SocialReactionsView) bindings[30]
            );
        this.imageButton.setTag(null);
        this.rootFrame.setTag(null);
        if (bindings[7] != null) {
            EmbeddedLayoutBinding.bind((View) bindings[7]);
        }
        this.secondaryImageButton.setTag(null);
        this.includesContainer.setTag(null);
        // Registering each include as a contained binding links it to this parent, so its rebind
        // requests go through the parent. This relies on the fields the base constructor has just
        // set.
        setContainedBinding(this.discussionHeader);
        this.innerLayout.setTag(null);
        setContainedBinding(this.shareView);
        this.outerLayout.setTag(null);
        setRootTag(root);
        // Sets the rebind-everything bit and invalidates both includes, so the first pass applies
        // the corner radius and binds the included layouts.
        invalidateAll();
    }

}
