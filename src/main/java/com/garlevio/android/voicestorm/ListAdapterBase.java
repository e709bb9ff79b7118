package com.garlevio.android.voicestorm;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that asks for the next page when its last row is bound.
 */
public abstract class ListAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** What a list's owner hears about paging; each hook is optional. */
    public interface LoadCallbacks {
        /** The last row was shown: load the next page. */
        default void onLoadMore() {}

        /** A page arrived and was added. */
        default void onLoadComplete() {}

        /** Loading stopped (page added or failed). */
        default void onLoadingFinished() {}

        /** The whole list should be loaded again. */
        default void onReloadRequested() {}
    }

    private LoadCallbacks loadCallbacks;

    public void setLoadCallbacks(LoadCallbacks callbacks) {
        loadCallbacks = callbacks;
    }

    public LoadCallbacks getLoadCallbacks() {
        return loadCallbacks;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (loadCallbacks != null && position == getItemCount() - 1) {
            loadCallbacks.onLoadMore();
        }
    }
}
