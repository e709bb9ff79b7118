/*
 * Holds the views of one share channel row as public final fields, set once by the protected
 * constructor in field order. inflate builds the row from item_share_channel through
 * inflateInternal with the default binding component and returns the concrete binding that the
 * data binding library creates for that layout. No variables are declared, so callers set the
 * row's content through these fields.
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

/** Binding of item_share_channel: one channel row of the share screen: its channels, its text, its counter and suggestions. */
public abstract class ItemShareChannelBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView channelAvatar;
    @NonNull
    public final android.widget.LinearLayout channelIcons;
    @NonNull
    public final android.widget.TextView extraChannelsText;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.TwitterCharProgressView charCounter;
    @NonNull
    public final android.widget.TextView authRequiredLabel;
    @NonNull
    public final android.widget.EditText shareText;
    @NonNull
    public final com.garlevio.android.voicestorm.sharepost.AccentButton suggestionsButton;

    /**
     * The parameters follow field order: avatar, icons, extra-channels text, counter, auth label,
     * share text, suggestions button. Passing two views of the same type in swapped positions,
     * such as the two TextViews, still compiles but fills the wrong fields.
     */
    protected ItemShareChannelBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.ImageView channelAvatar, android.widget.LinearLayout channelIcons, android.widget.TextView extraChannelsText, com.garlevio.android.voicestorm.customviews.TwitterCharProgressView charCounter, android.widget.TextView authRequiredLabel, android.widget.EditText shareText, com.garlevio.android.voicestorm.sharepost.AccentButton suggestionsButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelAvatar = channelAvatar;
        this.channelIcons = channelIcons;
        this.extraChannelsText = extraChannelsText;
        this.charCounter = charCounter;
        this.authRequiredLabel = authRequiredLabel;
        this.shareText = shareText;
        this.suggestionsButton = suggestionsButton;
    }

    /**
     * With attachToRoot true the row is added to root at once, so rows can be inflated straight
     * into a container; with false it stays detached but still takes root's layout params.
     */
    @NonNull
    public static ItemShareChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_share_channel, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
