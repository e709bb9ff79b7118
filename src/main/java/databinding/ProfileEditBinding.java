/*
 * Binds the profile edit screen from two setter variables. setHandler and setImageUrl each store a
 * value, set their dirty bit (1 or 2) and request a rebind. executeBindings snapshots and clears
 * the flags under the lock and acts only on the bits that were set: bit 1 rewires the picture's
 * click, and bit 2 loads the image URL with Glide.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.profile.edit.ProfileEditFragment;
import com.swkaleidoscope.R;

/**
 * Binding of fragment_profile_edit: the profile picture (a tap goes to the handler) with its edit
 * badge, and the list of fields.
 */
public class ProfileEditBinding extends ViewDataBinding {
    @NonNull
    public final ImageView profileImage;
    @NonNull
    public final ImageView editImageBadge;
    @NonNull
    public final RecyclerView fieldList;
    @Nullable
    private ProfileEditFragment handler;
    @Nullable
    private String imageUrl;
    /**
     * The -1 is replaced by 3 in the constructor's invalidateAll before any pass runs.
     */
    private long mDirtyFlags = -1;

    public ProfileEditBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        profileImage = root.findViewById(R.id.profile_image);
        editImageBadge = root.findViewById(R.id.edit_image_badge);
        fieldList = root.findViewById(R.id.field_list);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // DataBindingUtil inflates fragment_profile_edit and creates its binding; the result is
        // typed by inference to this class.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_profile_edit, parent, attach);
    }

    public void setHandler(@Nullable ProfileEditFragment handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
            // 3 sets both bits, so a full refresh rewires the click and reloads the image.
            mDirtyFlags = 0x3L;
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
            // Reading and clearing in one lock means a setter running during a pass either lands
            // before the snapshot or sets a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ProfileEditFragment h = handler;
            // A null handler removes the picture's click listener.
            profileImage.setOnClickListener(h == null ? null : h::onImageClick);
        }
        // A null URL leaves the current picture in place; for example, setImageUrl(null) after a
        // load keeps the old image shown.
        if ((dirtyFlags & 0x2L) != 0 && imageUrl != null) {
            // Glide ties the request to the view, and loading into profileImage replaces any
            // earlier request made on that view.
            Glide.with(profileImage).load(imageUrl).into(profileImage);
        }
    }
}
