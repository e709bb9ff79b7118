/*
 * Puts the bound adapter on the leaderboard's RecyclerView. The constructor gives the list a
 * LinearLayoutManager. setAdapter records the adapter and raises bit 0x1, while invalidateAll sets
 * 0x2. The bind pass, run after requestRebind, clears the flags under the lock and sets the
 * adapter when either bit was set and the list does not already hold it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/** Binding of fragment_leaderboard: puts the adapter on the list. */
public class LeaderboardFragmentBindingImpl extends LeaderboardFragmentBinding {
    /**
     * Dirty bits: 0x1 means the adapter changed and 0x2 means a full refresh. The starting value
     * -1 marks every bit dirty until the first pass.
     */
    private long mDirtyFlags = -1;

    public LeaderboardFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (LinearLayout) root.findViewById(R.id.leaderboard_header),
                (DsTextView) root.findViewById(R.id.leaderboard_title),
                (DsTextView) root.findViewById(R.id.leaderboard_last_updated),
                (SwipeRefreshLayout) root.findViewById(R.id.leader_board_refresh_layout),
                (RecyclerView) root.findViewById(R.id.recycler_view));
        // The layout manager is set once here, because a RecyclerView lays out no items without
        // one. LinearLayoutManager with only a context lists items vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
        root.setTag(null);
        setRootTag(root);
        // Makes the first pass run. If no adapter was set and the list has none, the identity
        // check in executeBindings skips the call.
        invalidateAll();
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        mAdapter = adapter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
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
            // This overwrites instead of ORing. 0x2 alone still passes the 0x3 test, so a pending
            // adapter change is still applied.
            mDirtyFlags = 0x2L;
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
        // The identity check means binding the same adapter again does not set it on the list a
        // second time. A null mAdapter is set only if the list currently holds a different
        // adapter.
        if ((dirtyFlags & 0x3L) != 0 && recyclerView.getAdapter() != mAdapter) {
            recyclerView.setAdapter(mAdapter);
        }
    }
}
