/*
 * Keeps its own ordered list of conversation summaries for a RecyclerView. Each method that
 * changes the list sends the narrowest matching notice (whole set, a range, one insert, one
 * removal or one change), so only the affected rows rebind. Row click handlers are set once, when
 * a row is created, and read the row's position only at click time. A row moved by later inserts
 * or removals therefore reports its current place.
 */
package com.garlevio.android.voicestorm.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ComposePreview;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.dsapi.v1.type.DsApiConversationSummary;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the Messages tab: one row per conversation summary, naming its participants and
 * its count of unread messages. Clicks and long clicks go to the listener with the row's position.
 */
public class FullscreenChromeClient extends ListAdapterBase {
    public interface AdapterListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    private final AdapterListener listener;
    private final List<DsApiConversationSummary> items = new ArrayList<>();

    public FullscreenChromeClient(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The summaries are copied into the adapter's own list, so later changes to the caller's list
     * do not show until it is passed in again.
     */
    public void setItems(List<DsApiConversationSummary> summaries) {
        items.clear();
        items.addAll(summaries);
        notifyDataSetChanged();
    }

    public void addItems(List<DsApiConversationSummary> summaries) {
        // Taken before the add so the notice starts at the first new row: with 4 rows and 2 new
        // ones it reports 2 rows inserted at 4.
        int start = items.size();
        items.addAll(summaries);
        notifyItemRangeInserted(start, summaries.size());
    }

    public void insertItem(int position, DsApiConversationSummary summary) {
        // Clamped into 0..size so any position inserts: with 3 rows, 7 appends at 3 and -2 inserts
        // at 0.
        position = Math.max(0, Math.min(position, items.size()));
        items.add(position, summary);
        notifyItemInserted(position);
    }

    /** Removes the summary, found by its position or else by its conversation id. */
    public void removeItem(int position, DsApiConversationSummary summary) {
        // With a summary, the position is trusted only if it is in range and holds the same
        // conversation id; otherwise the list is scanned by id and the last match wins. Example:
        // with 3 rows, position 5 and the id of row 1 give position 1. Without a summary the
        // position is used as given.
        if (summary != null && (position < 0 || position >= items.size()
                || !items.get(position).conversationId.equals(summary.conversationId))) {
            position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).conversationId.equals(summary.conversationId)) {
                    position = i;
                }
            }
        }
        // A position still out of range, such as -1 when no id matched, removes nothing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateItem(int position, DsApiConversationSummary summary) {
        if (position >= 0 && position < items.size()) {
            items.set(position, summary);
            notifyItemChanged(position);
        }
    }

    public DsApiConversationSummary getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_summary, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(v -> {
            // NO_POSITION comes when the row is being removed or the data changed and has not yet
            // been laid out; such clicks are dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, position);
            }
        });
        row.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Returns false, leaving the long click unconsumed, when the row has no position.
            return position != RecyclerView.NO_POSITION && listener.onItemLongClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DsApiConversationSummary summary = items.get(position);
        TextView participants = holder.itemView.findViewById(R.id.conversation_summary_participants);
        TextView unread = holder.itemView.findViewById(R.id.conversation_summary_unread);
        // Manager-to-member conversations show a fixed label in place of their participants'
        // names.
        participants.setText(summary.getConversationType() == DsApiEnums.ConversationTypeEnum.ManagerToMember
                ? holder.itemView.getContext().getString(R.string.messages_community_managers)
                : ConversationViewModel.formatParticipants(holder.itemView.getContext(), new ComposePreview(),
                        summary.participants).build());
        // A null text leaves the count empty when nothing is unread.
        unread.setText(summary.unreadMessageCount > 0 ? String.valueOf(summary.unreadMessageCount) : null);
    }
}
