/*
 * Shows a directory search field over a list of members and reloads the list on every edit. Each
 * search bumps a request counter, and an answer is applied only if no later search has started
 * since, so a slow answer cannot overwrite a newer one. The loaded users, less the signed-in
 * member, back the list. A tap reads the post id from the host activity's shared BundleBuilder
 * view model, launches the conversation screen for that user and closes the host activity.
 */
package com.garlevio.android.voicestorm.messaging;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUser;
import com.garlevio.dsapi.v1.type.DsApiDirectoryUsers;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.SessionManager;

/**
 * Starts a conversation: the member finds a colleague in the community's directory by name and
 * taps them; the conversation with them opens (begun on the platform with the first message),
 * carrying the post the screen was opened with.
 */
public class NewMessageFragment extends HelperFragment implements TextWatcher {
    public static final String TAG = NewMessageFragment.class.getName();
    /**
     * Each search asks for at most this many users from offset 0; nothing pages past them.
     */
    private static final int LIMIT = 50;

    private final List<DsApiDirectoryUser> users = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Counts searches started; onSuccess compares it with the number its own search captured.
     */
    private int latestRequest;

    public static NewMessageFragment newInstance() {
        return new NewMessageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_message, container, false);
        getHostActivity().setTitle(R.string.new_message_title);
        EditText search = root.findViewById(R.id.new_message_search);
        search.addTextChangedListener(this);
        RecyclerView list = root.findViewById(R.id.new_message_recipients);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // This platform layout's root is a TextView, which onBindViewHolder relies on when
                // it casts itemView.
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
                };
                row.setOnClickListener(v -> {
                    int position = holder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // users is read at click time, so the tap resolves to the user at the
                        // row's current position.
                        openConversation(users.get(position));
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(nameOf(users.get(position)));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        list.setAdapter(adapter);
        // A null query loads the directory with no name filter, so the list is filled before
        // anything is typed.
        loadUsers(null);
        return root;
    }

    private static String nameOf(DsApiDirectoryUser user) {
        // Missing names become empty and trim drops the joining space: first name "Ana" with no
        // last name gives "Ana"; neither name gives "".
        return ((user.firstName != null ? user.firstName : "") + " " + (user.lastName != null ? user.lastName : "")).trim();
    }

    private void openConversation(DsApiDirectoryUser user) {
        String postId = ViewModelProviders.of(getHostActivity()).get(BundleBuilder.class).getPostId();
        // No conversation id is passed, only the recipient's user id, the member-to-member type
        // and the post id.
        ConversationMessageListActivity.launchConversationMessageList(getHostActivity(), nameOf(user), null,
                DsApiEnums.ConversationTypeEnum.MemberToMember, null, postId, user.userId);
        // Finishing the host activity removes it from the back stack, so going back from the
        // conversation does not return to this picker.
        getHostActivity().finish();
    }

    /** The community's members whose name contains the query (all when null), less the member. */
    private void loadUsers(String query) {
        // Example: typing "an" then "ann" starts requests 1 and 2; if request 1 answers last,
        // latestRequest is already 2 and its list is dropped.
        final int request = ++latestRequest;
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiDirectoryUsers>(getContext()) {
            @Override
            public DsApiResponse<DsApiDirectoryUsers> request() {
                return ApiClient.getDirectoryUsers(query, DsApiEnums.UserDirectorySearchType.Contains, 0, LIMIT);
            }

            @Override
            protected void onSuccess() {
                if (request != latestRequest) {
                    return;
                }
                // The current member's own entry is filtered out so they cannot pick themselves as
                // recipient.
                long me = SessionManager.getInstance().getCurrentUser().id;
                users.clear();
                for (DsApiDirectoryUser user : getResponse().result.users) {
                    if (user.userId != me) {
                        users.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure() {
                handleApiErrors(true, null, null, getResponse().error);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace-only text becomes null, which restores the unfiltered list.
        String query = s.toString().trim();
        loadUsers(query.isEmpty() ? null : query);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
