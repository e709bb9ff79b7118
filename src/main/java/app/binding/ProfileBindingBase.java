/*
 * Holds the views of the profile screen together with three binding inputs: the profile view model
 * and two display flags. A subclass looks up every view and passes it to the constructor, which
 * only stores it. The four abstract setters are how callers change what the screen shows.
 * getProfileViewModel reads back whatever model is currently stored in mProfileViewModel.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import profile.ProfileViewModel;

/**
 * Views and variables of fragment_profile: the member's points and post statistics, the
 * contact buttons and the edit-profile link, and the leaderboard summary.
 */
public abstract class ProfileBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout profileSection;

    @NonNull
    public final android.widget.LinearLayout profileLeaderboard;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileLeaderboardActivePoints;

    @NonNull
    public final android.widget.LinearLayout profileLeaderboardActivePointsContainer;

    /**
     * Placed among the leaderboard fields in both field and parameter order. A subclass must keep
     * it in that position, because neighbouring DsTextView parameters would accept a swap.
     */
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileValueIndustry;

    @NonNull
    public final android.widget.LinearLayout profileLeaderboardAllTimePointsContainer;

    /**
     * The two dividers are plain View, so only View methods such as visibility apply without a
     * cast.
     */
    @NonNull
    public final android.view.View profileLeaderboardDivider1;

    @NonNull
    public final android.view.View profileLeaderboardDivider2;

    /**
     * One of two TableLayout fields, with profileProfileFields as the other. Swapping them in the
     * constructor compiles, so their argument order matters.
     */
    @NonNull
    public final android.widget.TableLayout profileLeaderboardLeaderboards;

    @NonNull
    public final android.widget.FrameLayout profileLeaderboardPointsContainer;

    @NonNull
    public final android.widget.LinearLayout profileLeaderboardSummaryContainer;

    @NonNull
    public final android.widget.LinearLayout profileLeaderboardThreePointsContainer;

    /**
     * This DsButton and profileProfileEditProfile are the customviews class, not the DsTextView
     * components used for the values.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsButton profileLeaderboardViewLeaderboards;

    @NonNull
    public final android.widget.LinearLayout profileProfileButtonsContainer;

    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsButton profileProfileEditProfile;

    /**
     * The email, message and phone buttons each have their own container field. Hiding a container
     * rather than the button removes the whole entry.
     */
    @NonNull
    public final android.widget.ImageButton profileProfileEmailButton;

    @NonNull
    public final android.widget.LinearLayout profileProfileEmailButtonContainer;

    @NonNull
    public final android.widget.TableLayout profileProfileFields;

    @NonNull
    public final android.widget.ImageButton profileProfileMessageButton;

    @NonNull
    public final android.widget.LinearLayout profileProfileMessageButtonContainer;

    @NonNull
    public final android.widget.ImageButton profileProfilePhoneButton;

    @NonNull
    public final android.widget.LinearLayout profileProfilePhoneButtonContainer;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileTimeValue;

    @NonNull
    public final androidx.core.widget.NestedScrollView profileScroll;

    /**
     * Four DsTextView fields arrive in the order NumMessages, NumMessages4, NumMessages3,
     * NumMessages2, not numeric order. The subclass must pass them in exactly that sequence.
     */
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages4;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages3;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages2;

    /**
     * The screen's refresh control; callers reach it directly for its refresh state and listener.
     */
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    /**
     * Starts null and is only assigned by a subclass, typically through setProfileViewModel.
     * getProfileViewModel returns this field as it stands.
     */
    @Nullable
    protected ProfileViewModel mProfileViewModel;
    /**
     * Both flags start false and have no getters here. Only the abstract setters decide how they
     * are written and used.
     */
    protected boolean mShowProfile;
    protected boolean mShowContainer;

    /**
     * Parameters follow field order. Many adjacent ones share a type (LinearLayout, DsTextView,
     * ImageButton), so the compiler cannot catch a swapped pair.
     */
    protected ProfileBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout profileSection
            , android.widget.LinearLayout profileLeaderboard
            , com.garlevio.dscore.ui.components.DsTextView profileLeaderboardActivePoints
            , android.widget.LinearLayout profileLeaderboardActivePointsContainer
            , com.garlevio.dscore.ui.components.DsTextView profileValueIndustry
            , android.widget.LinearLayout profileLeaderboardAllTimePointsContainer
            , android.view.View profileLeaderboardDivider1
            , android.view.View profileLeaderboardDivider2
            , android.widget.TableLayout profileLeaderboardLeaderboards
            , android.widget.FrameLayout profileLeaderboardPointsContainer
            , android.widget.LinearLayout profileLeaderboardSummaryContainer
            , android.widget.LinearLayout profileLeaderboardThreePointsContainer
            , com.garlevio.android.voicestorm.customviews.DsButton profileLeaderboardViewLeaderboards
            , android.widget.LinearLayout profileProfileButtonsContainer
            , com.garlevio.android.voicestorm.customviews.DsButton profileProfileEditProfile
            , android.widget.ImageButton profileProfileEmailButton
            , android.widget.LinearLayout profileProfileEmailButtonContainer
            , android.widget.TableLayout profileProfileFields
            , android.widget.ImageButton profileProfileMessageButton
            , android.widget.LinearLayout profileProfileMessageButtonContainer
            , android.widget.ImageButton profileProfilePhoneButton
            , android.widget.LinearLayout profileProfilePhoneButtonContainer
            , com.garlevio.dscore.ui.components.DsTextView profileTimeValue
            , androidx.core.widget.NestedScrollView profileScroll
            , com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages
            , com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages4
            , com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages3
            , com.garlevio.dscore.ui.components.DsTextView profileValueNumMessages2
            , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout
    ) {
        // _localFieldCount must cover every observable slot the subclass registers for the view
        // model or flags.
        super(_bindingComponent, _root, _localFieldCount);
        this.profileSection = profileSection;
        this.profileLeaderboard = profileLeaderboard;
        this.profileLeaderboardActivePoints = profileLeaderboardActivePoints;
        this.profileLeaderboardActivePointsContainer = profileLeaderboardActivePointsContainer;
        this.profileValueIndustry = profileValueIndustry;
        this.profileLeaderboardAllTimePointsContainer = profileLeaderboardAllTimePointsContainer;
        this.profileLeaderboardDivider1 = profileLeaderboardDivider1;
        this.profileLeaderboardDivider2 = profileLeaderboardDivider2;
        this.profileLeaderboardLeaderboards = profileLeaderboardLeaderboards;
        this.profileLeaderboardPointsContainer = profileLeaderboardPointsContainer;
        this.profileLeaderboardSummaryContainer = profileLeaderboardSummaryContainer;
        this.profileLeaderboardThreePointsContainer = profileLeaderboardThreePointsContainer;
        this.profileLeaderboardViewLeaderboards = profileLeaderboardViewLeaderboards;
        this.profileProfileButtonsContainer = profileProfileButtonsContainer;
        this.profileProfileEditProfile = profileProfileEditProfile;
        this.profileProfileEmailButton = profileProfileEmailButton;
        this.profileProfileEmailButtonContainer = profileProfileEmailButtonContainer;
        this.profileProfileFields = profileProfileFields;
        this.profileProfileMessageButton = profileProfileMessageButton;
        this.profileProfileMessageButtonContainer = profileProfileMessageButtonContainer;
        this.profileProfilePhoneButton = profileProfilePhoneButton;
        this.profileProfilePhoneButtonContainer = profileProfilePhoneButtonContainer;
        this.profileTimeValue = profileTimeValue;
        this.profileScroll = profileScroll;
        this.profileValueNumMessages = profileValueNumMessages;
        this.profileValueNumMessages4 = profileValueNumMessages4;
        this.profileValueNumMessages3 = profileValueNumMessages3;
        this.profileValueNumMessages2 = profileValueNumMessages2;
        this.refreshLayout = refreshLayout;
    }

    /**
     * There is no field for this flag in the base class, so whatever it records lives in the
     * subclass.
     */
    public abstract void setPlaceholder(boolean placeholder);

    public abstract void setShowProfile(boolean showProfile);

    public abstract void setShowContainer(boolean showContainer);

    /**
     * Accepts null. Until a subclass stores a model, getProfileViewModel returns null.
     */
    public abstract void setProfileViewModel(@Nullable ProfileViewModel profileViewModel);

    @Nullable
    public ProfileViewModel getProfileViewModel() {
        // Returns the stored reference itself; callers see the same object the binding uses.
        return mProfileViewModel;
    }
}
