/*
 * Feeds a RecyclerView with one of three share lists, chosen once by the section given to the
 * constructor: scheduled share groups, shared comment groups or approved posts. The matching
 * setter stores the list and records whether it is empty; while it is, a single message row stands
 * in for all items. Each item row holds a nested list driven by its own SocialCommentsAdapter, and
 * all nested lists share one RecycledViewPool. Clicks in a row become Listener calls carrying a
 * post id or a share group, and are dropped while no listener is set.
 */
package com.garlevio.android.voicestorm.shares;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import binding.ItemShareOverviewBinding;

import com.garlevio.android.voicestorm.DividerItemDecoration;
import com.garlevio.android.voicestorm.LinearLayoutManager;
import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiPostComments;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiScheduledShares;
import com.swkaleidoscope.R;

import widgets.TextViewFactory;

import util.DateFormatter;
import util.StringUtils;

import shareadapters.SocialCommentsAdapter;

import java.util.List;

public class SharesAdapter extends ListAdapterBase {

    private List<DsApiScheduledShares> scheduledShares;
    private List<DsApiPostComments> sharedComments;
    private List<DsApiPost> approvedPosts;
    /**
     * Optional titles by position that replace the title bound from the item data, applied only at
     * positions the list covers.
     */
    private List<String> itemTexts;
    private Context context;
    private Listener listener;
    private ShareSection section;
    /**
     * Handed to every row's nested list, so nested item views can be reused across rows instead of
     * each row keeping its own pool.
     */
    private RecyclerView.RecycledViewPool recycledPool;
    /**
     * Set by whichever list setter ran last; getItemCount and getItemViewType both read it to swap
     * the items for one message row.
     */
    private boolean isEmpty;

    /**
     * One item row; it reads context and section from the adapter when built, so its layout and
     * nested adapter follow the adapter's section.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {
        ItemShareOverviewBinding binding;
        DividerItemDecoration decoration;
        SocialCommentsAdapter commentsAdapter;
        RecyclerView.LayoutManager layoutManager;

        public PostViewHolder(ItemShareOverviewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            commentsAdapter = new SocialCommentsAdapter(context, section);
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            // Dividers are 1 dp thick; every section gets a bottom divider, and only APPROVED adds
            // a top one.
            decoration = new DividerItemDecoration(StringUtils.dpToPx(context, 1.0F), ContextCompat.getColor(context, R.color.divider));
            if (section == ShareSection.APPROVED) {
                decoration.setShowTopDivider(true);
            }
            decoration.setShowBottomDivider(true);
            binding.sharesList.setRecycledViewPool(recycledPool);
            binding.sharesList.setAdapter(commentsAdapter);
            binding.sharesList.setLayoutManager(layoutManager);
            binding.sharesList.addItemDecoration(decoration);
            binding.setSection(section);
        }

        /**
         * Button visibility and button state are set independently: a post that is not
         * user-shareable hides the button, yet its text and checked state are still updated from
         * isSharedByUser.
         */
        public void bindPost(DsApiPost post) {
            binding.statisticsView.setStatistics(post.statistics);
            binding.titleText.setText(post.title);

            binding.dateText.setText(DateFormatter.formatDate(post.publishDate));
            if (post.userShareable) {
                binding.shareButton.setVisibility(View.VISIBLE);
            } else {
                binding.shareButton.setVisibility(View.GONE);
            }
            if (post.isSharedByUser) {
                binding.shareButton.setText(R.string.post_share_again);
                binding.shareButton.setChecked(true);
            } else {
                binding.shareButton.setText(R.string.post_share);
                binding.shareButton.setChecked(false);
            }
            // The nested list shows the post's social comments; notifyDataSetChanged is needed
            // because setting the list alone does not redraw it.
            commentsAdapter.setSocialComments(post.socialComments);
            commentsAdapter.notifyDataSetChanged();
        }

