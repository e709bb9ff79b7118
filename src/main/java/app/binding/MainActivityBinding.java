/*
 * Exposes the main screen's views together with a nullable bindable toolbar colour that subclasses
 * apply through setToolbarColor. The views are an app bar, a collapsing toolbar, a toolbar with
 * title text, two frame containers, a drawer, an overlay and a view-stub proxy.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.dscore.ui.components.DsTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class MainActivityBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final MyCollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final View overlay;
    /**
     * ViewStubProxy stands in for a ViewStub whose layout is inflated lazily. Its inflated view
     * and binding exist only after the stub has been inflated.
     */
    @NonNull
    public final ViewStubProxy stubProxy;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final DsTextView titleText;
    /**
     * Boxed Integer rather than int, so null can mean that no colour is set. The getter returns it
     * unchanged and may yield null.
     */
    @Bindable
    protected Integer toolbarColor;

    /**
     * The subclass passes views positionally, so the argument order must match this signature
     * exactly.
     */
    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, View overlay, AppBarLayout appBar, MyCollapsingToolbarLayout collapsingToolbar, ImageView imageViewLogo, FrameLayout contentFrame, DsTextView titleText, TabLayout tabLayout, Toolbar toolbar, FrameLayout frameContainer, DrawerLayout drawerLayout, ViewStubProxy stubProxy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.overlay = overlay;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.frameContainer = frameContainer;
        this.drawerLayout = drawerLayout;
        this.stubProxy = stubProxy;
    }

    @Nullable
    public Integer getToolbarColor() {
        return toolbarColor;
    }

    /**
     * The subclass decides how the colour reaches the views, including what a null value does.
     */
    public abstract void setToolbarColor(@Nullable Integer toolbarColor);

}
