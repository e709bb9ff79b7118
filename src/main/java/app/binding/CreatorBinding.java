/*
 * Holds the three views of a post's creator, plus the posted date and user overview that a
 * subclass receives through its setters and shows in those views. Both inflate overloads inflate
 * view_creator. The shorter one passes the default binding component to the longer, deprecated
 * one, which hands everything to inflateInternal.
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

import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

import java.util.Date;

/**
 * Views of a post's creator (view_creator, a merge layout): the profile image, the name and the
 * posted date.
 */
public abstract class CreatorBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView creatorPostedDateText;

    @NonNull
    public final ImageView creatorProfileImage;

    @NonNull
    public final DsTextView creatorUserNameText;

    /**
     * The date handed to setPostedDate; null is allowed.
     */
    @Bindable
    protected Date postedDate;

    /**
     * The user handed to setUserOverview; this may also be null.
     */
    @Bindable
    protected DsApiUserOverview userOverview;

    protected CreatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
            DsTextView creatorPostedDateText, ImageView creatorProfileImage, DsTextView creatorUserNameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.creatorPostedDateText = creatorPostedDateText;
        this.creatorProfileImage = creatorProfileImage;
        this.creatorUserNameText = creatorUserNameText;
    }

    public abstract void setPostedDate(@Nullable Date postedDate);

    public abstract void setUserOverview(@Nullable DsApiUserOverview userOverview);

    /** A merge layout: the parent must be given and attachToParent true. */
    @NonNull
    public static CreatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CreatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Marked deprecated, yet the shorter overload still goes through it. The component may be
        // null and is passed on unchanged.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_creator, root, attachToRoot, component);
    }
}
