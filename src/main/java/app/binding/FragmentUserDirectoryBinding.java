/*
 * Holds the member directory screen's views as public final fields, set once by the protected
 * constructor in the order its subclass supplies them. inflate builds fragment_user_directory
 * through inflateInternal with the default binding component, so callers get the concrete binding
 * that the data binding library creates for that layout. Only views are declared here, no
 * variables.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Views of fragment_user_directory: the member list with its loading spinners, the "no members
 * found" text and the info text.
 */
public abstract class FragmentUserDirectoryBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout contentView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar loadingView;
    @NonNull
    public final ProgressBar loadingMoreView;
    @NonNull
    public final DsTextView emptyView;
    @NonNull
    public final DsTextView infoView;

    /**
     * Stores each view as given, with no null checks; the local field count goes to
     * ViewDataBinding unchanged.
     */
    protected FragmentUserDirectoryBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FrameLayout contentView
            , RecyclerView recyclerView
            , ProgressBar loadingView
            , ProgressBar loadingMoreView
            , DsTextView emptyView
            , DsTextView infoView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentView = contentView;
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        this.loadingMoreView = loadingMoreView;
        this.emptyView = emptyView;
        this.infoView = infoView;
    }

    /**
     * With attachToRoot false and a non-null root, the root's layout params are applied but the
     * view is not added; the explicit type argument fixes the return type.
     */
    @NonNull
    public static FragmentUserDirectoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                       boolean attachToRoot) {
        return ViewDataBinding.<FragmentUserDirectoryBinding>inflateInternal(inflater, R.layout.fragment_user_directory,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
