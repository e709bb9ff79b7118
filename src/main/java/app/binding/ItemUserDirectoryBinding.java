/*
 * Declares the views and bindable variables of item_user_directory: an avatar image, a name text
 * and a detail text, plus a directory user and a UserDirectoryViewModel. The setters are abstract
 * and left to a subclass, and the getters return the stored fields, which stay null until set.
 * inflate builds the concrete binding for the layout through the data binding library's default
 * component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.swkaleidoscope.R;

import viewmodel.UserDirectoryViewModel;

/**
 * Views and variables of item_user_directory: a member's avatar, name and one contact detail.
 */
public abstract class ItemUserDirectoryBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final DsTextView nameText;
    @NonNull
    public final DsTextView detailText;

    @Bindable
    protected DsApiDirectoryUser mUser;
    @Bindable
    protected UserDirectoryViewModel mViewModel;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable fields it tracks. The
     * three views are the ones the subclass found by id.
     */
    protected ItemUserDirectoryBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView avatarView
            , DsTextView nameText
            , DsTextView detailText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.nameText = nameText;
        this.detailText = detailText;
    }

    /**
     * ItemUserDirectoryBindingImpl stores the value in mUser and schedules a rebind, so the avatar
     * updates on the next bind pass.
     */
    public abstract void setUser(@Nullable DsApiDirectoryUser user);

    @Nullable
    public DsApiDirectoryUser getUser() {
        return mUser;
    }

    /**
     * In ItemUserDirectoryBindingImpl this only stores the value and triggers no rebind.
     */
    public abstract void setViewModel(@Nullable UserDirectoryViewModel viewModel);

    @Nullable
    public UserDirectoryViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ItemUserDirectoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // inflateInternal inflates R.layout.item_user_directory into root, attaching it when
        // attachToRoot is true, and returns the binding the library creates for that layout.
        return ViewDataBinding.<ItemUserDirectoryBinding>inflateInternal(inflater, R.layout.item_user_directory,
                root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
