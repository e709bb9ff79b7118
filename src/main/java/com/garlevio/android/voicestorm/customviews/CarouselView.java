/*
 * Shows posts as a horizontal strip of thumbnail-and-title cards. The layout manager, spacing and
 * adapter are created in onFinishInflate, so setPosts and setListener work only after inflation.
 * Tapping a card passes its root view, tagged with its post, to the listener; openPost is a static
 * helper that opens a post by id.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.CarouselPostItemBinding;

import api.SessionManager;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ItemSpacingDecoration;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostLinkInfo;

import util.StringUtils;

import java.util.List;

public class CarouselView extends RecyclerView {

	private CarouselAdapter adapter;

	public CarouselView(Context context) {
		this(context, null);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static void openPost(Context context, String id) {
		Bundle bundle = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", id).build();
		// Logged-in users get the full post screen, and everyone else gets the public version.
		final ActivityNavigator.ActivityTarget target = SessionManager.getInstance().isLoggedIn()
				? ActivityNavigator.ActivityTarget.ViewPostFull
				: ActivityNavigator.ActivityTarget.PublicPostFull;

		ActivityNavigator.start(context, target, bundle);
	}

	public void setPosts(List<DsApiPost> posts, int selected) {
		// A null or empty list is ignored, so the previous posts stay on screen.
		if(posts != null && posts.size() > 0) {
			adapter.setPosts(posts);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		setHasFixedSize(true);
		setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));
		// Puts 8 dp between cards and also at the outer edges of the strip.
		addItemDecoration(new ItemSpacingDecoration(StringUtils.dpToPx(getContext(), 8)).setIncludeEdges(true));

		adapter = new CarouselAdapter();
		// Stable ids let the RecyclerView match cards across refreshes; they come from getItemId.
		adapter.setHasStableIds(true);
		setAdapter(adapter);
	}

	public void setListener(CarouselItemListener listener) {
		adapter.setItemListener(listener);
	}

	private static class CarouselAdapter extends RecyclerView.Adapter {

		CarouselItemListener itemListener;
		List<DsApiPost> posts;

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new CarouselViewHolder(CarouselPostItemBinding.inflate(
					LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			((CarouselViewHolder) holder).bind(getPost(position));
		}

		@Override
		public int getItemCount() {
			return posts != null ? posts.size() : 0;
		}

		@Override
		public long getItemId(int position) {
			// The id is the hash of the post id string, so it depends on posts holding a non-null
			// postId.
			return getPost(position).postId.hashCode();
		}

		public DsApiPost getPost(int position) {
			return posts != null ? posts.get(position) : null;
		}

		public void setItemListener(CarouselItemListener listener) {
			itemListener = listener;
		}

		public void setPosts(List<DsApiPost> preloadPosts) {
			// Keeps the caller's list as it is and redraws every card.
			posts = preloadPosts;
			notifyDataSetChanged();
		}

		class CarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

			CarouselPostItemBinding binding;

			private CarouselViewHolder(@NonNull CarouselPostItemBinding binding) {
				super(binding.getRoot());
				this.binding = binding;
			}

			private void bind(DsApiPost post) {
				binding.thumbnail.setPost(post);
				binding.title.setText(titleFor(post));
				// The post is stored as the root view's tag, so the listener can read it back from
				// the clicked view.
				binding.getRoot().setTag(post);
				binding.getRoot().setOnClickListener(this);
			}

			private String titleFor(DsApiPost post) {
				// list the first linkInfo.title or post.title
				if (post.isSocialPost && !ChannelFormatter.usesPrimaryTitle(post.provider)) {
					final List<DsApiPostLinkInfo> links = post.links;
					if(links != null && links.size() > 0) {
						return post.links.get(0).title;
					}
				}
				return post.title;
			}

			@Override
			public void onClick(View view) {
				if (itemListener != null) {
					itemListener.onItemClick(view);
				}
			}

		}
	}

	public interface CarouselItemListener {
		void onItemClick(View view);
	}
}
