/*
 * Abstract base for a list item binding. Its protected constructor receives the item's icon, title
 * and container views along with the root and the observable count passed to ViewDataBinding.
 */
package app.binding;

import android.view.View;

public abstract class ListItemBaseBinding extends androidx.databinding.ViewDataBinding {


    protected ListItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView Icon
            , com.garlevio.dscore.ui.components.DsTextView Title
            , android.widget.LinearLayout Container
            ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
