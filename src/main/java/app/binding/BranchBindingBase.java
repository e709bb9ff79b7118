/*
 * Holds a branch item's container together with its title and message text views. The constructor
 * only stores the views that a subclass passes in after finding them in the inflated layout. No
 * bindable variables are declared here, so content goes onto the views directly.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a branch item: its title and message in their container.
 */
public abstract class BranchBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout branchContainer;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView branchMessage;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView branchTitle;

    protected BranchBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout branchContainer
            , com.garlevio.dscore.ui.components.DsTextView branchMessage
            , com.garlevio.dscore.ui.components.DsTextView branchTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.branchContainer = branchContainer;
        this.branchMessage = branchMessage;
        this.branchTitle = branchTitle;
    }
}
