/*
 * Holds the container, icon and title views of a navigation header, plus a bindable
 * navigationState. A concrete subclass implements setNavigationState.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.dscore.ui.components.DsTextView;

public abstract class NavigationHeaderBinding extends ViewDataBinding {

    @NonNull public final FrameLayout container;

    @NonNull public final ImageView icon;

    /**
     * Protected and not final, unlike the view fields, so a subclass can replace it on each
     * setNavigationState call.
     */
    @Bindable
    protected NavigationActivity.TabItem navigationState;

    @NonNull public final DsTextView title;


    protected NavigationHeaderBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout container, DsTextView title, ImageView icon
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.title = title;
        this.icon = icon;
    }

    public abstract void setNavigationState(@Nullable NavigationActivity.TabItem navigationState);
}
