/*
 * Static data binding adapters that apply layout attributes to views. Most set a single view
 * property, converting dp values to pixels through StringUtils.dpToPx. The pager adapter combines
 * up to four bound listeners into one page change listener and swaps it in through ListenerUtil.
 * loadImage selects a rendition with ResponseUtils by the view's width and configures one Glide
 * request with cache key, placeholders and shape.
 */
package com.garlevio.android.voicestorm;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.ListenerUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;
import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import com.swkaleidoscope.R;

import java.util.Map;

import api.ResponseUtils;
import util.StringUtils;

/**
 * The binding adapters the data binding layouts use: a pager's page changes, selectable boxes,
 * visibility, shapes, paddings in dp, and images loaded with Glide.
 */
public class BindingAdapters {

    /**
     * Three single-method listeners, so a layout can bind each pager callback on its own as a
     * lambda.
     */
    public interface OnPageScrollStateListener {
        void onPageScrollStateChanged(int state);
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    // Replaces the pager's tracked page change listener with one forwarding to the bound listeners.
    @BindingAdapter(requireAll = false, value = {"onPageScrollStateChanged", "onPageSelected", "onPageScrolled", "currentItemAttrChanged"})
    public static void bindPageChangeListener(ViewPager viewPager, final OnPageScrollStateListener onPageScrollStateListener, final OnPageSelectedListener onPageSelectedListener, final OnPageScrolledListener onPageScrolledListener, final InverseBindingListener inverseBindingListener) {
        ViewPager.OnPageChangeListener onPageChangeListener;
        // When nothing is bound, the listener stays null, yet the tracking call below still runs
        // and removes a listener left by an earlier binding.
        if (onPageScrollStateListener == null && onPageScrolledListener == null && onPageSelectedListener == null && inverseBindingListener == null) {
            onPageChangeListener = null;
        } else {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                    OnPageScrollStateListener stateListener = onPageScrollStateListener;
                    if (stateListener != null) {
                        stateListener.onPageScrollStateChanged(i);
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    OnPageSelectedListener selectedListener = onPageSelectedListener;
                    if (selectedListener != null) {
                        selectedListener.onPageSelected(i);
                    }
                    // The inverse listener fires only when a page is selected, not while
                    // scrolling, so a two-way bound currentItem updates once per page change.
                    InverseBindingListener changeListener = inverseBindingListener;
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    OnPageScrolledListener scrolledListener = onPageScrolledListener;
                    if (scrolledListener != null) {
                        scrolledListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            };
        }
        // trackListener stores the new listener in the view's tag under this id and returns the
        // one stored before; removing that one keeps a single listener on the pager however often
        // the layout rebinds.
        ViewPager.OnPageChangeListener previousListener = ListenerUtil.trackListener(viewPager, onPageChangeListener, R.id.onPageChangeListener);
        if (previousListener != null) {
            viewPager.removeOnPageChangeListener(previousListener);
        }
        if (onPageChangeListener != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    // A box the member may not change is shown disabled and takes no taps.
    @BindingAdapter("selectable")
    public static void setSelectable(DsApiCheckBox checkBox, boolean selectable) {
        checkBox.setEnabled(selectable);
        checkBox.setClickable(selectable);
    }


    @BindingAdapter("visible")
    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Clips the view to a rounded rectangle with the given radius in dp. */
    @BindingAdapter("cornerRadius")
    public static void setCornerRadius(View view, float radiusDp) {
        // The radius is converted once at bind time, while the outline reads the view's current
        // size on each call, so the rounded shape follows later resizes.
        final int radius = StringUtils.dpToPx(view.getContext(), radiusDp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes shadows; with it, the content is cut to the
        // rounded rectangle as well.
        view.setClipToOutline(true);
    }

    /** The same padding on every side, in dp. */
    @BindingAdapter("paddingDp")
    public static void setPaddingDp(View view, float paddingDp) {
        int padding = StringUtils.dpToPx(view.getContext(), paddingDp);
        view.setPadding(padding, padding, padding, padding);
    }

    @BindingAdapter("nestedScrolling")
    public static void setNestedScrolling(RecyclerView view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }

    @BindingAdapter("underline")
    public static void setUnderline(TextView view, boolean underline) {
        int flags = view.getPaintFlags();
        // Only the underline bit changes and the other paint flags are kept: flags 0x09
        // (anti-alias plus underline) with underline false become 0x09 & ~0x08 = 0x01.
        view.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    /** The label's least height, in dp. */
    @BindingAdapter("applyDimension")
    public static void applyDimension(DsTextView view, float heightDp) {
        view.setMinHeight(StringUtils.dpToPx(view.getContext(), heightDp));
    }

    @BindingAdapter("contentDescription")
    public static void setContentDescription(View view, String description) {
        view.setContentDescription(description);
    }

    /**
     * Loads the rendition of images best for the view's width. The placeholder names a drawable
     * ("drawable/ic_user") shown while loading and when there is no image; fallback, a Drawable,
     * replaces it when given. The id keys the cache (a changed id reloads), shape "circle" crops
     * to a circle, a corner radius in dp rounds the corners.
     */
    @BindingAdapter(requireAll = false, value = {"images", "placeholder", "fallback", "imageId", "skipCache", "shape", "cornerRadiusDp"})
    public static void loadImage(ImageView view, Map<String, DsApiImageInfo> images, String placeholder,
                                 Object fallback, long id, boolean skipCache, String shape, int cornerRadiusDp) {
        // Only a Drawable counts as the fallback; any other object is ignored, and the named
        // placeholder applies instead.
        Drawable placeholderDrawable = fallback instanceof Drawable ? (Drawable) fallback : null;
        int placeholderId = 0;
        if (placeholderDrawable == null && !TextUtils.isEmpty(placeholder)) {
            // With a null type, getIdentifier needs the full "type/name" form. It returns 0 when
            // nothing matches, which leaves the request without any placeholder.
            placeholderId = view.getResources().getIdentifier(placeholder, null, view.getContext().getPackageName());
        }
        // Before the first layout the width is 0, so the display width is used to choose the
        // rendition; on a 1080-pixel-wide screen the pick is made for 1080.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        DsApiImageInfo image = ResponseUtils.getImageForWidth(images, width);
        // With no matching image, the model is a null URL, which Glide answers with the fallback
        // drawable set below. The ObjectKey signature makes the same URL under a new id a separate
        // cache entry.
        RequestBuilder<Drawable> request = Glide.with(view).load(image != null ? image.url : null)
                .signature(new ObjectKey(id))
                .skipMemoryCache(skipCache);
        if (placeholderDrawable != null) {
            // The same image serves while loading, on error and for a null model, so each of the
            // three states shows it.
            request = request.placeholder(placeholderDrawable).error(placeholderDrawable).fallback(placeholderDrawable);
        } else if (placeholderId != 0) {
            request = request.placeholder(placeholderId).error(placeholderId).fallback(placeholderId);
        }
        // A circle crop takes precedence; rounded corners apply only when the shape is not
        // "circle" and the radius is above 0.
        if ("circle".equals(shape)) {
            request = request.circleCrop();
        } else if (cornerRadiusDp > 0) {
            request = request.transform(new RoundedCorners(StringUtils.dpToPx(view.getContext(), cornerRadiusDp)));
        }
        // Starting a request into a view clears any earlier Glide request on that view, so a
        // rebind replaces an older load instead of racing it.
        request.into(view);
    }

    /** The channel's network icon; a channel that can't share now (it needs signing in again) is dimmed. */
    public static void bindChannelAvatar(ImageView view, com.garlevio.dsapi.v1.type.DsApiUserChannel channel, boolean enabled) {
        view.setImageResource(com.garlevio.android.voicestorm.channel.ChannelFormatter.getIconResource(channel.provider));
        view.setContentDescription(channel.displayName);
        // Half alpha only dims the icon; its enabled and click state are left as they are.
        view.setAlpha(enabled ? 1f : 0.5f);
    }
}
