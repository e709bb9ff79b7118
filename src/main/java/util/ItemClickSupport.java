/*
 * Row taps on one RecyclerView are routed to a single listener. The constructor tags the list with
 * the instance and listens for rows being attached, and addTo reuses that tagged instance.
 * Attached rows share one click listener, which turns the tapped view into its adapter position.
 * setOnItemClickListener also updates the rows already on screen.
 */
package util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

/**
 * Row taps for a RecyclerView: a listener hears the list, the tapped row's adapter position and
 * its view.
 */
public final class ItemClickSupport {
    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                int position = recyclerView.getChildAdapterPosition(view);
                // A row that has no adapter position yet, such as one that is being removed, gives
                // NO_POSITION and its tap is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClicked(recyclerView, position, view);
                }
            }
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Rows attached while no listener is set keep their own click handling until
                    // setOnItemClickListener runs.
                    if (onItemClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is how addTo finds this instance again, so calling addTo twice does not add a
        // second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /** The list's click support, made on first use. */
    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(R.id.item_click_support);
        return support != null ? support : new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // This loop covers only rows already attached, and the attach listener covers later ones.
        // A null listener clears the click listener of every attached row.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(listener == null ? null : onClickListener);
        }
        return this;
    }
}
