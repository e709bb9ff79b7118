/*
 * Holds the share screen's views as public final fields, set once by the protected constructor
 * from whatever a subclass finds in the inflated tree. The static inflate builds
 * fragment_share_post_v8 through inflateInternal with the default binding component and returns
 * the concrete binding that the data binding library creates for that layout, which then fills
 * these fields. No variables are declared, so callers drive the views through the fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of fragment_share_post_v8: the share screen: the post, the channel rows, edit channels and the other ways to share. */
public abstract class FragmentSharePostV8Binding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final android.widget.LinearLayout postPreview;
    @NonNull
    public final android.widget.LinearLayout editChannelsLayout;
    @NonNull
    public final com.garlevio.android.voicestorm.sharepost.AccentButton editChannelsButton;
    @NonNull
    public final android.widget.TextView noChannelsMessage;
    @NonNull
    public final android.widget.LinearLayout channelsContainer;
    @NonNull
    public final android.widget.LinearLayout otherSharingButton;
    @NonNull
    public final android.widget.LinearLayout otherSharingIcons;

    /**
     * The parameters arrive in the same order as the fields. The local field count goes to
     * ViewDataBinding unchanged, and the shown subclass passes 0 because it tracks nothing
     * observable.
     */
    protected FragmentSharePostV8Binding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.LinearLayout contentLayout, android.widget.LinearLayout postPreview, android.widget.LinearLayout editChannelsLayout, com.garlevio.android.voicestorm.sharepost.AccentButton editChannelsButton, android.widget.TextView noChannelsMessage, android.widget.LinearLayout channelsContainer, android.widget.LinearLayout otherSharingButton, android.widget.LinearLayout otherSharingIcons) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
        this.postPreview = postPreview;
        this.editChannelsLayout = editChannelsLayout;
        this.editChannelsButton = editChannelsButton;
        this.noChannelsMessage = noChannelsMessage;
        this.channelsContainer = channelsContainer;
        this.otherSharingButton = otherSharingButton;
        this.otherSharingIcons = otherSharingIcons;
    }

    /**
     * With attachToRoot true the tree is added to root at once; with a null root the layout params
     * on the XML root are ignored.
     */
    @NonNull
    public static FragmentSharePostV8Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_post_v8, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
