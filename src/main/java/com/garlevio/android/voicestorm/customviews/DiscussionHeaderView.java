/*
 * A header bar for a post, with three count labels (comments, likes, shares) and three action
 * check boxes (like, comment, share). setPost resets the view, sets up each row and recounts how
 * many metrics and actions are visible. updateVisibility then uses those counts to hide the whole
 * header, the metrics area or the action area. The order inside setPost matters: like is set
 * first, and the comment and share setters read visibleActionCount to choose between a left
 * divider and a text label. onFinishInflate looks up the child views, so it must run before any
 * binding. Clicks pass through onClick to the optional Callback.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.discussions.DiscussionsShareFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsCommentFragment;
import com.garlevio.android.voicestorm.discussions.ViewDiscussionsLikeFragment;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import util.ViewUtils;

public class DiscussionHeaderView extends LinearLayout implements View.OnClickListener {
	/**
	 * Both counters are reset at the start of setPost. Each check box setter adds to
	 * visibleActionCount when it is given VISIBLE, and setPost adds to visibleMetricCount for each
	 * count label it shows.
	 */
	private int visibleActionCount = 0;
	private int visibleMetricCount = 0;

	private TextView commentCountText;
	private TextView likeCountText;
	private TextView shareCountText;

	private AppCompatCheckBox likeCheckBox;
	private AppCompatCheckBox commentCheckBox;
	private AppCompatCheckBox shareCheckBox;
	private View likeCheckBoxContainer;
	private View commentButtonContainer;
	private View shareCheckBoxContainer;

	private View actionIconsContainer;
	private View metricsContainer;
	private View metricsBottomBorder;
	/**
	 * Held so that setHorizontalMarginsForTopBorder can change the top border's margins after
	 * inflation.
	 */
	private MarginLayoutParams topBorderLayoutParams;

	private Callback callback;

	public interface Callback {
		void onLikeClicked(DiscussionHeaderView headerView);
		void onCommentClicked(DiscussionHeaderView headerView);
		void onShareClicked(DiscussionHeaderView headerView);
		void onCountClicked(DiscussionHeaderView headerView, @Nullable String fragmentClassName);
	}

	public DiscussionHeaderView(Context context) {
		super(context);
	}

	public DiscussionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiscussionHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Maps a count label's view id to the fragment class to open, and returns null for any other
	 * id.
	 */
	private static String getFragmentClassName(final int viewId) {
		switch (viewId) {
			case R.id.comment_count_text:
				return ViewDiscussionsCommentFragment.class.getName();
			case R.id.like_count_text:
				return ViewDiscussionsLikeFragment.class.getName();
			case R.id.share_count_text:
				return DiscussionsShareFragment.class.getName();
			default: return null;
		}
	}

	/**
	 * A null or empty text also removes the click listener, so a hidden label no longer reaches
	 * onClick.
	 */
	private void setCountText(TextView textView, final String text) {
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(this);
		} else {
			textView.setText(null);
			textView.setVisibility(View.GONE);
			textView.setOnClickListener((View.OnClickListener) null);
		}
	}

	private void setCommentCountText(String text) {
		setCountText(commentCountText, text);
	}

	private void setLikeCountText(String text) {
		setCountText(likeCountText, text);
	}

	private void setShareCountText(String text) {
		setCountText(shareCountText, text);
	}

	public void bind(DsApiPost post) {
		setPost(post, false);
	}

	/**
	 * forceShow only reaches getShareCheckVisibility, and bind always passes false.
	 */
	public void setPost(DsApiPost post, final boolean forceShow) {
		ViewUtils.resetView(this);

		visibleActionCount = 0;
		visibleMetricCount = 0;

		// like count/button, if liking is enabled
		if (PostUtils.canLike(post)) {
			// like count
			if (post.statistics.likeCount > 0) {
				++visibleMetricCount;
				// The count is cast to int to choose the plural form, and the full value is the
				// format argument, so a likeCount of 1 selects the singular text.
				setLikeCountText(getResources().getQuantityString(R.plurals.internal_discussions_likes_count, (int) post.statistics.likeCount, post.statistics.likeCount));
			} else {
				setLikeCountText(null);
			}

			// like button
			setLikeCheckBox(VISIBLE, post.isLikedByUser);
		} else {
			setLikeCountText(null);
			setLikeCheckBox(GONE, false);
		}

		// comment button, when commenting is enabled
		if (PostUtils.canComment(post)) {
			setCommentCheckBox(VISIBLE, post.isCommentedByUser, getResources().getString(R.string.post_comment));
		} else {
			setCommentCheckBox(GONE, false, null);
		}

		// comment count
		if (post.internalDiscussionsEnabled && post.statistics.commentCount > 0) {
			++visibleMetricCount;
			setCommentCountText(getResources().getQuantityString(R.plurals.internal_discussions_comments_count, (int) post.statistics.commentCount, post.statistics.commentCount));
		} else {
			setCommentCountText(null);
		}

		// share count/button, when sharing is enabled
		if (PostUtils.isSharesEnabled(post)) {
			// share count
			if (PostUtils.hasShares(post)) {
				++visibleMetricCount;
				setShareCountText(getResources().getQuantityString(R.plurals.post_view_shares_count, (int) post.statistics.shareCount, post.statistics.shareCount));
			} else {
				setShareCountText(null);
			}

			// This value can be something other than VISIBLE, and only VISIBLE adds to
			// visibleActionCount.
			final int checkboxVisibility = PostUtils.getShareCheckVisibility(post, forceShow);
			final String shareText = getResources().getString(post.isSharedByUser ? R.string.post_share_again : R.string.post_share);
			setShareCheckBox(checkboxVisibility, post.isSharedByUser, shareText);
		} else {
			setShareCheckBox(GONE, false, null);
			setShareCountText(null);
		}

		updateVisibility();
	}

	public void updateVisibility() {
		// For example, with like and comment visible and no counts, the totals are 0 + 2: the
		// header shows, the metrics area and its border are hidden, and the action area shows.
		if (0 == visibleMetricCount + visibleActionCount) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			if (visibleMetricCount == 0) {
				metricsContainer.setVisibility(GONE);
				metricsBottomBorder.setVisibility(GONE);
			} else {
				metricsContainer.setVisibility(VISIBLE);
				metricsBottomBorder.setVisibility(VISIBLE);
			}
			if (visibleActionCount == 0) {
				actionIconsContainer.setVisibility(GONE);
			} else {
				actionIconsContainer.setVisibility(VISIBLE);
			}
			// With two or more visible actions all three labels are cleared. With exactly one, the
			// text set by its setter stays.
			if (visibleActionCount > 1) {
				// make all checkboxes icon-only
				likeCheckBox.setText(null);
				commentCheckBox.setText(null);
				shareCheckBox.setText(null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// A count label passes its fragment class name to onCountClicked. Each check box inverts
		// its checked state and then notifies the callback, if one is set.
		switch(view.getId()) {
			case R.id.comment_count_text:
			case R.id.like_count_text:
			case R.id.share_count_text:
				if (callback != null) {
					callback.onCountClicked(this, getFragmentClassName(view.getId()));
				}
				break;
			case R.id.discussion_view_like_check_box:
				likeCheckBox.setChecked(!likeCheckBox.isChecked());
				if(callback != null) {
					callback.onLikeClicked(this);
				}
				break;
			case R.id.discussion_view_comment_check_box:
				commentCheckBox.setChecked(!commentCheckBox.isChecked());
				if(callback != null) {
					callback.onCommentClicked(this);
				}
				break;
			case R.id.discussion_view_share_check_box:
				shareCheckBox.setChecked(!shareCheckBox.isChecked());
				if(callback != null) {
					callback.onShareClicked(this);
				}
				break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		likeCountText = findViewById(R.id.like_count_text);
		commentCountText = findViewById(R.id.comment_count_text);
		shareCountText = findViewById(R.id.share_count_text);

		// One tint list, built from this view's tint attribute, is shared by all three check
		// boxes.
		final ColorStateList checkboxTint = ViewUtils.createColorStateList(getContext(), ViewUtils.getTintColorAttr(this));

		likeCheckBox = findViewById(R.id.discussion_view_like_check_box);
		CompoundButtonCompat.setButtonTintList(likeCheckBox,checkboxTint);
		likeCheckBoxContainer = findViewById(R.id.discussion_view_like_check_box_container);
		commentCheckBox = findViewById(R.id.discussion_view_comment_check_box);
		CompoundButtonCompat.setButtonTintList(commentCheckBox, checkboxTint);
		commentButtonContainer = findViewById(R.id.discussion_view_comment_button_container);
		shareCheckBox = findViewById(R.id.discussion_view_share_check_box);
		CompoundButtonCompat.setButtonTintList(shareCheckBox, checkboxTint);
		shareCheckBoxContainer = findViewById(R.id.discussion_view_share_check_box_container);
		actionIconsContainer = findViewById(R.id.discussion_view_action_icons_container);
		metricsContainer = findViewById(R.id.discussion_header_metrics);
		metricsBottomBorder = findViewById(R.id.discussion_header_metrics_bottom_border);
		topBorderLayoutParams =	(MarginLayoutParams) findViewById(R.id.discussion_header_metrics_top_border).getLayoutParams();

		// The count labels get their listeners later, only when setCountText shows them.
		likeCheckBox.setOnClickListener(this);
		commentCheckBox.setOnClickListener(this);
		shareCheckBox.setOnClickListener(this);

		// The cast requires the like check box in the layout to be a DsApiCheckBox, otherwise a
		// ClassCastException is thrown during inflation.
		DsApiCheckBox dsApiLikeCheckBox = (DsApiCheckBox) likeCheckBox;
		dsApiLikeCheckBox.setContentDescriptionForCheckedState(getContext().getString(R.string.post_unlike_description));
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setCommentCheckBox(final int visibility, final boolean isChecked, final String text) {
		// If an action is already visible, this gets a left divider and keeps its current text.
		// Otherwise it has no background and gets the text and a start drawable. For example, when
		// like is visible the count is 1, so the comment button gets the divider.
		if (visibleActionCount > 0) {
			commentButtonContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
		} else {
			commentButtonContainer.setBackground(null);
			commentCheckBox.setText(text);
			commentCheckBox.setCompoundDrawablesWithIntrinsicBounds(
					ContextCompat.getDrawable(
							getContext(),
							R.drawable.margin),
					null, null, null);
		}
		commentButtonContainer.setVisibility(visibility);
		commentCheckBox.setChecked(isChecked);

		if (visibility == VISIBLE) {
			// The count goes up only after the divider choice, so a later share button sees this
			// one.
			++visibleActionCount;
		}
	}

	public void setEnabledForLike(final boolean enabled) {
		likeCheckBox.setEnabled(enabled);
	}

	public void setHorizontalMarginsForTopBorder(final int margin) {
		// The held params are changed in place, and nothing here asks for a new layout.
		topBorderLayoutParams.setMarginEnd(margin);
		topBorderLayoutParams.setMarginStart(margin);
	}

	public void setLikeCheckBox(final int visibility, final boolean isChecked) {
		likeCheckBoxContainer.setVisibility(visibility);
		likeCheckBox.setVisibility(visibility);
		likeCheckBox.setChecked(isChecked);

		// The label follows the checked state, so liked and not-liked show different text.
		likeCheckBox.setText(isChecked ? getResources().getString(R.string.post_liked) : getResources().getString(R.string.post_like));
		likeCheckBox.setCompoundDrawablesWithIntrinsicBounds(
				ContextCompat.getDrawable(
						getContext(),
						R.drawable.margin),
				null, null, null);
		// Every call re-enables the like box, which undoes an earlier setEnabledForLike(false).
		setEnabledForLike(true);

		if (visibility == VISIBLE) {
			++visibleActionCount;
		}
	}

	public void setShareCheckBox(final int visibility, final boolean isChecked, final String text) {
		// Works the same way as setCommentCheckBox: a visible like or comment button before it
		// makes this a divider-only icon.
		if (visibleActionCount > 0) {
			shareCheckBoxContainer.setBackgroundResource(R.drawable.bg_left_vertical_divider);
		} else {
			shareCheckBoxContainer.setBackground(null);
			shareCheckBox.setText(text);
			shareCheckBox.setCompoundDrawablesWithIntrinsicBounds(
					ContextCompat.getDrawable(
							getContext(),
							R.drawable.margin),
					null, null, null);
		}
		shareCheckBoxContainer.setVisibility(visibility);
		shareCheckBox.setChecked(isChecked);

		if (visibility == VISIBLE) {
			++visibleActionCount;
		}
	}
}
