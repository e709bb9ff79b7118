/*
 * Lists the users a post is shared with, keeping only their user IDs and reading each user's
 * details from PostRepository at bind time. A description row sits at position 0, so each later
 * position maps to index position - 1 in userIds. setUsers replaces the list and appendUsers
 * extends it, and both store the total count. setSummary supplies the counts and the date shown in
 * the header and in the current user's subtitle. Each of these setters redraws the whole list.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import binding.ItemUserBinding;

import com.garlevio.android.voicestorm.ListAdapterBase;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import util.DateFormatter;
import util.StringUtils;

import api.ResponseUtils;

import views.TabTextBuilder;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

public class SharedUsersAdapter extends ListAdapterBase {

    /**
     * Compared with each row's user ID to mark the viewer's own row.
     */
    private final long currentUserId;
    private List<Long> userIds = new ArrayList<>();
    private Context context;
    private int totalCount;
    /**
     * Passed to the header as its second count; 0 selects the empty-list text.
     */
    private int selfCount;
    /**
     * Above 0, it adds a subtitle with this count and sharedDate under the current user's row.
     */
    private int sharedCount;
    private Date sharedDate;

    public SharedUsersAdapter(@NonNull long currentUserId, @NonNull Context context) {
        this.currentUserId = currentUserId;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The extra row is the description header at position 0.
        return userIds.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The header row has ID 0; user rows use the user ID.
        if (position == 0) {
            return 0;
        }

        return userIds.get(position - 1);
    }

    /**
     * Adds a further page of users; the total count is replaced, not summed.
     */
    void appendUsers(List<DsApiUserOverview> userOverviews, int totalCount) {
        this.totalCount = totalCount;
        userIds.addAll(PostRepository.toUserIds(userOverviews));
        notifyDataSetChanged();
    }

    void setUsers(List<DsApiUserOverview> userOverviews, int totalCount) {
        this.totalCount = totalCount;
        // Replaces the list, dropping any pages added before.
        userIds = PostRepository.toUserIds(userOverviews);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof DescriptionViewHolder) {
            ((DescriptionViewHolder) holder).bindDescription(totalCount, selfCount);
        } else if (holder instanceof UserViewHolder) {
            // Details are looked up by ID, so the user must already be stored in the repository.
            DsApiUserOverview userOverview = PostRepository.getUserOverview(userIds.get(position - 1));
            String name = ResponseUtils.getDisplayName(context, userOverview);

            // Only the current user's row gets the self mark and maybe a subtitle. The other
            // branches clear the subtitle so that a reused row does not keep text from an earlier
            // user.
            if (userOverview.userId == currentUserId) {
                name += " " + context.getString(R.string.share_list_self_mark);

                // Example: sharedCount 2 gives the plural text for 2, a space, then the
                // posted-date text built from sharedDate.
                if (sharedCount > 0) {
                    String sharedSelfText = context.getResources().getQuantityString(R.plurals.share_list_self_description, sharedCount, sharedCount);
                    String dateText = context.getString(R.string.post_byline_posted_date, "", DateFormatter.formatDate(sharedDate));
                    ((UserViewHolder) holder).binding.setSubtitle(sharedSelfText + " " + dateText);
                } else {
                    ((UserViewHolder) holder).binding.setSubtitle(null);
                }
            } else {
                ((UserViewHolder) holder).binding.setSubtitle(null);
            }

            ((UserViewHolder) holder).binding.setName(name);
            ((UserViewHolder) holder).binding.setProfilePictureImages(userOverview.profilePictureImages);
            ((UserViewHolder) holder).binding.setUserId(userOverview.userId);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These types match getItemViewType: 11110 for the header and 999999 for users; any other
        // type throws.
        switch (viewType) {
            case 11110:
                // Starts with empty text, which bindDescription fills in.
                return new DescriptionViewHolder(new TabTextBuilder(context).setText("").build());
            case 999999:
                return new UserViewHolder((ItemUserBinding) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_user, parent, false));
            default:
                throw new RuntimeException("No match for " + viewType);
        }
    }

    /**
     * sharedDate is read only when sharedCount is above 0.
     */
    void setSummary(int selfCount, int sharedCount, Date sharedDate) {
        this.selfCount = selfCount;
        this.sharedCount = sharedCount;
        this.sharedDate = sharedDate;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 11110;
        } else {
            return 999999;
        }
    }

    // ViewHolders
    class DescriptionViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public DescriptionViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
            // Header text is fixed at 12sp in the primary gray color.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
        }

        /**
         * The second count, named outcasts here, is the selfCount passed from onBindViewHolder.
         */
        public void bindDescription(int total, int outcasts) {
            // At 0 the empty-share text is shown. Otherwise a total of 1 uses a plural string
            // keyed on the count, and larger totals use a string with both numbers. Example: total
            // 3 and outcasts 2 format share_list_description with 3 and 2. Both branches set the
            // same padding, 8dp left and 18dp top.
            if (outcasts == 0) {
                textView.setText(context.getString(R.string.empty_share_list_text));
                textView.setPadding(StringUtils.dpToPx(context, 8f), StringUtils.dpToPx(context, 18f), 0, 0);
            } else {
                if (total == 1) {
                    textView.setText(context.getResources().getQuantityString(R.plurals.share_list_single_user_description, outcasts, outcasts));
                } else {
                    textView.setText(context.getString(R.string.share_list_description, total, outcasts));
                }
                textView.setPadding(StringUtils.dpToPx(context, 8f), StringUtils.dpToPx(context, 18f), 0, 0);
            }
        }
    }

    /**
     * Holds a user row's data binding; onBindViewHolder sets its name, subtitle, picture and user
     * ID.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        ItemUserBinding binding;

        public UserViewHolder(ItemUserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
