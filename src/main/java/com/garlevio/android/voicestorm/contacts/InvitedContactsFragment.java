/*
 * Lists the contacts passed in through the fragment arguments and marks each one as invited or not
 * invited according to its checked flag. The list arrives as a parcelable array under
 * SELECTED_CONTACTS_KEY and is read once in onCreate. It is then handed to a display-only adapter
 * whose rows bind through a data-binding item layout.
 */
package com.garlevio.android.voicestorm.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import binding.InvitedContactsFragmentBinding;
import binding.ContactItemBinding;

import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.swkaleidoscope.R;

import util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class InvitedContactsFragment extends HelperFragment {
    private InvitedContactsFragmentBinding binding;

    public static final String FRAGMENT_TAG = InvitedContactsFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Built from FRAGMENT_TAG, so the key carries this class's name.
     */
    public static final String SELECTED_CONTACTS_KEY = FRAGMENT_TAG + "SELECTED_CONATCTS";
    private List<Contact> contacts = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply the list under this key: a missing key returns null here, and the
        // adapter's getItemCount reads the list's size.
        contacts = getArguments().getParcelableArrayList(SELECTED_CONTACTS_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = InvitedContactsFragmentBinding.inflate(inflater, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        InvitedContactsAdapter invitedContactsAdapter = new InvitedContactsAdapter(contacts);
        binding.recyclerView.setAdapter(invitedContactsAdapter);
        return binding.getRoot();
    }

    /**
     * An inner class, so it can use the fragment's getContext for inflating rows and resolving
     * colours.
     */
    class InvitedContactsAdapter extends RecyclerView.Adapter {
        List<Contact> contacts;

        public InvitedContactsAdapter(List<Contact> contacts) {
            this.contacts = contacts;
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InvitedContactViewHolder invitedContactViewHolder = (InvitedContactViewHolder) holder;
            Contact contact = contacts.get(position);
            // Null entries in the list are not bound.
            if (contact != null) {
                invitedContactViewHolder.bind(contact);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InvitedContactViewHolder(ContactItemBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }


        class InvitedContactViewHolder extends RecyclerView.ViewHolder {
            ContactItemBinding binding;

            public InvitedContactViewHolder(ContactItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }

            /**
             * A checked contact shows the "invited" label in gray; an unchecked one shows "not
             * invited" in red.
             */
            void bind(Contact contact) {
                binding.setContact(contact);
                // The avatar is loaded from the contact's extraInfo and id, the same call
                // ContactListAdapter uses for its rows.
                AvatarLoader.load(binding.profileImage, contact.extraInfo, contact.id);
                if (contact.checked) {
                    binding.statusView.setText(R.string.label_contact_invited);
                    binding.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_gray));
                } else {
                    binding.statusView.setText(R.string.label_contact_not_invited);
                    binding.statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_700));
                }
            }
        }
    }
}
