/*
 * Binds a discussion comments layout whose only dynamic part is an included comment item layout,
 * so most of the work here is keeping that child binding in step with this one. The constructor
 * maps the view tree into an array of eight slots, passes the typed views to
 * DiscussionCommentsBaseBinding and registers the child. invalidateAll, hasPendingBindings,
 * executeBindings and setLifecycleOwner each forward to the child, so a rebind or lifecycle change
 * on this binding also reaches the comment item.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.swkaleidoscope.R;

public class DiscussionCommentsFragmentBinding extends DiscussionCommentsBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root) includes item_internal_discussion_comment, whose binding lands at
        // index 3 of the mapped array; that is the index the constructor casts to
        // DiscussionItemBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"item_internal_discussion_comment"},
            new int[] {3},
            new int[] {R.layout.item_internal_discussion_comment});
        // Views with plain ids go to slots 4 to 7, which together with slots 0 to 3 fill the eight
        // slots requested from mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.show_earlier_comment_view_container, 4);
        sViewsWithIds.put(R.id.show_earlier_comment_view, 5);
        sViewsWithIds.put(R.id.comment_reply_list, 6);
        sViewsWithIds.put(R.id.comment_reply_loading, 7);
    }
    @NonNull
    private final android.widget.LinearLayout rootContainer;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DiscussionCommentsFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DiscussionCommentsFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which onFieldChange receives as local field 0.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.FrameLayout) bindings[1]
            , (DiscussionItemBinding) bindings[3]
            , (com.garlevio.dscore.ui.components.DsTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.commentsContainer.setTag(null);
        this.rootContainer = (android.widget.LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        // Slot 2 may be absent from the inflated tree, so it is bound only when mapBindings found
        // it.
        if (bindings[2] != null) {
            IncludedLayoutBinding.bind((View) bindings[2]);
        }
        setContainedBinding(this.commentItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, replacing the all-ones start value; any non-zero value keeps
                // hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        commentItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (commentItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCommentChanged((DiscussionItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onCommentChanged(DiscussionItemBinding Comment, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(commentItem);
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        commentItem.setLifecycleOwner(lifecycleOwner);
    }

}
