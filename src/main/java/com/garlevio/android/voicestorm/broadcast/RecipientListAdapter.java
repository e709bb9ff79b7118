/*
 * Shows type-ahead search results as checkable rows and keeps a separate map of picks keyed by
 * result id. setResults and clearResults replace only the visible results, so picks survive new
 * searches. The constructor restores the picks from the bundle that saveState writes. A tap on a
 * row goes through ItemViewHolder.onClick, which toggles the pick, asks the SelectionListener
 * whether a new pick is allowed, and then reports the change.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import databinding.ItemSearchResultBinding;

/**
 * Search results with a check box each: a tap picks or drops the result. The picks outlive new
 * searches and are kept in the saved state.
 */
public class RecipientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String BUNDLE_SELECTED = RecipientListAdapter.class.getName() + ".BUNDLE_SELECTED";
    private static final int TYPE_RESULT = 2;

    private final List<DsApiTypeAheadResult> results = new ArrayList<>();
    /**
     * LinkedHashMap keeps picks in the order they were made, for getSelectedItems and the saved
     * state. Keying by id means the same result found by two searches is picked only once.
     */
    private final Map<Long, DsApiTypeAheadResult> selected = new LinkedHashMap<>();
    private SelectionListener selectionListener;

    public RecipientListAdapter(@Nullable Bundle savedInstanceState) {
        // This also copes with a bundle that has no saved picks; on a fresh start nothing is
        // picked.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(BUNDLE_SELECTED) != null) {
            for (Parcelable p : savedInstanceState.getParcelableArrayList(BUNDLE_SELECTED)) {
                DsApiTypeAheadResult result = Parcels.unwrap(p);
                // Saved entries with the same id collapse into one pick.
                selected.put(result.id, result);
            }
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public void setResults(List<DsApiTypeAheadResult> newResults) {
        results.clear();
        results.addAll(newResults);
        notifyDataSetChanged();
    }

    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }

    public List<DsApiTypeAheadResult> getSelectedItems() {
        // Returns a new list, so callers changing it do not change the picks.
        return new ArrayList<>(selected.values());
    }

    public DsApiTypeAheadResult getItem(int position) {
        return results.get(position);
    }

    public void deselect(long id) {
        // This sends neither a notify nor a listener callback, so a visible row keeps its check
        // until it is bound again.
        selected.remove(id);
    }

    public void saveState(@NonNull Bundle outState) {
        ArrayList<Parcelable> picks = new ArrayList<>();
        for (DsApiTypeAheadResult result : selected.values()) {
            // Each pick is wrapped in pick order, and the constructor unwraps them in that same
            // order.
            picks.add(Parcels.wrap(result));
        }
        outState.putParcelableArrayList(BUNDLE_SELECTED, picks);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_RESULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(ItemSearchResultBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(getItem(position));
    }

    /** One result: its name and whether it is picked; a tap on the row toggles the pick. */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected final ItemSearchResultBinding binding;
        protected DsApiTypeAheadResult item;

        public ItemViewHolder(ItemSearchResultBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);
        }

        void bind(DsApiTypeAheadResult result) {
            // The bound result is kept for onClick, since the holder is reused for other
            // positions.
            item = result;
            binding.name.setText(result.name);
            // The check state comes from the map, not from the view, so a recycled row shows the
            // right state for its new result.
            binding.checkBox.setChecked(selected.containsKey(result.id));
        }

        @Override
        public void onClick(View view) {
            // Dropping a pick is always allowed. Adding one can be vetoed by onItemSelecting, and
            // with no listener it is always allowed.
            if (selected.containsKey(item.id)) {
                selected.remove(item.id);
            } else if (selectionListener == null || selectionListener.onItemSelecting(RecipientListAdapter.this, item)) {
                selected.put(item.id, item);
            }
            // The check box is set from the map after the toggle, so a vetoed pick shows
            // unchecked.
            binding.checkBox.setChecked(selected.containsKey(item.id));
            if (selectionListener != null) {
                // This fires after every tap, even one whose pick was vetoed, with auto false.
                selectionListener.onItemSelected(RecipientListAdapter.this, item, false);
                // For example, a tap that drops the last remaining pick also fires
                // onSelectionCleared.
                if (selected.isEmpty()) {
                    selectionListener.onSelectionCleared(RecipientListAdapter.this);
                }
            }
        }
    }

    public interface SelectionListener {
        /** After a pick changed; auto is true when the change was not the user's tap. */
        void onItemSelected(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult item, boolean auto);

        void onSelectionCleared(@NonNull RecipientListAdapter adapter);

        /** Whether the item may be picked. */
        boolean onItemSelecting(@NonNull RecipientListAdapter adapter, @NonNull DsApiTypeAheadResult item);
    }
}
