/*
 * Binding that shows a comment's like count as a plural string. setNumberOfLikes stores the count
 * and schedules a rebind, and executeBindings formats it into the count view. The frame layout is
 * only exposed; this class never touches it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of comment_likes: a comment's like count above the list of those who liked it. */
public class CommentLikesBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView likesCountText;
    @NonNull
    public final FrameLayout fragmentContainer;
    /**
     * Starts at 0, so a pass run before any setter shows the zero-count string.
     */
    private long numberOfLikes;
    /**
     * Starts at -1 so the first pass runs; any non-zero value means a rebind is pending.
     */
    private long mDirtyFlags = -1;

    public CommentLikesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        likesCountText = root.findViewById(R.id.comment_likes_count);
        fragmentContainer = root.findViewById(R.id.comment_likes_fragment_container);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static CommentLikesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.comment_likes, parent, attach);
    }

    public void setNumberOfLikes(long numberOfLikes) {
        this.numberOfLikes = numberOfLikes;
        synchronized (this) {
            // Set to 1 rather than a bit, since the count is the only bound value.
            mDirtyFlags = 1;
        }
        requestRebind();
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
            mDirtyFlags = 1;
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The int quantity picks the plural form and the long fills the format: in English, 1
        // picks the "one" form and 3 the "other" form showing 3. A count above Integer.MAX_VALUE
        // wraps to another int when the form is chosen, while the number printed stays the full
        // long.
        likesCountText.setText(getRoot().getResources().getQuantityString(
                R.plurals.internal_discussions_likes_count, (int) numberOfLikes, numberOfLikes));
    }
}
