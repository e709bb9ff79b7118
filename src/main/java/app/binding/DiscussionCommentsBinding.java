/*
 * Holds the typed views of the controller_view_discussion_comments layout: a list, a count label
 * and two spinners, kept in public final fields set once by the constructor. The static inflate
 * methods build an instance. The three-argument form passes the library's default binding
 * component to the four-argument form, which hands the layout id to inflateInternal.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class DiscussionCommentsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView commentsList;

    @NonNull
    public final DsTextView commentsCount;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final ProgressBar pageSpinner;

    /**
     * The four views arrive already resolved and are matched by position, so a subclass must pass
     * them in exactly this order. _localFieldCount goes unchanged to ViewDataBinding.
     */
    protected DiscussionCommentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView commentsList, DsTextView commentsCount, ProgressBar loadingSpinner,
            ProgressBar pageSpinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentsList = commentsList;
        this.commentsCount = commentsCount;
        this.loadingSpinner = loadingSpinner;
        this.pageSpinner = pageSpinner;
    }

    @NonNull
    public static DiscussionCommentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null. With no parent, LayoutInflater ignores attachToRoot and returns the
        // unattached layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DiscussionCommentsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DiscussionCommentsBinding>inflateInternal(inflater, R.layout.controller_view_discussion_comments, root, attachToRoot, component);
    }
}
