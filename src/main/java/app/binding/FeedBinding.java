/*
 * Holds the typed views of the fragment_feed layout: a list, two frame containers and a loading
 * spinner, kept in public final fields set once by the constructor. The three-argument inflate
 * passes the library's default component to the four-argument form, which gives
 * R.layout.fragment_feed to inflateInternal.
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

import com.swkaleidoscope.R;

public abstract class FeedBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView feedList;

    @NonNull
    public final FrameLayout feedContainer;

    @NonNull
    public final ProgressBar loadingSpinner;

    @NonNull
    public final FrameLayout bottomContainer;

    /**
     * The views are matched by position, so a subclass must pass them in this parameter order.
     * feedContainer and bottomContainer share a type, so swapping them would still compile.
     */
    protected FeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView feedList, FrameLayout feedContainer, ProgressBar loadingSpinner,
            FrameLayout bottomContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.feedList = feedList;
        this.feedContainer = feedContainer;
        this.loadingSpinner = loadingSpinner;
        this.bottomContainer = bottomContainer;
    }

    @NonNull
    public static FeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FeedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FeedBinding>inflateInternal(inflater, R.layout.fragment_feed, root, attachToRoot, component);
    }
}
