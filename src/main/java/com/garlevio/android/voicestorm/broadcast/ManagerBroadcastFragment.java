/*
 * Lists the broadcasts the manager sent in a RecyclerView, and opens a broadcast's report or the
 * compose screen on taps. onCreateView inflates the data-bound layout, installs BroadcastAdapter
 * and starts fetchBroadcasts. That call asks the task fragment for the broadcasts, and the reply
 * comes back by method name to onManagerBroadcasts. The reply replaces the shared broadcasts list
 * and then refreshes the adapter, which reads that same list for its row count and row contents. A
 * failed reply goes to handleApiErrors with fetchBroadcasts as the retry.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.List;

import api.ResponseUtils;
import app.binding.BroadcastManagerBinding;
import util.DateFormatter;

/**
 * The broadcasts the manager sent, newest first: a tap opens a broadcast's report, the link
 * composes a new one.
 */
public class ManagerBroadcastFragment extends HelperFragment {
    /**
     * Set in onCreateView, and both fetchBroadcasts and onManagerBroadcasts use it, so they rely
     * on the view existing.
     */
    BroadcastManagerBinding binding;
    /**
     * Backing list for BroadcastAdapter, emptied and refilled on each successful reply.
     */
    final List<DsApiBroadcastInfo> broadcasts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_manager_broadcast, container, false);
        binding.setBroadcastFragment(this);
        binding.setTextColorValue(VoiceStormApp.getAccentColor());
        // Without a layout manager the RecyclerView lays out no rows.
        binding.mboundView2.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.mboundView2.setAdapter(new BroadcastAdapter());
        // A fetch starts on every view creation, so the list reloads each time the fragment's view
        // is rebuilt.
        fetchBroadcasts();
        return binding.getRoot();
    }

    /**
     * Besides its call from onCreateView, this is passed by name as the retry callback in
     * onManagerBroadcasts.
     */
    @CallbackKeep
    private void fetchBroadcasts() {
        binding.lowerBroadcastLoading.setVisibility(View.VISIBLE);
        // This single request is passed 0 and 50 after the callback, and nothing asks for more, so
        // the list holds only what this one reply returns.
        BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcasts(fragmentCallback("onManagerBroadcasts"), 0, 50);
    }

    @CallbackKeep
    private void onManagerBroadcasts(DsApiResponse<DsApiBroadcastInfoList> response) {
        // The spinner is hidden before the success check so it does not stay up on an error.
        binding.lowerBroadcastLoading.setVisibility(View.GONE);
        if (!ResponseUtils.isSuccess(response)) {
            // The error string describes the failed load, and fetchBroadcasts is handed over so a
            // retry repeats the whole request.
            handleApiErrors(true, getString(R.string.manager_broadcast_error), fragmentCallback("fetchBroadcasts"), response.error);
            return;
        }
        // The list is replaced, not appended to, so a retry or a refetch does not duplicate rows.
        broadcasts.clear();
        // A null broadcasts field is treated as none, which leaves the list empty and shows the
        // empty card.
        if (response.result.broadcasts != null) {
            broadcasts.addAll(response.result.broadcasts);
        }
        // For example, a reply with zero broadcasts makes emptyCard visible.
        binding.emptyCard.setVisibility(broadcasts.isEmpty() ? View.VISIBLE : View.GONE);
        binding.mboundView2.getAdapter().notifyDataSetChanged();
    }

    /** The link: a new broadcast. */
    public void onLinkButtonClicked() {
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.BroadcastCompose);
    }

    /**
     * Passes the broadcast's id under the BroadcastId key. ManagerBroadcastReportActivity forwards
     * its extras as fragment arguments, and StatsTabFragment.broadcastId reads them.
     */
    void openReport(DsApiBroadcastInfo broadcast) {
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ManagerBroadcastReport,
                BundleBuilder.create().putLong("com.garlevio.android.voicestorm.BroadcastId", broadcast.id).build());
    }

    private class BroadcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row,
            // and its views are looked up by id at bind time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manager_broadcast, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row's broadcast is captured for the click listener, which is set again on every
            // bind because row views are recycled.
            DsApiBroadcastInfo broadcast = broadcasts.get(position);
            ((TextView) holder.itemView.findViewById(R.id.manager_broadcast_headline)).setText(broadcast.headline);
            ((TextView) holder.itemView.findViewById(R.id.manager_broadcast_sent_date)).setText(
                    broadcast.sentDate == null ? null : DateFormatter.formatDateTime(getContext(), broadcast.sentDate.getTime()));
            holder.itemView.setOnClickListener(v -> openReport(broadcast));
        }

        @Override
        public int getItemCount() {
            return broadcasts.size();
        }
    }
}
