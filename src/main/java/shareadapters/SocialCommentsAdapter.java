/*
 * Turns one of three lists into plain text rows: share comments become a date line plus optional
 * text, scheduled shares become a scheduled-for line, and discussion comments show their text
 * alone. Each setter clears the rows first, so only the list set last is shown. Every row is a
 * single TextView built in code, and binding only sets its text. None of the setters calls a
 * notify method, so the screen changes only when something notifies the adapter.
 */
package shareadapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.shares.ShareSection;
import com.garlevio.dsapi.v1.type.DsApiDiscussionComment;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.DateFormatter;
import widgets.TextViewFactory;

/**
 * The rows under a post in the shares lists: each share of it (its date and text), each
 * scheduled share (its date), or the post's comments.
 */
public class SocialCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ShareSection section;
    /**
     * Display text of each row in order; each setter replaces all of it.
     */
    private final List<CharSequence> rows = new ArrayList<>();

    public SocialCommentsAdapter(Context context, ShareSection section) {
        this.context = context;
        this.section = section;
    }

    public void setComments(List<DsApiPostComment> comments) {
        rows.clear();
        if (comments != null) {
            for (DsApiPostComment comment : comments) {
                // Only the first share date is shown; a null or empty list passes null to the
                // formatter.
                Date date = comment.shareDate != null && !comment.shareDate.isEmpty() ? comment.shareDate.get(0) : null;
                String when = context.getString(R.string.shares_shared_on, DateFormatter.formatDate(date));
                // A comment without text shows just the date line; otherwise date and text sit on
                // two lines, as "when\ntext".
                rows.add(TextUtils.isEmpty(comment.commentText) ? when : when + "\n" + comment.commentText);
            }
        }
    }

    public void setScheduledShares(List<DsApiScheduledShare> shares) {
        rows.clear();
        if (shares != null) {
            for (DsApiScheduledShare share : shares) {
                // A missing next share date is passed as 0 milliseconds, the epoch, to the
                // formatter.
                rows.add(context.getString(R.string.shares_scheduled_for, DateFormatter.formatDateTime(context,
                        share.nextShareDate != null ? share.nextShareDate.getTime() : 0)));
            }
        }
    }

    public void setSocialComments(List<DsApiDiscussionComment> comments) {
        rows.clear();
        if (comments != null) {
            for (DsApiDiscussionComment comment : comments) {
                // The text goes in unchanged, null included.
                rows.add(comment.commentText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = TextViewFactory.create(context, "");
        // 8dp converted to pixels for the screen density, e.g. 16 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        // ViewHolder is abstract, hence the empty anonymous subclass; every row has the same type,
        // so viewType is ignored.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The cast holds because onCreateViewHolder makes every item view a TextView.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(rows.get(position));
    }
}
