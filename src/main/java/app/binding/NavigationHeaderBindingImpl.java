/*
 * Binds one tab item to the header's icon, title and badge. setNavigationState stores the item,
 * sets a dirty bit and requests a rebind; executeBindings later copies the item's values into the
 * views. The item's colour and badge fields are observed in two local field slots, so a change to
 * either sets its own bit and rebinds again. Every read and write of dirtyFlags is synchronized on
 * the binding.
 */
package app.binding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.garlevio.android.voicestorm.activity.NavigationActivity;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * Binding of item_nav_menu_view, one tab of the tab home: the tab's icon and label in its colour,
 * and the badge with its count (hidden without one). Follows the tab item's colour and badge.
 */
public class NavigationHeaderBindingImpl extends NavigationHeaderBinding {
    /**
     * setVariable matches this id and returns false for any other, so the caller can tell the
     * variable was not taken.
     */
    private static final int BR_navigationState = 1;
    /**
     * Slot numbers given to updateRegistration and read back in onFieldChange; the constructor
     * reserves exactly two slots to match.
     */
    private static final int FIELD_COLOR = 0;
    private static final int FIELD_BADGE = 1;
    private final TextView badge;
    /**
     * Bits: 0x1 colour changed, 0x2 badge changed, 0x4 item replaced, 0x8 full invalidation.
     * Starting at -1 keeps hasPendingBindings true until the constructor's invalidateAll
     * overwrites it.
     */
    private long dirtyFlags = -1L;

    public NavigationHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots, one for colour and one for badge.
        super(bindingComponent, root, 2,
                (FrameLayout) root.findViewById(R.id.nav_item_container),
                (DsTextView) root.findViewById(R.id.nav_item_title),
                (ImageView) root.findViewById(R.id.nav_item_icon));
        // The badge is not one of the superclass's fields, so this class keeps its own reference
        // for executeBindings.
        badge = root.findViewById(R.id.nav_item_badge);
        root.setTag(null);
        // Tags the root with this binding so the binding can later be found from the view.
        setRootTag(root);
        // Makes sure the first frame binds whatever item is present, even if setNavigationState is
        // never called.
        invalidateAll();
    }

    @Override
    public void setNavigationState(@Nullable NavigationActivity.TabItem navigationState) {
        this.navigationState = navigationState;
        synchronized (this) {
            // OR keeps colour or badge bits that are already pending; the item is stored before
            // the bit is set.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR_navigationState);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == BR_navigationState) {
            setNavigationState((NavigationActivity.TabItem) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Any slot other than FIELD_COLOR counts as the badge. Returning true tells the
            // framework the change needs a rebind.
            dirtyFlags |= localFieldId == FIELD_COLOR ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: a full rebind replaces any pending bits rather than adding to
            // them.
            dirtyFlags = 0x8L;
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
        synchronized (this) {
            // Flags are cleared before the item is read. A change that arrives during binding sets
            // a bit again and is not lost.
            dirtyFlags = 0;
        }
        NavigationActivity.TabItem state = navigationState;
        ObservableField<Integer> color = state != null ? state.color : null;
        ObservableField<String> badgeText = state != null ? state.badgeText : null;
        // Registration happens before the null check. A null item drops the listeners on the
        // previous item's fields, while the views keep their last values.
        updateRegistration(FIELD_COLOR, color);
        updateRegistration(FIELD_BADGE, badgeText);
        if (state == null) {
            return;
        }
        icon.setImageDrawable(state.icon);
        title.setText(state.label);
        Integer tint = color.get();
        // A null colour leaves the title and icon in whatever colour they had before.
        if (tint != null) {
            title.setTextColor(tint);
            icon.setImageTintList(ColorStateList.valueOf(tint));
        }
        String text = badgeText.get();
        badge.setText(text);
        // Only null hides the badge. An empty string still shows it, with no text, e.g. "" stays
        // VISIBLE and "3" shows "3".
        badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
