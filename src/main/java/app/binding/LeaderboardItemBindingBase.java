/*
 * Declares the views of item_leaderboard (its ConstraintLayout root, an avatar, the points, the
 * rank and the username) and two bindable variables, a leaderboard user and a
 * LeaderBoardViewModel. The setters are abstract and left to a subclass. The getters return the
 * stored fields, which are null until set. inflate builds the binding for the layout through the
 * library's default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiLeaderboardUser;
import com.swkaleidoscope.R;

import viewmodel.LeaderBoardViewModel;

/**
 * Views and variables of item_leaderboard: one member's rank, avatar, name and points on a board.
 */
public abstract class LeaderboardItemBindingBase extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final DsTextView leaderboardPoints;

    @NonNull
    public final DsTextView rankView;

    @NonNull
    public final DsTextView leaderboardUsername;

    /**
     * The member this row shows, as last stored by the subclass's setter.
     */
    @Bindable
    protected DsApiLeaderboardUser mLeaderboardUser;

    /**
     * The view model stored by the subclass's setter. Nothing in this class reads it.
     */
    @Bindable
    protected LeaderBoardViewModel mViewModel;

    /**
     * The field count goes to ViewDataBinding, and the five views are stored exactly as passed.
     */
    protected LeaderboardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , ConstraintLayout root
            , ImageView avatarView
            , DsTextView leaderboardPoints
            , DsTextView rankView
            , DsTextView leaderboardUsername) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.avatarView = avatarView;
        this.leaderboardPoints = leaderboardPoints;
        this.rankView = rankView;
        this.leaderboardUsername = leaderboardUsername;
    }

    /**
     * Each concrete binding decides how a new user reaches the views.
     */
    public abstract void setLeaderboardUser(@Nullable DsApiLeaderboardUser leaderboardUser);

    @Nullable
    public DsApiLeaderboardUser getLeaderboardUser() {
        return mLeaderboardUser;
    }

    public abstract void setViewModel(@Nullable LeaderBoardViewModel viewModel);

    @Nullable
    public LeaderBoardViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static LeaderboardItemBindingBase inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                     boolean attachToRoot) {
        // When attachToRoot is true, the new view is added to root.
        return ViewDataBinding.<LeaderboardItemBindingBase>inflateInternal(inflater, R.layout.item_leaderboard, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
