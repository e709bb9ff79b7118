/*
 * Data binding for one leaderboard summary row, driven by three setter variables: member,
 * leaderboard and click listener. Each setter stores its value, sets its own dirty bit (1, 2 or 4)
 * and requests a rebind, while invalidateAll sets a separate bit 8 that forces every group.
 * executeBindings takes and clears the flags under the lock. It rebinds tag and texts when the
 * member, leaderboard or full refresh bit is set, and the listener when the listener or full
 * refresh bit is set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.leaderboard.LeaderBoardListFragment;
import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiLeaderboard;
import com.garlevio.dsapi.v1.type.DsApiUserLeaderboardMember;
import com.swkaleidoscope.R;

/**
 * Binding of item_leaderboard_summary: a board's title with the member's rank and points on it;
 * the row carries the board's id and a tap goes to the click listener's onRankClick.
 */
public class LeaderboardItemBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout leaderboardSummary;
    @NonNull
    public final DsTextView leaderboardSummaryTitle;
    @NonNull
    public final DsTextView leaderboardSummaryRank;
    @NonNull
    public final DsTextView leaderboardSummaryPoints;

    private DsApiUserLeaderboardMember mMember;
    private DsApiLeaderboard mLeaderboard;
    private LeaderBoardListFragment mClickListener;
    /**
     * The -1 never reaches a binding pass, because the constructor's invalidateAll replaces it
     * with 8.
     */
    private long mDirtyFlags = -1;

    public LeaderboardItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        leaderboardSummary = (LinearLayout) root;
        leaderboardSummaryTitle = root.findViewById(R.id.leaderboard_summary_title);
        leaderboardSummaryRank = root.findViewById(R.id.leaderboard_summary_rank);
        leaderboardSummaryPoints = root.findViewById(R.id.leaderboard_summary_points);
        root.setTag(null);
        setRootTag(root);
        // Queues a first full pass, so with no setters called yet the texts and tag are cleared
        // and there is no click listener.
        invalidateAll();
    }

    @NonNull
    public static LeaderboardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The library inflates the layout and creates its binding; the result is typed as
        // LeaderboardItemBinding, so the layout must map to this class.
        return ViewDataBinding.<LeaderboardItemBinding>inflateInternal(inflater, R.layout.item_leaderboard_summary, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public void setMember(@Nullable DsApiUserLeaderboardMember member) {
        mMember = member;
        markDirty(0x1L);
    }

    public void setLeaderboard(@Nullable DsApiLeaderboard leaderboard) {
        mLeaderboard = leaderboard;
        markDirty(0x2L);
    }

    public void setClickListener(@Nullable LeaderBoardListFragment clickListener) {
        mClickListener = clickListener;
        markDirty(0x4L);
    }

    private void markDirty(long flag) {
        synchronized (this) {
            mDirtyFlags |= flag;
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
            // Assigning 8 drops any pending individual bits. Nothing is lost, because 8 lies in
            // both masks and the next pass rebinds every group.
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
        // 0xB covers bits 1, 2 and 8. A lone setClickListener (flags 4) skips this block, while
        // setMember (1) or invalidateAll (8) runs it.
        if ((dirtyFlags & 0xBL) != 0) {
            DsApiUserLeaderboardMember member = mMember;
            DsApiLeaderboard leaderboard = mLeaderboard;
            // The board id is boxed as a Long for the tag, and null clears the tag when there is
            // no board.
            leaderboardSummary.setTag(leaderboard != null ? Long.valueOf(leaderboard.leaderboardId) : null);
            leaderboardSummaryTitle.setText(leaderboard != null ? leaderboard.title : null);
            // The member's rank is the argument to the leaderboard_rank_format string, and "#" is
            // prefixed to the result; with no member the text is cleared.
            leaderboardSummaryRank.setText(member != null
                    ? "#" + leaderboardSummaryRank.getResources().getString(R.string.leaderboard_rank_format, member.rank) : null);
            // For example, 120 points gives "120 " followed by the leaderboard_points string; with
            // no member the text is cleared.
            leaderboardSummaryPoints.setText(member != null
                    ? member.points + " " + leaderboardSummaryPoints.getResources().getString(R.string.leaderboard_points) : null);
        }
        // 0xC covers bits 4 and 8, so only a listener change or a full refresh rewires the click.
        if ((dirtyFlags & 0xCL) != 0) {
            LeaderBoardListFragment listener = mClickListener;
            // Each pass creates a new method-reference listener, and a null listener removes click
            // handling from the row.
            leaderboardSummary.setOnClickListener(listener != null ? listener::onRankClick : null);
        }
    }
}
