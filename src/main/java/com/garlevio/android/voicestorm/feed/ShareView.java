/*
 * Shows a share bar under a post. bindPost decides whether the bar appears at all and which
 * network rows are visible. It does this from the post and from AppSession's settings, provider
 * map and other sharing options. onFinishInflate wires the four buttons to ShareListener callbacks
 * that receive this view. Clicks are dropped while no listener is set.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

import api.AppSession;

public class ShareView extends LinearLayout {
	public interface ShareListener {
		void onLinkedInShare(@NonNull ShareView view);
		void onTwitterShare(@NonNull ShareView view);
		void onFacebookShare(@NonNull ShareView view);
		void onShareAll(@NonNull ShareView view);
	}

	private ShareListener listener;

	public ShareView(Context context) {
		this(context, null);
	}

	public ShareView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
	}

	/**
	 * Looks up the provider by channel name. A missing provider or canShare false both give false.
	 */
	private boolean canShareTo(@NonNull String type) {
		DsApiProvider provider = (DsApiProvider) AppSession.getInstance().getProviders().get(type);
		return (provider != null) && provider.canShare;
	}

	/**
	 * Facebook depends on a FacebookNative entry in the other sharing options, not on the provider
	 * map; an empty list gives false.
	 */
	private boolean hasFacebook() {
		for (DsApiOtherSharingOptionConfig option : AppSession.getInstance().getOtherSharingOptions()) {
			if (option.getChannelType() == DsApiEnums.ChannelTypeEnum.FacebookNative) {
				return true;
			}
		}

		return false;
	}

	private boolean canShareLinkedIn() {
		return canShareTo(DsApiEnums.ChannelTypeEnum.LinkedIn.name());
	}

	private boolean canShareTwitter() {
		return canShareTo(DsApiEnums.ChannelTypeEnum.Twitter.name());
	}

	private void onTwitterClick(View view) {
		if (this.listener != null) {
			this.listener.onTwitterShare(this);
		}
	}

	private void onLinkedInClick(View view) {
		if (this.listener != null) {
			this.listener.onLinkedInShare(this);
		}
	}

	private void onFacebookClick(View view) {
		if (this.listener != null) {
			this.listener.onFacebookShare(this);
		}
	}

	private void onShareAllClick(View view) {
		if (this.listener != null) {
			this.listener.onShareAll(this);
		}
	}

	/**
	 * The bar is shown only for shareable posts while enhancedSharingFlow is on; otherwise the
	 * whole view is GONE. Zero share points switch to the no-points text and hide the points
	 * label. The share-all button has no rule here, so it shows whenever the bar does.
	 */
	public void bindPost(@NonNull DsApiPost post) {
		if (PostUtils.isShareable(post) && AppSession.getInstance().getSettings().enhancedSharingFlow) {
			setVisibility(View.VISIBLE);
			DsTextView textView = findViewById(R.id.share_text);
			DsTextView pointsView = findViewById(R.id.share_points);
			if (post.sharePoints == 0) {
				textView.setText(R.string.post_share_without_points);
				pointsView.setVisibility(View.GONE);
			} else {
				textView.setText(R.string.post_share_with_points);
				pointsView.setVisibility(View.VISIBLE);
				pointsView.setText(getContext().getString(R.string.post_share_pts, post.sharePoints));
			}

			LinearLayout view = findViewById(R.id.share_twitter_container);
			view.setVisibility(canShareTwitter() ? View.VISIBLE : View.GONE);

			view = findViewById(R.id.share_linkedin_container);
			// LinkedIn needs both that PostMediaBinder does not block this post and that the
			// provider allows sharing.
			view.setVisibility((!PostMediaBinder.blocksLinkedInShare(post) && canShareLinkedIn()) ? View.VISIBLE : View.GONE);

			view = findViewById(R.id.share_facebook_container);
			view.setVisibility(hasFacebook() ? View.VISIBLE : View.GONE);
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after inflation from XML, so the four button ids must exist in the inflated children or
	 * findViewById returns null here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ImageButton button = findViewById(R.id.share_twitter_button);
		button.setOnClickListener(view -> ShareView.this.onTwitterClick(view));

		button = findViewById(R.id.share_linkedin_button);
		button.setOnClickListener(view -> ShareView.this.onLinkedInClick(view));

		button = findViewById(R.id.share_facebook_button);
		button.setOnClickListener(view -> ShareView.this.onFacebookClick(view));

		button = findViewById(R.id.share_all_button);
		button.setOnClickListener(view -> ShareView.this.onShareAllClick(view));
	}

	/**
	 * Passing null makes every button click a no-op.
	 */
	public void setCallback(@Nullable ShareListener listener) {
		this.listener = listener;
	}
}