        public void bindScheduledShares(List<DsApiScheduledShare> shares) {
            commentsAdapter.setScheduledShares(shares);
            commentsAdapter.notifyDataSetChanged();
        }

        /**
         * Every row in this section gets the checked share-again button, whatever the comment data
         * holds.
         */
        public void bindSharedComments(List<DsApiPostComment> comments) {
            binding.shareButton.setChecked(true);
            binding.shareButton.setText(R.string.post_share_again);
            commentsAdapter.setComments(comments);
            commentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row actions reported by the adapter; onListEmpty has an empty default, so implementers may
     * leave it out.
     */
    public interface Listener {
        void onReactionAction(String postId, DsApiEnums.ProviderReactionTypeEnum type);

        void onViewPost(String postId, DsApiEnums.ProviderReactionTypeEnum type);

        default void onListEmpty() {
        }

        void onShowShareOptions(DsApiScheduledShares scheduledShares);

        void onScheduleShare(DsApiScheduledShares updatedSchedule);
    }

    /**
     * Message row built on a plain TextView styled as 12 sp gray text with 20 dp left and 18 dp
     * top padding.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;

        public EmptyViewHolder(TextView itemView) {
            super(itemView);
            messageView = itemView;
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            messageView.setTextColor(ContextCompat.getColor(messageView.getContext(), R.color.primary_gray));
            messageView.setPadding(StringUtils.dpToPx(context, 20.0F), StringUtils.dpToPx(context, 18.0F), 0, 0);
        }

        public void setMessage(CharSequence message) {
            messageView.setText(message);
        }
    }

    /**
     * Creates the shared pool here, so it lives exactly as long as this adapter.
     */
    public SharesAdapter(Context context, ShareSection section) {
        this.context = context;
        this.section = section;
        recycledPool = new RecyclerView.RecycledViewPool();
    }

    private void onScheduledEditClick(DsApiScheduledShares shares, View view) {
        if (listener != null) {
            listener.onScheduleShare(shares);
        }
    }

    private void onApprovedPostOpenClick(DsApiPost post, View view) {
        if (listener != null) {
            listener.onViewPost(post.postId, null);
        }
    }

    private void onApprovedPostShareClick(DsApiPost post, View view) {
        if (listener != null) {
            listener.onReactionAction(post.postId, null);
        }
    }

    private void onSharedCommentOpenClick(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onViewPost(comment.postId, null);
        }
    }

