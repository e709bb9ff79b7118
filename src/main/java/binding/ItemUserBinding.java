/*
 * Binds one member row from four values: name, optional subtitle, profile picture images and user
 * id. Each setter stores its value, marks the binding dirty and requests a rebind. executeBindings
 * then writes both texts, hides the subtitle when it is null and loads the avatar from the id and
 * images. Setters only set the same flag, so calling several in a row leaves one pending pass that
 * applies them all.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import java.util.Map;

import util.AvatarLoader;

/** Binding of item_user: a member in a list, with picture, name and an optional second line. */
public class ItemUserBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final DsTextView nameText;
    @NonNull
    public final DsTextView subtitleText;
    private CharSequence name;
    private CharSequence subtitle;
    private Map<String, DsApiImageInfo> profilePictureImages;
    /**
     * 0 until setUserId is called; an avatar load before that receives 0 as the id.
     */
    private long userId;
    /**
     * -1 marks a new binding as dirty, so its first executeBindings runs even if no setter was
     * called.
     */
    private long mDirtyFlags = -1;

    public ItemUserBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        avatarImage = root.findViewById(R.id.item_user_avatar);
        nameText = root.findViewById(R.id.item_user_name);
        subtitleText = root.findViewById(R.id.item_user_subtitle);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.item_user, parent, attach);
    }

    public void setName(@Nullable CharSequence name) {
        this.name = name;
        changed();
    }

    public void setSubtitle(@Nullable CharSequence subtitle) {
        this.subtitle = subtitle;
        changed();
    }

    public void setProfilePictureImages(@Nullable Map<String, DsApiImageInfo> images) {
        this.profilePictureImages = images;
        changed();
    }

    public void setUserId(long userId) {
        this.userId = userId;
        changed();
    }

    /**
     * Shared by all setters and invalidateAll. The flag is written here under the binding's lock
     * and read and cleared under the same lock, then requestRebind schedules executeBindings.
     */
    private void changed() {
        synchronized (this) {
            mDirtyFlags = 1;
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
        changed();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        nameText.setText(name);
        subtitleText.setText(subtitle);
        // Only null hides the line; an empty, non-null subtitle stays VISIBLE with no text.
        subtitleText.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        // A new user object carries just the id and images, the two values this row keeps, because
        // AvatarLoader takes a user.
        DsApiUserOverview user = new DsApiUserOverview();
        user.userId = userId;
        user.profilePictureImages = profilePictureImages;
        AvatarLoader.loadAvatar(avatarImage, user);
    }
}
