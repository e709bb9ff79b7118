/*
 * Shows a user's point totals and post statistics and toggles the visibility of two sections,
 * driven by a view model and two flags. Each setter stores its value, sets one bit in mDirtyFlags
 * under the lock and requests a rebind. executeBindings takes and clears the bits, then runs each
 * group of view updates whose mask overlaps them. The constructor resolves 31 views, clears the
 * tags of the bound ones and calls invalidateAll, so the first pass also sets the fixed corner
 * radii and underline.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.garlevio.dsapi.v1.type.DsApiUser;

import profile.ProfileViewModel;

public class ProfileBinding extends ProfileBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_scroll, 14);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_fields, 15);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_edit_profile, 16);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_buttons_container, 17);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_message_button_container, 18);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_email_button_container, 19);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_profile_phone_button_container, 20);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard, 21);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_points_container, 22);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_three_points_container, 23);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_active_points_container, 24);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_all_time_points_container, 25);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_summary_container, 26);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_divider_1, 27);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_divider_2, 29);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_leaderboards, 28);
        sViewsWithIds.put(com.swkaleidoscope.R.id.profile_leaderboard_view_leaderboards, 30);
    }

    /**
     * mboundView1 is filled from slot 7, not slot 1. Slot 1 goes to the base class as a separate
     * DsTextView.
     */
    @NonNull
    private final com.garlevio.dscore.ui.components.DsTextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * Bits: 0x1 means the view model changed, 0x4 showProfile, 0x8 showContainer, 0x10 a full
     * rebind. The starting value of -1 is replaced by invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private ProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[21]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[5]
                , (android.widget.LinearLayout) bindings[24]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[6]
                , (android.widget.LinearLayout) bindings[25]
                , (android.view.View) bindings[27]
                , (android.view.View) bindings[29]
                , (android.widget.TableLayout) bindings[28]
                , (android.widget.FrameLayout) bindings[22]
                , (android.widget.LinearLayout) bindings[26]
                , (android.widget.LinearLayout) bindings[23]
                , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[30]
                , (android.widget.LinearLayout) bindings[17]
                , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[16]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.TableLayout) bindings[15]
                , (android.widget.ImageButton) bindings[2]
                , (android.widget.LinearLayout) bindings[18]
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.LinearLayout) bindings[20]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[1]
                , (androidx.core.widget.NestedScrollView) bindings[14]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[11]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[13]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[12]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[10]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
                );
        this.mboundView1 = (com.garlevio.dscore.ui.components.DsTextView) bindings[7];
        this.mboundView1.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.profileSection.setTag(null);
        this.profileTimeValue.setTag(null);
        this.profileProfileMessageButton.setTag(null);
        this.profileProfileEmailButton.setTag(null);
        this.profileProfilePhoneButton.setTag(null);
        this.profileProfileEditProfile.setTag(null);
        this.profileValueIndustry.setTag(null);
        this.profileValueNumMessages.setTag(null);
        this.profileValueNumMessages2.setTag(null);
        this.profileValueNumMessages3.setTag(null);
        this.profileValueNumMessages4.setTag(null);
        this.refreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 33, 30 and 9 are cast to Boolean and then unboxed by the setters, which take a
        // primitive boolean. A null value for any of them throws NullPointerException, and unknown
        // ids return false.
        boolean variableSet = true;
        if (33 == variableId) {
            setPlaceholder((java.lang.Boolean) variable);
        }
        else if (30 == variableId) {
            setShowProfile((java.lang.Boolean) variable);
        }
        else if (9 == variableId) {
            setShowContainer((java.lang.Boolean) variable);
        }
        else if (69 == variableId) {
            setProfileViewModel((ProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPlaceholder(boolean Placeholder) {
    }

    @Override
    public void setShowProfile(boolean ShowProfile) {
        this.mShowProfile = ShowProfile;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setShowContainer(boolean ShowContainer) {
        this.mShowContainer = ShowContainer;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setProfileViewModel(@Nullable ProfileViewModel ProfileViewModel) {
        // Views only learn of a view model through this setter. No fields are observed and
        // onFieldChange always returns false, so changes inside the same view model need another
        // call here or to invalidateAll.
        this.mProfileViewModel = ProfileViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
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
            // The snapshot and reset happen under the setters' lock, so a bit set during this pass
            // survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProfileViewModel profileViewModel = mProfileViewModel;
        boolean showProfile = mShowProfile;
        boolean showContainer = mShowContainer;
        DsApiPostStatistics statistics = null;
        String pointBalanceText = null;
        String unredeemedPointsText = null;
        String clickCountText = null;
        String reactionCountText = null;
        String impressionCountText = null;
        String shareCountText = null;

        // Mask 0x11 matches a view model change or a full rebind. A null view model or user leaves
        // every count at 0, and a user without statistics zeroes only the four statistics counts.
        // Example: pointBalance 1250, unredeemedPoints 40 and null statistics give "1250", "40",
        // and "0" for clicks, reactions, impressions and shares.
        if ((dirtyFlags & 0x11L) != 0) {
            DsApiUser user = profileViewModel != null ? profileViewModel.getUser() : null;
            long unredeemedPoints = 0;
            long pointBalance = 0;
            if (user != null) {
                statistics = user.statistics;
                unredeemedPoints = user.unredeemedPoints;
                pointBalance = user.pointBalance;
            }
            long clickCount = 0;
            long reactionCount = 0;
            long impressionCount = 0;
            long shareCount = 0;
            if (statistics != null) {
                clickCount = statistics.clickCount;
                reactionCount = statistics.reactionCount;
                impressionCount = statistics.impressionCount;
                shareCount = statistics.shareCount;
            }
            // String.valueOf writes the plain decimal long, with a leading minus for negative
            // values and no grouping separators.
            unredeemedPointsText = String.valueOf(unredeemedPoints);
            pointBalanceText = String.valueOf(pointBalance);
            clickCountText = String.valueOf(clickCount);
            reactionCountText = String.valueOf(reactionCount);
            impressionCountText = String.valueOf(impressionCount);
            shareCountText = String.valueOf(shareCount);
        }

        // pointBalanceText goes to both mboundView1 and profileValueIndustry, and profileTimeValue
        // gets the unredeemed points. The four profileValueNumMessages views get clicks,
        // impressions, reactions and shares, in that order.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, pointBalanceText);
            TextViewBindingAdapter.setText(this.profileTimeValue, unredeemedPointsText);
            TextViewBindingAdapter.setText(this.profileValueIndustry, pointBalanceText);
            TextViewBindingAdapter.setText(this.profileValueNumMessages, clickCountText);
            TextViewBindingAdapter.setText(this.profileValueNumMessages2, impressionCountText);
            TextViewBindingAdapter.setText(this.profileValueNumMessages3, reactionCountText);
            TextViewBindingAdapter.setText(this.profileValueNumMessages4, shareCountText);
        }
        // Mask 0x18 matches a showContainer change or a full rebind, and mask 0x14 below matches a
        // showProfile change or a full rebind. For example, setShowContainer alone gives 0x8,
        // which updates mboundView9 but skips the text branch and the showProfile branch.
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setVisible(this.mboundView9, showContainer);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            BindingAdapters.setVisible(this.profileSection, showProfile);
        }
        // These values are constants, so only the full-rebind bit 0x10 applies them.
        if ((dirtyFlags & 0x10L) != 0) {
            BindingAdapters.setCornerRadius(this.profileProfileMessageButton, 40.0f);
            BindingAdapters.setCornerRadius(this.profileProfileEmailButton, 40.0f);
            BindingAdapters.setCornerRadius(this.profileProfilePhoneButton, 40.0f);
            BindingAdapters.setUnderline(this.profileProfileEditProfile, true);
        }
    }
}
