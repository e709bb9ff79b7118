/*
 * Binds the creator line of a feed item, showing a posted date, a user name and a profile image
 * from two variables: a date and a user overview. Setting either variable stores it, sets its
 * dirty bit, notifies observers and requests a rebind. executeBindings then copies and clears the
 * bits under the lock and recomputes only the parts whose bits are set; the rebind-everything bit
 * forces both parts. The layout has several root views, so the binding is built from an array of
 * roots.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlevio.android.voicestorm.customviews.CreatorView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.garlevio.dscore.ui.components.DsTextView;

import java.util.Date;
import java.util.Map;

public class FeedPostedByBinding extends CreatorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    // 0x1: posted date changed, 0x2: user overview changed, 0x4: rebind everything
    private long dirtyFlags = -1L;

    public FeedPostedByBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // The mapped array has four slots, and because there is no id table the views are found
        // through the tags the layout placed on them.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, includedLayouts, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then clearing under the lock means a setter that runs during this pass
            // sets its bit for the next pass instead of losing it.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        Date postedDate = this.postedDate;
        DsApiUserOverview userOverview = this.userOverview;
        Map<String, DsApiImageInfo> userOverviewProfileDrawableImage = null;
        String userOverviewDisplayName = null;
        boolean postedDateVisible;
        String stringDateText;

        // Mask 0x5 is the date bit plus the rebind-everything bit. A null date is still passed to
        // the formatter, but the text view is then hidden.
        if ((dirtyFlags & 0x5L) != 0) {
            CharSequence stringDateFormatText = CreatorView.formatDate(postedDate);
            postedDateVisible = postedDate != null;
            stringDateText = creatorPostedDateText.getResources().getString(com.swkaleidoscope.R.string.post_view_posted_date, stringDateFormatText);
        } else {
            stringDateText = null;
            postedDateVisible = false;
        }

        // Mask 0x6 is the user overview bit plus the rebind-everything bit.
        long userOverviewDirty = dirtyFlags & 0x6L;
        boolean hasProfileImages;
        long userId;
        if (userOverviewDirty != 0) {
            if (userOverview != null) {
                userId = userOverview.userId;
                userOverviewProfileDrawableImage = userOverview.profilePictureImages;
                userOverviewDisplayName = userOverview.displayName;
            } else {
                // A null overview leaves the images map and the name null and uses user id 0.
                userId = 0L;
                userOverviewDisplayName = null;
            }
            hasProfileImages = userOverviewProfileDrawableImage != null;
            if (userOverviewDirty != 0) {
                // Bits 0x8 and 0x10 are set only on the local copy and record whether images were
                // present; only 0x8 is read below. For example, no images with user id 42 give a
                // visible image, while a null overview gives id 0 and a hidden one.
                if (hasProfileImages) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            userId = 0L;
            userOverviewProfileDrawableImage = null;
            hasProfileImages = false;
        }

        // the profile image shows when there are pictures or at least a user id
        boolean profileImageVisible = userOverviewDirty != 0
                ? hasProfileImages ? true : (dirtyFlags & 0x8L) != 0 && userId != 0L
                : false;

        // Views are written only after every value is computed, and each group is written only
        // when its mask matched.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.creatorPostedDateText, stringDateText);
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.creatorPostedDateText, postedDateVisible);
        }
        if (userOverviewDirty != 0) {
            com.garlevio.android.voicestorm.BindingAdapters.setVisible(this.creatorProfileImage, profileImageVisible);
            // The images map, the user id and fixed string arguments go to a shared adapter; with
            // a null overview it receives a null map and id 0.
            com.garlevio.android.voicestorm.BindingAdapters.loadImage(this.creatorProfileImage, userOverviewProfileDrawableImage, "drawable/ic_user", null, userId, false, "circle", 0);
            TextViewBindingAdapter.setText(this.creatorUserNameText, userOverviewDisplayName);
            com.garlevio.android.voicestorm.BindingAdapters.setContentDescription(this.creatorUserNameText, userOverviewDisplayName);
        }
    }

    @Override
    public void setPostedDate(@Nullable Date postedDate) {
        this.postedDate = postedDate;
        synchronized (this) {
            // The bit is set under the same lock that executeBindings uses to read and clear it.
            dirtyFlags |= 0x1L;
        }
        // Id 18 is the same id that setVariable routes to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 18 and 72 select the two variables, and any other id returns false. An argument of
        // the wrong type throws ClassCastException.
        if (18 == variableId) {
            setPostedDate((Date) variable);
        } else if (72 == variableId) {
            setUserOverview((DsApiUserOverview) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUserOverview(@Nullable DsApiUserOverview UserOverview) {
        this.userOverview = UserOverview;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private FeedPostedByBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (DsTextView) bindings[3]
            , (ImageView) bindings[0]
            , (DsTextView) bindings[2]
            );
        this.creatorPostedDateText.setTag(null);
        this.creatorProfileImage.setTag(null);
        this.creatorUserNameText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        setRootTag(roots);
        // Sets the rebind-everything bit, so the first pass fills both the date part and the user
        // part.
        invalidateAll();
    }

    static {
        includedLayouts = null;
        sViewsWithIds = null;
    }


}
