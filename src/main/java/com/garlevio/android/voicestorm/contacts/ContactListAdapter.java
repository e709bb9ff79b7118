/*
 * Shows a list of Contact objects in a RecyclerView. Each row has an avatar, a name, an email and
 * a check box, and the user can toggle a contact's checked flag by tapping its row, or toggle all
 * of them through selectAll. The adapter and its view holders share the caller's contacts list and
 * write the checked flag directly into its elements. Each change is then reported to an optional
 * SelectionListener. A nested item decoration draws a filled divider under every row except the
 * one bound as last, using the isLastItem flag the view holder stores during binding.
 */
package com.garlevio.android.voicestorm.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

import util.AvatarLoader;

import java.util.List;

class ContactListAdapter extends RecyclerView.Adapter {
    private List<Contact> contacts;
    private SelectionListener listener;

    /**
     * Reserves dividerHeight pixels below each row and paints a bar of dividerColor into that
     * space; a row bound as the last item gets neither the gap nor the bar.
     */
    static class ContactDividerDecoration extends RecyclerView.ItemDecoration {
        private int dividerHeight;
        private int dividerColor;

        public ContactDividerDecoration(int dividerHeight, int dividerColor) {
            this.dividerHeight = dividerHeight;
            this.dividerColor = dividerColor;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Starting from an empty rect means the last row, and any row that is not view type 0,
            // gets no offset at all.
            outRect.setEmpty();
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            // Only view type 0 is built as a ContactViewHolder, so the cast below depends on this
            // check.
            if (viewHolder.getItemViewType() == 0) {
                if (!((ContactViewHolder) viewHolder).isLastItem()) {
                    outRect.bottom = dividerHeight;
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            // The divider spans the list's inner width, between its left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(dividerColor);
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                if (viewHolder.getItemViewType() == 0) {
                    if (!((ContactViewHolder) viewHolder).isLastItem()) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        // The bar starts just below the child's bottom margin, which is the gap
                        // getItemOffsets reserved; for example, a view ending at y=200 with margin
                        // 0 and height 2 gets a bar from 200 to 202.
                        final int top = view.getBottom() + params.bottomMargin;
                        c.drawRect(left, top, right, top + dividerHeight, p);
                    }
                }
            }
        }
    }

    public ContactListAdapter(List<Contact> contacts, SelectionListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    /**
     * The listener is optional; both dispatch helpers do nothing when it is null.
     */
    private void dispatchAllChecked(List<Contact> contacts, boolean checked) {
        if (listener != null) {
            listener.onAllContactsChecked(contacts, checked);
        }
    }

    private void dispatchContactChecked(Contact contact, boolean checked) {
        if (listener != null) {
            listener.onContactChecked(contact, checked);
        }
    }

    /**
     * Writes the flag into every element of the shared list before the single bulk callback, so
     * the listener receives the list already in its new state.
     */
    private void applyCheckedToAll(boolean checked) {
        for (Contact contact : contacts) {
            contact.checked = checked;
        }
        dispatchAllChecked(contacts, checked);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        int count = 0;
        if (contacts != null && !contacts.isEmpty()) {
            count += contacts.size();
        }
        return count;
    }

    /**
     * Updates the model first, then asks for every row to be rebound so each check box picks up
     * the new flag. Unlike getItemCount, this reads contacts.size() without a null check, so the
     * list must not be null here.
     */
    public void selectAll(boolean checked) {
        applyCheckedToAll(checked);
        notifyItemRangeChanged(0, contacts.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 0, the only type that onCreateViewHolder and the divider decoration
        // handle.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The second argument to bind marks the final position, for example position 4 in a list
        // of 5, and that flag is what suppresses the divider under that row.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        ((ContactViewHolder) holder).bind(contacts.get(position), position == (contacts.size() - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }
        // Only view type 0 inflates a row; any other type returns null.
        switch (viewType) {
            case 0:
                View contactView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
                return new ContactViewHolder(contactView);
            default:
                return null;
        }
    }


    /**
     * Non-static so the click handler can reach the adapter's contacts list and its listener.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView profileImage;
        private TextView nameView;
        private TextView emailView;
        private CompoundButton invitedCheckBox;
        private boolean isLastItem;

        public ContactViewHolder(View itemView) {
            super(itemView);
            if (this.itemView == null) {
                return;
            }
            profileImage = this.itemView.findViewById(R.id.item_contact_profile_image);
            nameView = this.itemView.findViewById(R.id.item_contact_name);
            emailView = this.itemView.findViewById(R.id.item_contact_email);
            invitedCheckBox = this.itemView.findViewById(R.id.item_contact_invited);
            // The box is made non-clickable and non-focusable so taps reach the row's click
            // listener, which toggles the box in onClick; the box itself only displays the flag.
            invitedCheckBox.setClickable(false);
            invitedCheckBox.setFocusable(false);

        }

        public void bind(Contact contact, boolean isLastItem) {
            // Stores whether this row is last so the divider decoration can read it back during
            // layout and drawing.
            this.isLastItem = isLastItem;
            if (!TextUtils.isEmpty(contact.displayName)) {
                nameView.setText(contact.displayName);
                nameView.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the name view from the layout, so rows with no display name
                // collapse instead of keeping an empty line.
                nameView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contact.email)) {
                emailView.setText(contact.email);
            }
            invitedCheckBox.setVisibility(View.VISIBLE);
            invitedCheckBox.setChecked(contact.checked);
            AvatarLoader.load(profileImage, contact.extraInfo, contact.id);
            itemView.setOnClickListener(this);
        }

        public boolean isLastItem() {
            return isLastItem;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the list is being updated, so the
            // range check ignores taps that cannot be mapped to a valid index.
            int position = getAdapterPosition();
            if (position >= 0 && position < contacts.size()) {
                // Toggling the box first and reading it back means the stored flag and the
                // callback both carry the new state; for example, an unchecked box turns true in
                // both.
                invitedCheckBox.toggle();
                contacts.get(position).checked = invitedCheckBox.isChecked();
                dispatchContactChecked(contacts.get(position), invitedCheckBox.isChecked());
            }
        }
    }

    /**
     * Receives single-contact toggles from row taps and from clearInvitedContact, and bulk changes
     * from selectAll.
     */
    public interface SelectionListener {
        void onContactChecked(Contact contact, boolean isChecked);

        void onAllContactsChecked(List<Contact> contacts, boolean isChecked);
    }

    /**
     * Finds the first contact whose id matches, unchecks it, reports it and returns true; because
     * of the break, only that first match is changed. Returns false when the list is null, empty
     * or has no match.
     */
    public boolean clearInvitedContact(long id) {
        boolean cleared = false;

        if (contacts != null && contacts.size() > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).id == id) {
                    notifyItemChanged(i);
                    contacts.get(i).checked = false;
                    dispatchContactChecked(contacts.get(i), false);
                    cleared = true;
                    break;
                }
            }
        }
        return cleared;
    }
}
