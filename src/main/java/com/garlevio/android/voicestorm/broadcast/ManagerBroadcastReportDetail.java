/*
 * Holds the fragments for the tabs of a broadcast's report. Each subclass of StatsTabFragment only
 * overrides hooks: the read-state and post flags sent with the request, a local filter, the date
 * shown on each row, and the summary line. The shared base fetches recipients in pages of 100
 * through the task fragment, and onRecipients calls fetchRecipients again until the server's total
 * is reached or a page comes back empty. Only then does it write the summary and refresh the list.
 * The total that summaries compare against comes from the arguments set by withArgs, and falls
 * back to the server's total.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipient;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import api.ResponseUtils;
import app.binding.BroadcastReportStatsBinding;
import util.DateFormatter;
import util.StringUtils;

/**
 * The tabs of a broadcast's stats: who got it, who viewed it, who acknowledged it, and (for a
 * broadcast with a post) who viewed or shared the post. Each tab lists those recipients.
 */
public final class ManagerBroadcastReportDetail {
    /**
     * The key is prefixed with the class name so it cannot clash with the other extras that share
     * the arguments bundle.
     */
    private static final String ARG_TOTAL = ManagerBroadcastReportDetail.class.getName() + ".ARG_TOTAL";

    /**
     * Private so the class is never created; it only groups the tab fragments.
     */
    private ManagerBroadcastReportDetail() {
    }

    /** A tab: the summary line and the recipients the platform names for it. */
    public abstract static class StatsTabFragment extends HelperFragment {
        BroadcastReportStatsBinding binding;
        final List<DsApiBroadcastRecipient> recipients = new ArrayList<>();
        /**
         * Number of recipients the server has returned so far, counting those that includes()
         * rejected. It drives the page index and the stop condition, and onCreateView resets it.
         */
        private int fetched;

        /**
         * Adds the total under ARG_TOTAL to the given extras, sets the result as the arguments and
         * returns the same fragment so factories can return it directly.
         */
        static <T extends StatsTabFragment> T withArgs(T fragment, Bundle extras, long total) {
            fragment.setArguments(BundleBuilder.from(extras).putLong(ARG_TOTAL, total).build());
            return fragment;
        }

        long broadcastId() {
            // Yields 0 when the arguments lack the BroadcastId extra.
            return getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId", 0);
        }

        /** The recipients' read state the tab asks for: true read, false unread, null all. */
        @Nullable
        Boolean readStatus() {
            // The base tab sends null, so no read-state filter is applied.
            return null;
        }

        /** Whether the platform should include the recipients' post activity. */
        @Nullable
        Boolean includePosts() {
            return null;
        }

        /** Whether the recipient belongs on this tab. */
        boolean includes(DsApiBroadcastRecipient recipient) {
            // The base keeps every recipient the server returns.
            return true;
        }

        /** When the recipient did what the tab counts (shown on the row). */
        @Nullable
        Date dateOf(DsApiBroadcastRecipient recipient) {
            return null;
        }

        /**
         * count is the number of recipients kept after includes(), and total is ARG_TOTAL or, when
         * that is absent, the server's total.
         */
        abstract CharSequence summary(int count, long total);

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            binding = BroadcastReportStatsBinding.inflate(inflater, container, false);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.setAdapter(new RecipientAdapter());
            // Reset so a rebuilt view starts again from page 0, which also makes onRecipients
            // clear the old list.
            fetched = 0;
            fetchRecipients();
            return binding.getRoot();
        }

        @CallbackKeep
        void fetchRecipients() {
            binding.progressBar.setVisibility(View.VISIBLE);
            // The page index is fetched / 100. For example, it is page 0 at first, page 1 after
            // 100 returned and page 2 after 200. A retry leaves fetched unchanged, so it asks for
            // the same page again.
            BroadcastComposeTaskFragment.obtain(getFragmentManager()).getManagerBroadcastRecipients(broadcastId(), fetched / 100, 100,
                    null, includePosts(), null, readStatus(), fragmentCallback("onRecipients"));
        }

        @CallbackKeep
        void onRecipients(DsApiResponse<DsApiBroadcastRecipientList> response) {
            binding.progressBar.setVisibility(View.GONE);
            if (!ResponseUtils.isSuccess(response)) {
                handleApiErrors(true, null, fragmentCallback("fetchRecipients"), response.error);
                return;
            }
            // Only the first page clears the list, and later pages append to it.
            if (fetched == 0) {
                recipients.clear();
            }
            // pageCount counts every returned recipient, not just the kept ones, so paging follows
            // the server's positions even when AcknowledgedTabFragment drops some.
            int pageCount = 0;
            if (response.result.recipients != null) {
                for (DsApiBroadcastRecipient recipient : response.result.recipients) {
                    pageCount++;
                    if (includes(recipient)) {
                        recipients.add(recipient);
                    }
                }
            }
            fetched += pageCount;
            // For example, a total of 250 gives pages of 100, 100 and 50; fetched then reaches 250
            // and the loop stops. An empty page also stops it, so a total the server never
            // delivers cannot loop forever.
            if (pageCount > 0 && fetched < response.result.total) {
                fetchRecipients();
                return;
            }
            // The summary and refresh happen only after the last page, so the list does not grow
            // row by row. For example, a viewed tab with 40 kept recipients and ARG_TOTAL 200
            // passes 40 and 200 to formatFraction.
            binding.firstText.setText(summary(recipients.size(), getArgs().getLong(ARG_TOTAL, response.result.total)));
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }

