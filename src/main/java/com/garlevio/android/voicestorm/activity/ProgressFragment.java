/*
 * Builds a screen frame from fragment_progress in which a progress bar or a skeleton image, a
 * message and the subclass content sit inside a SwipeRefreshLayout, and switches among them.
 * onCreateView looks up the views, so showMessage, the visibility helpers and setSkeletonImage
 * depend on it having run, while setContentGravity and setContentHeight are only read there and
 * must be called before it. showMessage decides which of progress, message and content is visible
 * and stops the refresh spinner once loading ends. Changes to progress visibility are reported to
 * an optional listener.
 */
package com.garlevio.android.voicestorm.activity;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.swkaleidoscope.R;

import util.StringUtils;

import java.lang.ref.WeakReference;

import listener.VisibilityListener;

/**
 * Base fragment that inflates fragment_progress and switches between a loading indicator, a
 * message and the subclass content inside a SwipeRefreshLayout. Subclasses set their content with
 * setContentLayout or setContentView.
 */
public abstract class ProgressFragment extends HelperFragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    ProgressBar progressBar;
    ImageView skeletonImageView;
    TextView messageView;
    ViewGroup contentView;
    ViewGroup swipeChildView;
    ViewGroup containerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The weak reference does not keep the listener alive; once it has been cleared, changes are
     * simply not reported.
     */
    WeakReference<VisibilityListener> visibilityListenerRef;
    /**
     * Negative means no override; any value of zero or more is copied into the gravity of both the
     * content and the container layout params in onCreateView.
     */
    int contentGravity = -1;
    /**
     * Only values below 1 are applied as the content height, so the default of 1 keeps the
     * layout's own height, while for example -1 (MATCH_PARENT) or -2 (WRAP_CONTENT) replace it.
     */
    int contentHeight = 1;


    /**
     * The skeleton image stands in for the progress bar whenever it holds a drawable, so showing
     * or hiding progress acts on it instead.
     */
    private View resolveVisibleView() {
        return skeletonImageView.getDrawable() != null ? skeletonImageView : progressBar;
    }

    private void setContentVisibility(int visibility) {
        if (visibility != contentView.getVisibility())
            contentView.setVisibility(visibility);
    }

    private void setProgressVisibility(int visibility) {
        View visibleView = resolveVisibleView();
        // Only a real change is applied and reported, so repeated calls with the same visibility
        // do not notify the listener again.
        if (visibility != visibleView.getVisibility()) {
            visibleView.setVisibility(visibility);
            if (visibilityListenerRef != null && visibilityListenerRef.get() != null)
                visibilityListenerRef.get().onVisibilityChanged(visibility);
        }
    }

    /**
     * Adds the passed View to the child container of the {@link SwipeRefreshLayout}.
     */
    protected void addToSwipeLayout(final View view) {
        swipeChildView.addView(view);
    }

    @CheckResult(suggest = "#setContentView(View)")
    protected <T extends View> T findViewInRoot(@IdRes int id) {
        return rootView.findViewById(id);
    }

    protected View getRootView() {
        return rootView;
    }


    /**
     * Replaces any earlier content; inflating against the content view without attaching gives the
     * new layout params suited to that parent.
     */
    protected void setContentLayout(@LayoutRes int layoutResId) {
        contentView.removeAllViews();
        contentView.addView(LayoutInflater.from(getContext()).inflate(layoutResId, contentView, false));
    }

    protected void setContentView(View view) {
        contentView.removeAllViews();
        contentView.addView(view);
    }

    public void setContentGravity(int gravity) {
        contentGravity = gravity;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    /**
     * Uses views found in onCreateView, so it must run after it. A positive resource id shows the
     * skeleton and hides the progress bar; any other value does the reverse.
     */
    public void setSkeletonImage(@DrawableRes int imageResId) {
        skeletonImageView.setImageResource(imageResId);
        boolean showing = imageResId > 0;
        skeletonImageView.setVisibility(showing ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(showing ? View.GONE : View.VISIBLE);
        if (showing) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), imageResId);
            if (null != drawable) {
                // The image is scaled evenly to fit the display width; a 1080 pixel wide display
                // and a 360 pixel wide drawable give a scale of 3 on both axes.
                DisplayMetrics size = StringUtils.getDisplayMetrics(getContext());
                float scale = ((float) size.widthPixels / drawable.getIntrinsicWidth());
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                skeletonImageView.setImageMatrix(matrix);
            }
        }
    }


    @Override
    public void onRefresh() {
        // Intentionally left blank
    }

    protected void showMessage(String message, boolean showProgress) {
        // Before onCreateView has run these views are null and the call does nothing.
        if (null != messageView && null != skeletonImageView && null != progressBar && null != contentView && null != swipeRefreshLayout) {
            boolean showContents = false;
            // A non-empty message hides the content; an empty or null one clears and hides the
            // message view so the content may show.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
                showContents = false;
            } else {
                messageView.setText(null);
                messageView.setVisibility(View.GONE);
                showContents = true;
            }
            setProgressVisibility(showProgress ? View.VISIBLE : View.GONE);
            // Content stays hidden while progress or a message is shown
            setContentVisibility((!showProgress && showContents) ? View.VISIBLE : View.GONE);
            // The swipe spinner is stopped only when loading has finished; with showProgress true
            // it keeps running.
            if (!showProgress)
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_progress, container, false);
        progressBar = rootView.findViewById(R.id.fragment_progress_progress_bar);
        messageView = rootView.findViewById(R.id.fragment_progress_message);
        contentView = rootView.findViewById(R.id.fragment_progress_content_view);
        swipeChildView = rootView.findViewById(R.id.fragment_progress_swipe_layout_child);
        containerView = rootView.findViewById(R.id.fragment_progress_container);
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_progress_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(VoiceStormApp.getAccentColor());
        swipeRefreshLayout.setOnRefreshListener(this);

        if (contentGravity >= 0) {
            FrameLayout.LayoutParams contentViewParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentViewParams.gravity = contentGravity;
            FrameLayout.LayoutParams containerViewParams = (FrameLayout.LayoutParams) containerView.getLayoutParams();
            containerViewParams.gravity = contentGravity;
        }

        if (contentHeight < 1) {
            FrameLayout.LayoutParams contentViewParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentViewParams.height = contentHeight;
        }

        skeletonImageView = rootView.findViewById(R.id.fragment_progress_skeleton_image_view);
        return rootView;
    }
}
