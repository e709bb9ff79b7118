/*
 * Holds the views of the web sign-in page: a back button, a loading indicator, the community logo
 * and name, and the footer as its own nested binding. It only stores the references. Subclasses
 * find the views and implement the binding hooks.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the web sign-in page (fragment_login_sso): back, the community's name and logo while
 * the page loads, and the sign-in screens' footer.
 */
public abstract class LoginBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.dscore.ui.components.IconButton backButton;

    /**
     * Typed as a LoginFooterBinding rather than a plain View, so the footer's own binding is
     * reachable from the page's binding.
     */
    @NonNull
    public final LoginFooterBinding footer;

    @NonNull
    public final com.garlevio.dscore.ui.components.MultiDotLoadingView loadingView;

    @NonNull
    public final com.garlevio.dscore.ui.components.LogoView communityLogo;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView communityName;

    /**
     * The field count goes to ViewDataBinding, and each view is stored as passed.
     */
    protected LoginBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.dscore.ui.components.IconButton backButton
            , LoginFooterBinding footer
            , com.garlevio.dscore.ui.components.MultiDotLoadingView loadingView
            , com.garlevio.dscore.ui.components.LogoView communityLogo
            , com.garlevio.dscore.ui.components.DsTextView communityName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.footer = footer;
        this.loadingView = loadingView;
        this.communityLogo = communityLogo;
        this.communityName = communityName;
    }
}
