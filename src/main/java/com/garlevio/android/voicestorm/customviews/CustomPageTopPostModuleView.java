/*
 * Shows one module of a custom page as a headline, a single post card and, for sharable posts, a
 * Share button, with taps reported to one listener. setPageModules stores the module and rebuilds
 * the card from the first post of its list; the action button, wired once in the constructor,
 * reads the stored module when tapped.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.binding.CarouselPostItemBinding;
import app.binding.CustomPageTopPostsBinding;

import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import model.ModuleData;

/**
 * A top-post module of a custom page: its headline, the first post of its trending list (a tap
 * opens it, Share shares it) and the link to the whole trending list.
 */
public class CustomPageTopPostModuleView extends LinearLayout {

    /**
     * Receives the module view's taps; every call passes this view so one listener can serve
     * several modules.
     */
    public interface TopPostViewEventListener {
        void onTopPostClick(CustomPageTopPostModuleView view, DsApiPost post);

        void onSharePostClick(CustomPageTopPostModuleView view, DsApiPost post);

        void onTrendingClick(CustomPageTopPostModuleView view, String headline);
    }

    private final CustomPageTopPostsBinding binding;
    private ModuleData pageModules;
    private TopPostViewEventListener listener;

    public CustomPageTopPostModuleView(Context context) {
        this(context, null);
    }

    public CustomPageTopPostModuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = CustomPageTopPostsBinding.inflate(LayoutInflater.from(context));
        addView(binding.getRoot());
        binding.actionButton.setOnClickListener(v -> {
            // Ignored until both a listener and a module are set; the headline passed is the
            // module's title.
            if (listener != null && pageModules != null) {
                listener.onTrendingClick(this, pageModules.getModule().title);
            }
        });
    }

    public void setTopPostViewEventListener(TopPostViewEventListener listener) {
        this.listener = listener;
    }

    /** The module shown, or null before one is set. */
    public ModuleData getPageModules() {
        return pageModules;
    }

    /**
     * The module must not be null; calling again replaces the card, since the container is emptied
     * first.
     */
    public void setPageModules(ModuleData module) {
        pageModules = module;
        binding.title.setText(module.getModule().title);
        binding.container.removeAllViews();
        // A null or empty post list leaves the container hidden and only the headline shown.
        final DsApiPost post = module.getPosts() == null || module.getPosts().isEmpty() ? null : module.getPosts().get(0);
        binding.container.setVisibility(post == null ? GONE : VISIBLE);
        if (post == null) {
            return;
        }
        CarouselPostItemBinding item = CarouselPostItemBinding.inflate(LayoutInflater.from(getContext()), binding.container, false);
        // Stretches the card to the container's width whatever width its own layout gives it.
        item.getRoot().getLayoutParams().width = LayoutParams.MATCH_PARENT;
        item.thumbnail.setPost(post);
        item.title.setText(post.title);
        // The post rides on the card as its tag.
        item.getRoot().setTag(post);
        item.getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopPostClick(this, post);
            }
        });
        binding.container.addView(item.getRoot());
        // Added after the card, at its own wrapped size.
        if (post.sharable) {
            Button share = new Button(getContext());
            share.setText(R.string.custom_page_share_post);
            share.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSharePostClick(this, post);
                }
            });
            binding.container.addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
