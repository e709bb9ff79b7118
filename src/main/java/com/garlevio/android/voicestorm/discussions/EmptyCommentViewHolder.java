/*
 * A row shown when a comment list has no entries, styled as 12sp gray text with 20dp left and 18dp
 * top padding.
 */
package com.garlevio.android.voicestorm.discussions;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.PostUtils;
import com.swkaleidoscope.R;

import util.StringUtils;

class EmptyCommentViewHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private DiscussionCommentAdapter adapter;

    public EmptyCommentViewHolder(DiscussionCommentAdapter adapter, TextView itemView) {
        super(itemView);
        this.textView = itemView;
        this.adapter = adapter;
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_gray));
        textView.setPadding(
                StringUtils.dpToPx(itemView.getContext(),20f),
                StringUtils.dpToPx(itemView.getContext(),18f),0,0);
    }

    public void bindEmptyText(){
        // When commenting is not allowed the cannot-comment string is used. Otherwise a positive
        // adapter.unusedCount is taken as the resource id, and zero or a negative count falls back
        // to the default empty-list string.
        int resId = PostUtils.canComment() ? (adapter.unusedCount > 0 ? adapter.unusedCount : R.string.empty_comment_list_text) : R.string.empty_comment_list_text_cannot_comment;
        textView.setText(adapter.getActivityContext().getString(resId));
    }

}
