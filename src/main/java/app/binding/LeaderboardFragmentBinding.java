/*
 * Declares the views of fragment_leaderboard: a header layout with a title and a last-updated
 * text, a SwipeRefreshLayout and the RecyclerView of ranks. It also declares one bindable
 * variable, the list's adapter. The concrete subclass implements setAdapter and puts the adapter
 * on the RecyclerView during binding, while getAdapter returns the stored value. inflate creates
 * the binding for the layout with the library's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Views of fragment_leaderboard: the member's rank header over the board's ranks; the variable
 * adapter is the list's adapter.
 */
public abstract class LeaderboardFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout leaderboardHeader;

    @NonNull
    public final DsTextView leaderboardTitle;

    @NonNull
    public final DsTextView leaderboardLastUpdated;

    @NonNull
    public final SwipeRefreshLayout leaderBoardRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Holds the value last passed to setAdapter, so getAdapter can return it. It stays null until
     * then.
     */
    @Bindable
    protected RecyclerView.Adapter<?> mAdapter;

    /**
     * The views come from the subclass's lookups by id, and the field count goes to
     * ViewDataBinding.
     */
    protected LeaderboardFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout leaderboardHeader
            , DsTextView leaderboardTitle
            , DsTextView leaderboardLastUpdated
            , SwipeRefreshLayout leaderBoardRefreshLayout
            , RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leaderboardHeader = leaderboardHeader;
        this.leaderboardTitle = leaderboardTitle;
        this.leaderboardLastUpdated = leaderboardLastUpdated;
        this.leaderBoardRefreshLayout = leaderBoardRefreshLayout;
        this.recyclerView = recyclerView;
    }

    /**
     * In LeaderboardFragmentBindingImpl this stores the adapter and schedules a rebind. The
     * RecyclerView receives the adapter on the next bind pass, not at once.
     */
    public abstract void setAdapter(@Nullable RecyclerView.Adapter<?> adapter);

    @Nullable
    public RecyclerView.Adapter<?> getAdapter() {
        return mAdapter;
    }

    @NonNull
    public static LeaderboardFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // When attachToRoot is true, the new view is added to root before the binding is returned.
        return ViewDataBinding.<LeaderboardFragmentBinding>inflateInternal(inflater, R.layout.fragment_leaderboard, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
