/*
 * Holds the two views of the manager search screen, a search field and a result list, as public
 * final fields. A subclass supplies both through the protected constructor, and they stay fixed
 * for the binding's lifetime; no variables are declared.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the reporting manager search: the search field and the managers found.
 */
public abstract class FragmentBroadcastSelectManagerBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText searchReportingManager;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView selectSearchedReportingManagers;

    protected FragmentBroadcastSelectManagerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.EditText searchReportingManager
            , androidx.recyclerview.widget.RecyclerView selectSearchedReportingManagers) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchReportingManager = searchReportingManager;
        this.selectSearchedReportingManagers = selectSearchedReportingManagers;
    }
}