    /**
     * A click on the nested list opens the post, the same as a click on the title.
     */
    private void onSharedCommentUserClick(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onViewPost(comment.postId, null);
        }
    }


    private void onSharedCommentShareClick(DsApiPostComment comment, View view) {
        if (listener != null) {
            listener.onReactionAction(comment.postId, null);
        }
    }

    /**
     * The delete button removes nothing itself; it hands the whole group to onShowShareOptions.
     */
    private void onScheduledDeleteClick(DsApiScheduledShares shares, View view) {
        if (listener != null) {
            listener.onShowShareOptions(shares);
        }
    }

    /**
     * The list is read at once, so a null list throws NullPointerException; neither this nor the
     * other setters notify observers, so the caller has to refresh the view.
     */
    public void setApprovedPosts(List<DsApiPost> approvedPosts) {
        this.approvedPosts = approvedPosts;
        isEmpty = this.approvedPosts.isEmpty();
    }

    public void setSharedComments(List<DsApiPostComments> comments) {
        this.sharedComments = comments;
        isEmpty = this.sharedComments.isEmpty();
    }

    public void setItemTexts(List<String> texts) {
        itemTexts = texts;
    }


    public void setScheduledShares(List<DsApiScheduledShares> shares) {
        this.scheduledShares = shares;
        isEmpty = this.scheduledShares.isEmpty();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Example: an empty approved list gives 1 (the message row), a list of 3 gives 3; the final 0
     * is reached only when section is null.
     */
    @Override
    public int getItemCount() {
        if (section == ShareSection.SHARED) {
            return !isEmpty ? sharedComments.size() : 1;
        }
        if (section == ShareSection.SCHEDULED) {
            return !isEmpty ? scheduledShares.size() : 1;
        }
        if (section == ShareSection.APPROVED) {
            return !isEmpty ? approvedPosts.size() : 1;
        }
        return 0;
    }

    // 301: empty-state message, 302: share item
    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the message row, and only while isEmpty holds, which matches the
        // count of 1 from getItemCount.
        if (isEmpty && position == 0) {
            return 301;
        }
        return 302;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The superclass bind runs first for every holder type, before the section-specific
        // binding below.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof EmptyViewHolder) {
            int messageRes = 0;
            switch (section) {
                case SHARED:
                    messageRes = R.string.shares_shares_empty;
                    break;
                case APPROVED:
                    messageRes = R.string.submitted_post_empty;
                    break;
                case SCHEDULED:
                    messageRes = R.string.shares_scheduled_empty;
                    break;
            }
            if (messageRes == 0) {
                return;
            }
            ((EmptyViewHolder) viewHolder).setMessage(context.getResources().getString(messageRes));
        } else if (viewHolder instanceof PostViewHolder) {
            // The group's first comment supplies the post id for all three click targets, so a
            // group with no comments throws IndexOutOfBoundsException here.
            if (section == ShareSection.SHARED) {
                DsApiPostComment comment = sharedComments.get(position).comments.get(0);
                ((PostViewHolder) viewHolder).bindSharedComments(sharedComments.get(position).comments);
                ((PostViewHolder) viewHolder).binding.titleText.setOnClickListener(v -> onSharedCommentOpenClick(comment, v));
                ((PostViewHolder) viewHolder).binding.sharesList.setOnClickListener(v -> onSharedCommentUserClick(comment, v));
                ((PostViewHolder) viewHolder).binding.shareButton.setOnClickListener(v -> onSharedCommentShareClick(comment, v));
            }

            // The date shown is the first share's next share date, and edit and delete both pass
            // the whole group rather than a single share.
            if (section == ShareSection.SCHEDULED) {
                DsApiScheduledShares scheduledShares = this.scheduledShares.get(position);
                ((PostViewHolder) viewHolder).bindScheduledShares(this.scheduledShares.get(position).shares);
                ((PostViewHolder) viewHolder).binding.dateText.setText(DateFormatter.formatDate(scheduledShares.shares.get(0).nextShareDate));
                ((PostViewHolder) viewHolder).binding.deleteButton.setOnClickListener(v -> onScheduledDeleteClick(scheduledShares, v));
                ((PostViewHolder) viewHolder).binding.editButton.setOnClickListener(v -> onScheduledEditClick(scheduledShares, v));
            }

            if (section == ShareSection.APPROVED) {
                final DsApiPost post = approvedPosts.get(position);
                ((PostViewHolder) viewHolder).bindPost(post);
                ((PostViewHolder) viewHolder).binding.titleText.setOnClickListener(v -> onApprovedPostOpenClick(post, v));
                ((PostViewHolder) viewHolder).binding.shareButton.setOnClickListener(v -> onApprovedPostShareClick(post, v));
            }
            // Runs after the section binding, so it overrides titles set by bindPost; with two
            // texts only positions 0 and 1 change.
            if (itemTexts != null && itemTexts.size() > position) {
                ((PostViewHolder) viewHolder).binding.titleText.setText(itemTexts.get(position));
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The message row starts with empty text and gets its section message in onBindViewHolder;
        // any view type other than 301 or 302 throws.
        switch (viewType) {
            case 301:
                return new EmptyViewHolder(TextViewFactory.create(context, ""));
            case 302:
                LayoutInflater inflater = LayoutInflater.from(context);
                ItemShareOverviewBinding binding =
                        DataBindingUtil.inflate(inflater, R.layout.item_share_overview, parent, false);
                return new PostViewHolder(binding);
        }
        throw new RuntimeException("No match for " + viewType);
    }
}
