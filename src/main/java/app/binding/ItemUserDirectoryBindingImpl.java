/*
 * Loads a directory member's avatar into avatarView, the only view it binds. Setting a user raises
 * bit 0x1 in mDirtyFlags and invalidateAll sets bit 0x2. executeBindings, run by the library after
 * requestRebind, reads and clears the flags under the lock and reloads the image when either bit
 * is set. The view model is stored but takes no part in binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.swkaleidoscope.R;

import viewmodel.UserDirectoryViewModel;

/** Binding of item_user_directory: loads the member's avatar. */
public class ItemUserDirectoryBindingImpl extends ItemUserDirectoryBinding {
    /**
     * Dirty bits: 0x1 means the user changed and 0x2 means a full refresh. The field starts at -1,
     * with all bits set, so the first pass treats everything as dirty.
     */
    private long mDirtyFlags = -1;

    public ItemUserDirectoryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.avatar_view),
                (DsTextView) root.findViewById(R.id.name_text),
                (DsTextView) root.findViewById(R.id.detail_text));
        root.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x2 so the first bind pass loads the avatar even before any user is
        // set.
        invalidateAll();
    }

    @Override
    public void setUser(@Nullable DsApiDirectoryUser user) {
        // The field is written before the flag is raised, so the pass that clears the flag reads
        // the new user.
        mUser = user;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(@Nullable UserDirectoryViewModel viewModel) {
        mViewModel = viewModel;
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
            // This assigns instead of ORing, which drops any pending 0x1. That bit is not needed,
            // because 0x2 alone passes the 0x3 test in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until a bind pass clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the same lock the setters use means a change that arrives
            // during binding sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DsApiDirectoryUser user = mUser;
            // When mUser is null, the call still runs with null images and id 0L, so the fallback
            // and shape arguments decide what is shown. Every other argument is a fixed value.
            BindingAdapters.loadImage(avatarView, user != null ? user.profilePictureImages : null, "drawable/ic_user",
                    null, user != null ? user.userId : 0L, false, "circle", 0);
        }
    }
}
