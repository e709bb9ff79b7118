/*
 * The pager builds pages on demand: each one is a new ImageView that Glide fills from the source
 * at its position, and the container holds it until destroyItem removes it. Either setter replaces
 * the whole source list and notifies the pager, so URL and URI images never mix in one gallery.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an image gallery: the post's images (by URL) or local images (by URI). A tap on a
 * page tells the listener to open the gallery.
 */
public class GalleryAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Holds String URLs or Uris; Glide's load takes an Object, so one list serves both setters.
     */
    private final List<Object> sources = new ArrayList<>();
    private ErrorMessages.PagerItemListener listener;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<DsApiImageInfo> images) {
        sources.clear();
        for (DsApiImageInfo image : images) {
            sources.add(image.url);
        }
        notifyDataSetChanged();
    }

    public void setUris(List<Uri> uris) {
        sources.clear();
        sources.addAll(uris);
        notifyDataSetChanged();
    }

    public void setListener(ErrorMessages.PagerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return sources.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's view is its own key, the object that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The listener is read at tap time, so a listener set after the pages exist still hears
        // their taps; with no listener set, a tap does nothing.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.openImageGallery();
            }
        });
        Glide.with(context).load(sources.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
