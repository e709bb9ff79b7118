/*
 * Lists the view model's categories in one of two modes. In manager mode, the default, each row
 * has a checkbox, and a tap on the box or the row toggles the category through the view model. In
 * bottom-sheet mode the box is hidden and a tap hands the category's name to the chosen listener.
 * The rows are a filtered copy of the view model's categories, rebuilt by filter, and setLoadState
 * with FULL_STATE restores them all. setSelectedTitle bolds the matching row and tells the
 * optional listeners its position, then asks them to scroll.
 */
package submitadapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dsapi.v1.type.DsApiCategory;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import viewmodel.SubmitCategoryViewModel;

/**
 * The categories a submission may go in: ticked in a manager's list, or chosen with a tap in the
 * bottom sheet; a search narrows the rows.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    public interface OnCategoryChosenListener {
        void onCategoryChosen(String name);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    /** Asks the list to scroll (state 2: to the position last reported). */
    public interface OnScrollListener {
        /**
         * This adapter always passes offset 0f and state 2.
         */
        void onScroll(float offset, int scrollState);
    }

    private final Context context;
    private final SubmitCategoryViewModel viewModel;
    /**
     * A subset of viewModel.getCategories() in the same order; positions given to callbacks index
     * this list, not the full one.
     */
    private final List<DsApiCategory> rows = new ArrayList<>();
    private ListState.Mode mode = ListState.Mode.MANAGER_CATEGORY_STATE;
    /**
     * Kept even when no row matches, so a later filter that brings the row back shows it bold.
     */
    private String selectedTitle;
    private OnCategoryChosenListener chosenListener;
    private OnPositionChangedListener positionListener;
    private OnScrollListener scrollListener;

    public CategoryAdapter(Context context, SubmitCategoryViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        // Copied once here; later changes to the view model's categories appear only after filter
        // or setLoadState.
        rows.addAll(viewModel.getCategories());
    }

    public void setMode(ListState.Mode mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnCategoryChosenListener(OnCategoryChosenListener listener) {
        chosenListener = listener;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Rows whose name holds the text (all rows for no text). */
    public void filter(String text) {
        rows.clear();
        // Trimmed and lowercased with Locale.ROOT so matching behaves the same in every locale;
        // e.g. "  Sal " becomes "sal" and matches "Sales".
        String needle = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        for (DsApiCategory category : viewModel.getCategories()) {
            // A category with a null name passes only when the text is empty.
            if (needle.isEmpty() || (category.name != null && category.name.toLowerCase(Locale.ROOT).contains(needle))) {
                rows.add(category);
            }
        }
        notifyDataSetChanged();
    }

    public void setLoadState(ListState.LoadState state) {
        // Other load states leave the rows as they are.
        if (state == ListState.LoadState.FULL_STATE) {
            filter(null);
        }
    }

    /** Marks the category of that name and brings it into view. */
    public void setSelectedTitle(String title) {
        // title must not be null, since equals is called on it; the bold type changes only when
        // rows are next bound, as nothing here notifies the adapter.
        selectedTitle = title;
        for (int i = 0; i < rows.size(); i++) {
            if (title.equals(rows.get(i).name)) {
                if (positionListener != null) {
                    positionListener.onPositionChanged(i);
                }
                if (scrollListener != null) {
                    // Sent after the position, so the scroll goes to the position just reported;
                    // with no match, neither listener hears anything.
                    scrollListener.onScroll(0f, 2);
                }
                return;
            }
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView label;

        Holder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.check_box);
            label = view.findViewById(R.id.label);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here because RecyclerView attaches the row itself; the parent only supplies
        // layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_submit_category_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DsApiCategory category = rows.get(position);
        holder.label.setText(category.name);
        // Set on every bind because holders are recycled, so a reused row does not stay bold.
        holder.label.setTypeface(null, category.name != null && category.name.equals(selectedTitle) ? Typeface.BOLD : Typeface.NORMAL);
        // Visibility and click listeners are also reset on every bind, so a recycled holder never
        // keeps the other mode's behaviour.
        if (mode == ListState.Mode.BOTTOM_CATEGORY_STATE) {
            holder.checkBox.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (chosenListener != null) {
                    chosenListener.onCategoryChosen(category.name);
                }
            });
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The view model's answer decides the box: after a CheckBox toggles itself on click,
            // setChecked replaces that with what toggle returns.
            holder.checkBox.setChecked(viewModel.isChecked(category));
            holder.checkBox.setOnClickListener(v -> holder.checkBox.setChecked(viewModel.toggle(category)));
            holder.itemView.setOnClickListener(v -> holder.checkBox.setChecked(viewModel.toggle(category)));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
