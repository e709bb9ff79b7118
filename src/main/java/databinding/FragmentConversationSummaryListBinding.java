/*
 * A data binding class for the conversation list layout that only exposes its views. It declares
 * no variables and observes no fields, so setVariable declines every id and executeBindings does
 * nothing. The constructor looks up each child once and tags the root so the data binding library
 * can find this binding from the view.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/** Binding of fragment_conversation_summary_list: the conversation list, its progress and status text. */
public class FragmentConversationSummaryListBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout listContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final ProgressBar loadMoreProgress;

    public FragmentConversationSummaryListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable field slots this binding tracks, since it watches
        // none.
        super(bindingComponent, root, 0);
        // The layout's root view is itself the container; a root of any other type throws
        // ClassCastException here.
        listContainer = (FrameLayout) root;
        recyclerView = root.findViewById(R.id.conversation_list_recycler_view);
        progressBar = root.findViewById(R.id.conversation_list_progress_bar);
        statusText = root.findViewById(R.id.conversation_list_status_text);
        loadMoreProgress = root.findViewById(R.id.conversation_list_load_more_progress);
        // The root's tag is cleared before setRootTag stores the binding's own tag on it.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for every id tells the caller that no variable belongs to this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
