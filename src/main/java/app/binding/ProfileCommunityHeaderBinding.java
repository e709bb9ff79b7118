/*
 * Base binding for the drawer's member header. A subclass supplies the avatar, name, title and
 * points views, and this class keeps them as final fields. It also holds two bindable variables,
 * the user and an accent colour. Their abstract setters are left to the subclass, which marks each
 * value dirty and schedules a rebind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dsapi.v1.type.DsApiUser;

/** Binding of profile_community_header, the member's header at the top of the drawer. */
public abstract class ProfileCommunityHeaderBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView pointsText;
    /**
     * In the shown subclass a null user sets the name and title text to null.
     */
    @Bindable
    protected DsApiUser user;
    /**
     * In the shown subclass a null colour skips the colour call, so the points text keeps its
     * current colour.
     */
    @Bindable
    protected Integer accentColor;

    protected ProfileCommunityHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView avatar, TextView nameText, TextView titleText, TextView pointsText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.nameText = nameText;
        this.titleText = titleText;
        this.pointsText = pointsText;
    }

    public abstract void setUser(@Nullable DsApiUser user);

    public abstract void setAccentColor(@Nullable Integer accentColor);
}
