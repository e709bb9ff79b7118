package com.garlevio.android.voicestorm.sharepost;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import app.binding.ShareItemBindingBase;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.customviews.ForegroundImageView;
import com.garlevio.android.voicestorm.customviews.PostView;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import api.ResponseUtils;

public class SharePostBinder {

	/**
	 * A gallery takes precedence over a single image, and only the first gallery entry is shown.
	 * Returns null when the post has neither.
	 */
	private static String getImageUrl(MediaInfo mediaInfo)
	{
		if (mediaInfo.hasImageGallery())
		{
			return mediaInfo.galleryImages.get(0).url;
		}
		else if (mediaInfo.hasImageInfo())
		{
			return mediaInfo.imageInfo.url;
		}
		return null;
	}

	/**
	 * Builds and collects all of the post media information from the supplied DsApiPost
	 * @param context of the current Activity
	 * @param post to build information from
	 * @return all of the post media information
	 */
	private static MediaInfo buildImageInfo(Context context, DsApiPost post
	) {
		MediaInfo mediaInfo = new MediaInfo();

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

		// hasVideoMedia fills mediaInfo.media and reports whether the post is a video. When it
		// returns false, the gallery check and then the plain image are tried instead. Images are
		// requested at the screen width.
		if (PostMediaBinder.hasVideoMedia(post, displayMetrics.widthPixels, mediaInfo)) {
			mediaInfo.imageInfo = ResponseUtils.getImageInfo(post, displayMetrics.widthPixels);

			if (mediaInfo.imageInfo == null && PostMediaBinder.MediaTypeChecks.isNativeVideo(post)) {
				// native video, but poster image not included.
				mediaInfo.imageInfo = new DsApiImageInfo();
				mediaInfo.imageInfo.mimeType = mediaInfo.media.mimeType;
				// The comparison ignores case. For an HLS playlist the image url stays null, so
				// the thumbnail has no source.
				if (! "application/x-mpegURL".equalsIgnoreCase(mediaInfo.media.mimeType)) {
					// we don't want to use the HLS stream as the image.
					mediaInfo.imageInfo.url = mediaInfo.media.url;
				}
			}
			// The media dimensions override the image's only when the width is positive; a width
			// of 0 leaves the image dimensions as they were.
			if (mediaInfo.imageInfo != null && mediaInfo.media.width > 0)
			{
				// take the image dimensions from the media.
				mediaInfo.imageInfo.width = mediaInfo.media.width;
				mediaInfo.imageInfo.height = mediaInfo.media.height;
			}
		}
		else if (PostUtils.hasImageGallery(post))
		{
			// Gallery images are sized to the full screen width and half the screen height, e.g. a
			// 1080x1920 screen asks for 1080x960.
			mediaInfo.galleryImages = ResponseUtils.getGalleryImages(post
					.imageGallery, displayMetrics.widthPixels, context.getResources().getDisplayMetrics().heightPixels / 2);
			mediaInfo.imageInfo = null;
			mediaInfo.media = null;
		}
		else
		{
			mediaInfo.imageInfo = ResponseUtils.getImageInfo(post, displayMetrics.widthPixels);
			mediaInfo.media = null;
		}

		return mediaInfo;
	}

	private static void bindImage(ForegroundImageView imageView, DsApiPost post) {

		// first, build the information needed to bind to the view...
		MediaInfo mediaInfo = buildImageInfo(imageView.getContext(), post);

		// With no usable content the image view is hidden rather than left showing an earlier
		// binding.
		if (mediaInfo != null && mediaInfo.hasMedia()) {
			if (mediaInfo.hasVideo()) {
				// the containing DsApiPost is a video/external video.
				if (mediaInfo.isYoutube) {
					imageView.setForegroundResource(R.drawable.ic_youtube, 80, 80);
				} else {
					imageView.setForegroundResource(R.drawable.ic_play_circle, 80, 80);
				}
			}


			// This may be null, e.g. for an HLS video that has no poster.
			String url = SharePostBinder.getImageUrl(mediaInfo);

			// do the bind...
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.error(R.drawable.error_author_view);

			Glide.with(imageView.getContext())
					.load(url)
					.apply(options)
					.into(imageView);

			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	private static void bindCreatorComments(TextView view, DsApiPost post)
	{
		if (!TextUtils.isEmpty(post.creatorComments)) {
			view.setVisibility(View.VISIBLE);
			view.setText(post.creatorComments);
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * This is the main actionable method of this class, which binds all of the post information to the views
	 * @param binding - the binding object
	 * @param post - the post info.
	 */
	public static void bindPostViews(ShareItemBindingBase binding, DsApiPost post) {
		// A null post leaves every view as it was.
		if (post == null) return;
		bindCreatorComments(binding.creatorCommentsText, post);
		bindImage(binding.postImage, post);
		bindTitle(binding.postTitleText, post);
	}

	private static void bindTitle(TextView view, DsApiPost post)
	{
		String postText =  PostUtils.getContentText(post);
		if ( PostUtils.isSocialProvider(post.provider)) {
			if (PostView.hasLinks(post)){
				// valueOf throws IllegalArgumentException if the channel type name matches no enum
				// constant.
				DsApiEnums.ChannelTypeEnum channelType = DsApiEnums.ChannelTypeEnum.valueOf(PostUtils.getProviderKey(post.provider));
				if (channelType == DsApiEnums.ChannelTypeEnum.Facebook || channelType == DsApiEnums.ChannelTypeEnum.LinkedIn) {
					// For Facebook and LinkedIn posts with links, the first link's title replaces
					// the display text.
					postText = post.links.get(0).title;
				}
			}
		}
		view.setText(postText);
	}
}
