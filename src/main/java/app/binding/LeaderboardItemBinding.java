/*
 * Binds one leaderboard row (root, avatar image, rank text, and username and points text views)
 * from a DsApiLeaderboardUser and a LeaderBoardViewModel. Setters store the value, set a dirty bit
 * and request a rebind. executeBindings snapshots and clears the bits, updates visibility and rank
 * when the user changed, and reloads the avatar when either variable changed. The username and
 * points views are only mapped by id here and are not written by binding.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

import java.util.Map;

import viewmodel.LeaderBoardViewModel;

public class LeaderboardItemBinding extends LeaderboardItemBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.leaderboard_username, 3);
        VIEWS_WITH_IDS.put(R.id.leaderboard_points, 4);
    }
    /**
     * Bits: 0x1 leaderboardUser, 0x2 viewModel, 0x4 full rebind. The start value -1 keeps bindings
     * pending until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;

    public LeaderboardItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 0, 1 and 2 come from tagged views and slots 3 and 4 from the id map above, giving
        // five in all.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEWS_WITH_IDS));
    }

    private LeaderboardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[0]
                , (ImageView) bindings[1]
                , (DsTextView) bindings[4]
                , (DsTextView) bindings[2]
                , (DsTextView) bindings[3]
        );
        // Only the tag-mapped views have their tags cleared; the username and points views were
        // found by id.
        this.root.setTag(null);
        this.avatarView.setTag(null);
        this.rankView.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown ids return false; a wrong-typed value fails the cast in its setter call.
        boolean variableSet = true;
        if (40 == variableId) {
            setLeaderboardUser((com.garlevio.dsapi.v1.type.DsApiLeaderboardUser) variable);
        } else if (75 == variableId) {
            setViewModel((LeaderBoardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLeaderboardUser(@Nullable com.garlevio.dsapi.v1.type.DsApiLeaderboardUser LeaderboardUser) {
        this.mLeaderboardUser = LeaderboardUser;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable LeaderBoardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DsApiLeaderboardUser leaderboardUser = mLeaderboardUser;
        LeaderBoardViewModel viewModel = mViewModel;
        boolean leaderboardUserBoolean0 = false;
        long leaderboardUserUserId;
        Map<String, DsApiImageInfo> viewModelSAvatar;
        String rankText;

        // 0x7 means any input changed. The avatar needs both the user and the view model, while
        // rank and visibility need only the user or a full rebind (0x5).
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // The row is visible only when the leaderboard user is non-null.
                leaderboardUserBoolean0 = (leaderboardUser) != (null);
                // read leaderboardUser?.rank
                long leaderboardUserRank = (leaderboardUser) != null ? leaderboardUser.rank : 0L;
                // A null user yields rank 0, so the text is "#" followed by the rank format
                // applied to 0; rank 12 is likewise formatted through the resource string and then
                // prefixed with "#".
                rankText = "#" + this.rankView.getResources().getString(R.string.leaderboard_rank_format, Long.valueOf(leaderboardUserRank));
            } else {
                rankText = null;
            }

            // read leaderboardUser?.user
            DsApiUser leaderboardUserUser;
            if (leaderboardUser != null) {
                leaderboardUserUser = leaderboardUser.user;
            } else {
                leaderboardUserUser = null;
            }

            if (viewModel != null) {
                // The view model derives the avatar map from the whole leaderboard user, which can
                // be null at this point.
                viewModelSAvatar = viewModel.SAvatar(leaderboardUser);
            } else {
                viewModelSAvatar = null;
            }

            // read leaderboardUser?.user.id
            if (leaderboardUserUser != null) {
                // A missing user object gives id 0, which is still passed to loadImage.
                leaderboardUserUserId = leaderboardUserUser.id;
            } else {
                leaderboardUserUserId = 0L;
            }
        } else {
            rankText = null;
            viewModelSAvatar = null;
            leaderboardUserUserId = 0L;
        }

        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setVisible(this.root, leaderboardUserBoolean0);
            TextViewBindingAdapter.setText(this.rankView, rankText);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Passes the avatar map, the user id and fixed string and number arguments. A change
            // from setViewModel alone (flags 0x2) updates only the avatar and leaves rank and
            // visibility untouched.
            BindingAdapters.loadImage(this.avatarView, viewModelSAvatar, "drawable/ic_user", null, leaderboardUserUserId, false, "circle", 0);
        }
    }
}
