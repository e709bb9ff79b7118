/*
 * Fills the member header from its user and accent colour variables. Each setter stores its value,
 * sets one bit in dirtyFlags under the instance lock and requests a rebind. executeBindings then
 * reads and clears all bits in one locked step and updates only the views tied to bits that are
 * set. Bit 0x1 is the user, 0x2 is the accent colour, and 0x4 is a full invalidate that covers
 * both groups of views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import util.AvatarLoader;

/** Binding of profile_community_header: the member's picture, name and title; points in the accent colour. */
public class ProfileCommunityHeaderBindingImpl extends ProfileCommunityHeaderBinding {
    /**
     * Ids that setVariable maps to the two typed setters; the setters also pass them to
     * notifyPropertyChanged.
     */
    private static final int BR_user = 1;
    private static final int BR_accentColor = 2;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x4 before
     * any bind runs.
     */
    private long dirtyFlags = -1L;

    public ProfileCommunityHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.profile_community_header_avatar),
                (TextView) root.findViewById(R.id.profile_community_header_name),
                (TextView) root.findViewById(R.id.profile_community_header_title),
                (TextView) root.findViewById(R.id.profile_community_header_points));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setUser(@Nullable DsApiUser user) {
        this.user = user;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR_user);
        super.requestRebind();
    }

    @Override
    public void setAccentColor(@Nullable Integer accentColor) {
        this.accentColor = accentColor;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR_accentColor);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR_user) {
            setUser((DsApiUser) variable);
            return true;
        }
        if (variableId == BR_accentColor) {
            setAccentColor((Integer) variable);
            return true;
        }
        // False tells the caller that no variable with that id exists in this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // 0x5 combines the user bit and the invalidate bit. After only setAccentColor, dirty is
        // 0x2, and 0x2 & 0x5 is 0, so the name, title and avatar are left alone.
        if ((dirty & 0x5L) != 0) {
            nameText.setText(user != null ? user.displayName : null);
            titleText.setText(user != null ? user.title : null);
            AvatarLoader.load(avatar);
        }
        // 0x6 matches the colour bit or the invalidate bit; a null colour skips the call entirely.
        if ((dirty & 0x6L) != 0 && accentColor != null) {
            pointsText.setTextColor(accentColor);
        }
    }
}
