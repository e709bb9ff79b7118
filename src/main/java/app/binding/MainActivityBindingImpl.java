/*
 * Binds the frame of the app's screens. The constructor finds the app bar, toolbar, tabs, content
 * frames, title, logo and overlay under the DrawerLayout root, and wraps the content ViewStub in a
 * ViewStubProxy. The one variable, toolbarColor, arrives through setToolbarColor or setVariable
 * and raises bit 0x1, while invalidateAll sets 0x2. The bind pass clears the flags under the lock
 * and paints the app bar with the colour when one is set.
 */
package app.binding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garlevio.android.voicestorm.customlayouts.MyCollapsingToolbarLayout;
import com.garlevio.dscore.ui.components.DsTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.swkaleidoscope.R;

/**
 * Binding of activity_layout, the frame of the app's screens; toolbarColor holds the toolbar's
 * background colour and is bound to the app bar.
 */
public class MainActivityBindingImpl extends MainActivityBinding {
    /**
     * The id that setVariable matches and notifyPropertyChanged reports for toolbarColor.
     */
    private static final int BR_toolbarColor = 1;
    /**
     * Dirty bits: 0x1 means the colour changed and 0x2 means a full refresh. The starting value -1
     * marks everything dirty.
     */
    private long dirtyFlags = -1L;

    public MainActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root view itself is cast to DrawerLayout, so the layout's root must be a drawer.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.activity_overlay),
                (AppBarLayout) root.findViewById(R.id.activity_appbar),
                (MyCollapsingToolbarLayout) root.findViewById(R.id.activity_collapsing_toolbar),
                (ImageView) root.findViewById(R.id.activity_community_logo),
                (FrameLayout) root.findViewById(R.id.activity_content_frame),
                (DsTextView) root.findViewById(R.id.activity_title),
                (TabLayout) root.findViewById(R.id.activity_tabs),
                (Toolbar) root.findViewById(R.id.activity_toolbar),
                (FrameLayout) root.findViewById(R.id.activity_frame_container),
                (DrawerLayout) root,
                new ViewStubProxy((ViewStub) root.findViewById(R.id.activity_content_stub)));
        // Gives the stub proxy this binding, which it uses when the stub is inflated.
        stubProxy.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setToolbarColor(@Nullable Integer toolbarColor) {
        this.toolbarColor = toolbarColor;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Property observers hear of the change at once, but the app bar itself changes only in
        // the later bind pass.
        notifyPropertyChanged(BR_toolbarColor);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, telling the caller this binding has no such variable.
        if (variableId == BR_toolbarColor) {
            // A value that is not an Integer fails the cast. A null value is accepted and leaves
            // the app bar's colour unchanged at the next pass.
            setToolbarColor((Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites any pending 0x1, but 0x2 alone still passes the 0x3 test.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // A null colour skips the call, so the app bar keeps its last colour and null is never
        // unboxed. For example, after setToolbarColor(Color.RED) the flags hold 0x1, 0x1 & 0x3 is
        // nonzero, and the app bar turns red.
        if ((dirty & 0x3L) != 0 && toolbarColor != null) {
            appBar.setBackgroundColor(toolbarColor);
        }
    }
}
