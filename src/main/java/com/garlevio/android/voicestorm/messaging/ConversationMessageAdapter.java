/*
 * Feeds a reversed RecyclerView with a conversation's messages, then up to two note rows, so the
 * header sits topmost on screen. The adapter keeps its own copy of the messages, which callers
 * replace, insert into or extend. Binding the oldest message asks the view model for older ones,
 * and the view model also names each message's sender.
 */
package com.garlevio.android.voicestorm.messaging;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.dsapi.v1.type.DsApiConversationMessage;
import com.garlevio.dsapi.v1.type.DsApiConversationParticipant;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation's messages, newest first (the list is laid out in reverse, so the newest is at
 * the bottom), then the warning and the header above the oldest. Reaching the oldest message asks
 * the view model for the next page; a tap on an attached post goes to the listener.
 */
public class ConversationMessageAdapter extends ListAdapterBase {
    /**
     * Receives taps on a message's attached post, with that message's adapter position, which
     * getItem turns into the message.
     */
    public interface PostListener {
        void onPostClicked(View view, int position);
    }

    private static final int TYPE_MESSAGE = 0;
    private static final int TYPE_NOTE = 1;

    private final ConversationMessageListViewModel viewModel;
    private final PostListener listener;
    private final List<DsApiConversationMessage> messages = new ArrayList<>();
    private CharSequence header;
    private CharSequence warning;

    public ConversationMessageAdapter(ConversationMessageListViewModel viewModel, PostListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    public void setConversation(List<DsApiConversationMessage> conversationMessages, List<DsApiConversationParticipant> participants) {
        messages.clear();
        if (conversationMessages != null) {
            messages.addAll(conversationMessages);
        }
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the newest end, which a reversed list shows at the bottom.
     */
    public void insertMessage(int position, DsApiConversationMessage message) {
        messages.add(position, message);
        notifyItemInserted(position);
    }

    /**
     * Appends older messages after the current oldest and announces only those rows, so rows
     * already bound keep their views.
     */
    public void addMessages(List<DsApiConversationMessage> newMessages) {
        int start = messages.size();
        messages.addAll(newMessages);
        notifyItemRangeInserted(start, newMessages.size());
    }

    public void setHeader(CharSequence header) {
        this.header = header;
        notifyDataSetChanged();
    }

    public void setWarning(CharSequence warning) {
        this.warning = warning;
        notifyDataSetChanged();
    }

    public DsApiConversationMessage getItem(int position) {
        return messages.get(position);
    }

    /**
     * Built on each call from the fields, so a null warning or header simply drops its row. With
     * both set, the warning takes the row next to the oldest message and the header the one after
     * it.
     */
    private List<CharSequence> notes() {
        List<CharSequence> notes = new ArrayList<>();
        if (warning != null) {
            notes.add(warning);
        }
        if (header != null) {
            notes.add(header);
        }
        return notes;
    }

    @Override
    public int getItemCount() {
        // For example, 20 messages with both notes give 22 rows, with positions 20 and 21 being
        // the notes.
        return messages.size() + notes().size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < messages.size() ? TYPE_MESSAGE : TYPE_NOTE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_NOTE) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation_note, parent, false)) {
            };
        }
        View row = inflater.inflate(R.layout.item_conversation_message, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.findViewById(R.id.conversation_message_post).setOnClickListener(
                v -> {
                    // The position is read at tap time, not at creation, because the holder is
                    // reused for other messages; NO_POSITION means the row is going away and the
                    // tap is ignored.
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onPostClicked(v, position);
                    }
                });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The root view of the note layout is cast to TextView and given the note's text.
        if (position >= messages.size()) {
            ((TextView) holder.itemView).setText(notes().get(position - messages.size()));
            return;
        }
        // Binding the oldest message means the member reached the top; the view model decides
        // whether a page is actually fetched.
        if (position == messages.size() - 1) {
            viewModel.loadMore();
        }
        DsApiConversationMessage message = messages.get(position);
        DsApiConversationParticipant sender = viewModel.getSender(message);
        TextView senderView = holder.itemView.findViewById(R.id.conversation_message_sender);
        TextView textView = holder.itemView.findViewById(R.id.conversation_message_text);
        TextView postView = holder.itemView.findViewById(R.id.conversation_message_post);
        // A sender not among the participants is shown as the member, so until the conversation is
        // loaded every message shows as the member's.
        senderView.setText(sender != null ? sender.displayName : holder.itemView.getContext().getString(R.string.message_sender_you));
        textView.setText(message.text);
        // Empty text hides its view, so a message holding only a post leaves no blank line.
        textView.setVisibility(message.text == null || message.text.isEmpty() ? View.GONE : View.VISIBLE);
        postView.setText(message.post != null ? message.post.title : null);
        postView.setVisibility(message.post != null ? View.VISIBLE : View.GONE);
    }
}
