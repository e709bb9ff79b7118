/*
 * Holds the divisions screen's views (a container with a prompt and the divisions view, plus the
 * swipe-refresh layout) and four bindable values: user, fragment, title and divisions. A subclass
 * receives each value through its abstract setter, and every setter accepts null. The constructor
 * only stores the four views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the divisions screen: the container with prompt and divisions, in a refresh layout.
 */
public abstract class DivisionsBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView promptView;

    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DivisionsView divisionsView;

    /**
     * A SwipeRefreshLayout. No refresh listener is set in this class, so the code that uses the
     * binding must attach one.
     */
    @NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    @Bindable
    protected com.garlevio.dsapi.v1.type.DsApiUser mUser;

    @Bindable
    protected com.garlevio.android.voicestorm.profile.edit.DivisionsFragment mFragment;

    /**
     * The title as plain text; like the other values, its setter accepts null.
     */
    @Bindable
    protected String mTitle;

    @Bindable
    protected com.garlevio.dsapi.v1.type.DsApiDivisions mDivisions;

    protected DivisionsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout container
            , com.garlevio.dscore.ui.components.DsTextView promptView
            , com.garlevio.android.voicestorm.customviews.DivisionsView divisionsView
            , androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.promptView = promptView;
        this.divisionsView = divisionsView;
        this.refreshLayout = refreshLayout;
    }

    public abstract void setUser(@Nullable com.garlevio.dsapi.v1.type.DsApiUser User);

    public abstract void setFragment(@Nullable com.garlevio.android.voicestorm.profile.edit.DivisionsFragment Fragment);

    public abstract void setTitle(@Nullable String Title);

    public abstract void setDivisions(@Nullable com.garlevio.dsapi.v1.type.DsApiDivisions Divisions);
}
