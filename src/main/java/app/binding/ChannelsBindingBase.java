/*
 * Holds the channel picker's views and the fragment they bind to. A subclass takes the fragment
 * through setFragment, and inflate builds that subclass from the fragment_channels layout.
 * mboundView1 and mboundView2, a check box and a button, are protected rather than public, so they
 * are reached through the subclass or the package and not by outside callers.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/**
 * Views of the channel picker (fragment_channels): the disclaimer, select-all, the channel list,
 * more ways to connect, and Done.
 */
public abstract class ChannelsBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView channelsDisclaimer;
    @NonNull
    public final android.widget.LinearLayout channelsList;
    @NonNull
    public final android.widget.FrameLayout channelsMore;
    @NonNull
    public final android.widget.ScrollView channelsScroll;
    @NonNull
    public final android.widget.FrameLayout channelsSelectAll;
    @NonNull
    protected final android.widget.CheckBox mboundView1;
    @NonNull
    protected final android.widget.Button mboundView2;
    /**
     * Set through setFragment, which accepts null.
     */
    @Bindable
    protected com.garlevio.android.voicestorm.channel.ChannelsFragment mFragment;

    protected ChannelsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.dscore.ui.components.DsTextView channelsDisclaimer
            , android.widget.LinearLayout channelsList
            , android.widget.FrameLayout channelsMore
            , android.widget.ScrollView channelsScroll
            , android.widget.FrameLayout channelsSelectAll
            , android.widget.CheckBox mboundView1
            , android.widget.Button mboundView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelsDisclaimer = channelsDisclaimer;
        this.channelsList = channelsList;
        this.channelsMore = channelsMore;
        this.channelsScroll = channelsScroll;
        this.channelsSelectAll = channelsSelectAll;
        this.mboundView1 = mboundView1;
        this.mboundView2 = mboundView2;
    }

    public abstract void setFragment(@Nullable com.garlevio.android.voicestorm.channel.ChannelsFragment fragment);

    @NonNull
    public static ChannelsBindingBase inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_channels with DataBindingUtil's default component, so the caller
        // supplies no component. The root and attachToRoot values go to the inflater unchanged.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_channels, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
