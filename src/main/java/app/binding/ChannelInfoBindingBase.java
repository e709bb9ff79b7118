/*
 * Holds three text views for a channel's details: its provider, its user and whether it is
 * authenticated. The screen fills these views itself. The class has no bindable variables, so its
 * constructor only stores the views it is handed.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a channel's info: provider, user and whether it is authenticated.
 */
public abstract class ChannelInfoBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView channelAuthenticated;

    @NonNull
    public final android.widget.TextView channelProvider;

    @NonNull
    public final android.widget.TextView channelUser;

    protected ChannelInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.TextView channelAuthenticated
            , android.widget.TextView channelProvider
            , android.widget.TextView channelUser) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelAuthenticated = channelAuthenticated;
        this.channelProvider = channelProvider;
        this.channelUser = channelUser;
    }
}