        private class RecipientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_recipient, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                DsApiBroadcastRecipient recipient = recipients.get(position);
                ((TextView) holder.itemView.findViewById(R.id.broadcast_recipient_name))
                        .setText(ResponseUtils.getDisplayName(getContext(), recipient.user));
                // A null date clears the text so a recycled row does not keep the previous
                // recipient's date.
                Date date = dateOf(recipient);
                ((TextView) holder.itemView.findViewById(R.id.broadcast_recipient_date))
                        .setText(date == null ? null : DateFormatter.formatDateTime(getContext(), date.getTime()));
            }

            @Override
            public int getItemCount() {
                return recipients.size();
            }
        }
    }

    /** Everyone the broadcast went to. */
    public static class RecipientsTabFragment extends StatsTabFragment {
        /**
         * Stores no ARG_TOTAL, so onRecipients falls back to the server's total, which this
         * summary ignores anyway.
         */
        public static RecipientsTabFragment newInstance(Bundle extras) {
            RecipientsTabFragment fragment = new RecipientsTabFragment();
            fragment.setArguments(extras);
            return fragment;
        }

        @Override
        CharSequence summary(int count, long total) {
            return getString(R.string.broadcast_stats_recipients, StringUtils.formatNumber(count));
        }
    }

    /** Those who opened it. */
    public static class ViewedTabFragment extends StatsTabFragment {
        public static ViewedTabFragment newInstance(Bundle extras, long total) {
            return withArgs(new ViewedTabFragment(), extras, total);
        }

        @Override
        Boolean readStatus() {
            return Boolean.TRUE;
        }

        @Override
        Date dateOf(DsApiBroadcastRecipient recipient) {
            return recipient.readDate;
        }

        @Override
        CharSequence summary(int count, long total) {
            return getString(R.string.broadcast_stats_viewed, StringUtils.formatFraction(count, total));
        }
    }

    /** Those who confirmed having read it. */
    public static class AcknowledgedTabFragment extends StatsTabFragment {
        public static AcknowledgedTabFragment newInstance(Bundle extras, long total) {
            return withArgs(new AcknowledgedTabFragment(), extras, total);
        }

        @Override
        boolean includes(DsApiBroadcastRecipient recipient) {
            // The server returns every recipient for this tab, and the filter is applied locally,
            // keeping only those with an acknowledgedDate.
            return recipient.acknowledgedDate != null;
        }

        @Override
        Date dateOf(DsApiBroadcastRecipient recipient) {
            return recipient.acknowledgedDate;
        }

        @Override
        CharSequence summary(int count, long total) {
            return getString(R.string.broadcast_stats_acknowledged, StringUtils.formatFraction(count, total));
        }
    }

    /** The post's unique shares (the report's count), with the recipients and their post activity. */
    public static class SharedPostTabFragment extends StatsTabFragment {
        public static SharedPostTabFragment newInstance(Bundle extras, long total) {
            return withArgs(new SharedPostTabFragment(), extras, total);
        }

        @Override
        Boolean includePosts() {
            return Boolean.TRUE;
        }

        @Override
        CharSequence summary(int count, long total) {
            // The count falls back to 0 when PostRepository holds no details or no stats for this
            // broadcast.
            DsApiBroadcastDetails details = PostRepository.getBroadcastDetails(broadcastId());
            return getString(R.string.broadcast_stats_shared_post, StringUtils.formatFraction(details == null || details.stats == null ? 0
                    : details.stats.uniquePostShares, total));
        }
    }

    /** The post's unique views (the report's count), with the recipients and their post activity. */
    public static class ViewedPostTabFragment extends StatsTabFragment {
        public static ViewedPostTabFragment newInstance(Bundle extras, long total) {
            return withArgs(new ViewedPostTabFragment(), extras, total);
        }

        @Override
        Boolean includePosts() {
            return Boolean.TRUE;
        }

        @Override
        CharSequence summary(int count, long total) {
            // Same fallback as the shared-post tab, but using the unique post views count.
            DsApiBroadcastDetails details = PostRepository.getBroadcastDetails(broadcastId());
            return getString(R.string.broadcast_stats_viewed_post, StringUtils.formatFraction(details == null || details.stats == null ? 0
                    : details.stats.uniquePostViews, total));
        }
    }
}
