/*
 * Binds a mention suggestion from three values: name, picture images and member id. Every setter
 * stores its value and calls changed, which flags the binding dirty and requests a rebind.
 * executeBindings clears the flag, sets the name and loads the avatar. All values are applied
 * together in one pass, so the order of the setter calls does not change the result.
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

/** Binding of mention_item: a member suggested for a mention, with picture and name. */
public class MentionItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final DsTextView nameText;
    private CharSequence name;
    private Map<String, DsApiImageInfo> images;
    private long id;
    /**
     * Starting at -1 keeps hasPendingBindings true for a new binding until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1;

    public MentionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        avatarImage = root.findViewById(R.id.mention_item_avatar);
        nameText = root.findViewById(R.id.mention_item_name);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static MentionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        return DataBindingUtil.inflate(inflater, R.layout.mention_item, parent, attach);
    }

    public void setName(@Nullable CharSequence name) {
        this.name = name;
        changed();
    }

    public void setImages(@Nullable Map<String, DsApiImageInfo> images) {
        this.images = images;
        changed();
    }

    public void setId(long id) {
        this.id = id;
        changed();
    }

    /**
     * Writes and reads of the flag share this binding's lock, so a setter on one thread and
     * hasPendingBindings on another see the same value.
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
        // The flag is cleared before the values are applied, so a setter that runs during the rest
        // of this method sets it again and leaves another pass pending.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        nameText.setText(name);
        // The id and images are wrapped in a new user object because AvatarLoader takes a user; a
        // null images map is passed on as null.
        DsApiUserOverview user = new DsApiUserOverview();
        user.userId = id;
        user.profilePictureImages = images;
        AvatarLoader.loadAvatar(avatarImage, user);
    }
}
