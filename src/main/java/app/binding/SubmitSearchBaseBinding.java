/*
 * Base binding that keeps the seven views of the submit search list. A subclass finds them and
 * passes them in once, through the constructor. It declares no variables and no bind logic, so a
 * subclass supplies any behaviour.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The search list of the submit screens (categories, tags): title, chosen-item group, search field
 * with its clear button, and the list.
 */
public abstract class SubmitSearchBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageView clearButton;
    @NonNull
    public final android.widget.LinearLayout searchContainer;
    @NonNull
    public final android.widget.EditText searchEditText;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.ScrollViewWithMaxHeight scrollView;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout targetGroup;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView titleText;

    /**
     * The capitalised parameters map one-to-one, in order, onto the fields below. Each has a
     * distinct view type, so passing them in the wrong order fails to compile.
     */
    protected SubmitSearchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView RecyclerView
        , android.widget.ImageView ClearButton
        , android.widget.LinearLayout SearchContainer
        , android.widget.EditText SearchEditText
        , com.garlevio.android.voicestorm.customviews.ScrollViewWithMaxHeight ScrollView
        , com.google.android.flexbox.FlexboxLayout TargetGroup
        , com.garlevio.dscore.ui.components.DsTextView TitleText
        ) {
        // The super constructor runs first with the local field count, which is the number of
        // observable fields a subclass may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = RecyclerView;
        this.clearButton = ClearButton;
        this.searchContainer = SearchContainer;
        this.searchEditText = SearchEditText;
        this.scrollView = ScrollView;
        this.targetGroup = TargetGroup;
        this.titleText = TitleText;
    }
}
