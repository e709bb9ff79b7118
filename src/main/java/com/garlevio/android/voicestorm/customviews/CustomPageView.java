/*
 * Lays out a custom page's modules, one view per module, into the LinearLayout with id
 * custom_page_parent inside this frame. render rebuilds that list from a map of modules, choosing
 * a view by each module's type and handing it the listener for that type; types it does not know
 * are skipped. Listeners are read at render time, so they must be set before render, and release
 * empties the list and drops every listener and the view model.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.swkaleidoscope.R;

import java.util.Map;

import model.ModuleData;

/**
 * A custom page: the community's modules, in the page's order: top posts of a trending list,
 * carousels of posts, documents.
 */
public class CustomPageView extends android.widget.FrameLayout {
    /** Module types, as the platform names them. */
    private static final String MODULE_TOP_POST = "TopPost";
    private static final String MODULE_CAROUSEL = "Carousel";
    private static final String MODULE_DOCUMENTS = "Documents";

    private DocumentsView.DocumentsListener documentListener;
    private CarouselView.CarouselItemListener carouselListener;
    private CustomPageTopPostModuleView.TopPostViewEventListener topPostListener;
    private CustomPageViewModel customPageViewModel;

    public CustomPageView(Context context) {
        super(context);
    }

    public CustomPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDocumentListener(DocumentsView.DocumentsListener listener) {
        documentListener = listener;
    }

    public void setCarouselClickListener(CarouselView.CarouselItemListener listener) {
        carouselListener = listener;
    }

    public void setTopPostViewEventListener(CustomPageTopPostModuleView.TopPostViewEventListener listener) {
        topPostListener = listener;
    }

    /** The view model that loaded the modules shown. */
    public void setCustomPageViewModel(CustomPageViewModel viewModel) {
        customPageViewModel = viewModel;
    }

    /** Shows the modules, in place of those shown before. */
    public void render(Map<Long, ModuleData> modules, int width) {
        // The parent comes from the inflated layout, so render needs that layout in place; old
        // module views are removed first so a second call does not stack them.
        LinearLayout parent = findViewById(R.id.custom_page_parent);
        parent.removeAllViews();
        if (modules == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Modules appear in the map's iteration order, so the caller's map decides the order on
        // screen (insertion order for a LinkedHashMap, for example).
        for (ModuleData module : modules.values()) {
            DsApiCustomPageSection section = module.getModule();
            View moduleView;
            // Type names are compared exactly, case included; a TopPost module gets a view built
            // in code, the other two come from layouts.
            if (MODULE_TOP_POST.equals(section.type)) {
                CustomPageTopPostModuleView topPost = new CustomPageTopPostModuleView(getContext());
                topPost.setPageModules(module);
                topPost.setTopPostViewEventListener(topPostListener);
                moduleView = topPost;
            } else if (MODULE_CAROUSEL.equals(section.type)) {
                moduleView = inflater.inflate(R.layout.item_custom_page_carousel, parent, false);
                ((TextView) moduleView.findViewById(R.id.module_title)).setText(section.title);
                CarouselView carousel = moduleView.findViewById(R.id.carousel);
                carousel.setListener(carouselListener);
                carousel.setPosts(module.getPosts(), 0);
            } else if (MODULE_DOCUMENTS.equals(section.type)) {
                moduleView = inflater.inflate(R.layout.item_custom_page_documents, parent, false);
                ((TextView) moduleView.findViewById(R.id.module_title)).setText(section.title);
                DocumentsView documents = moduleView.findViewById(R.id.documents_view);
                documents.setEventListener(documentListener);
                documents.setDocuments(section.documents);
            } else {
                // a module type this app does not show
                continue;
            }
            // Reached only by the three known types; the else branch skips the add.
            parent.addView(moduleView);
        }
    }

    /** Drops the modules and the listeners (the fragment's), when the page's view goes. */
    public void release() {
        LinearLayout parent = findViewById(R.id.custom_page_parent);
        // findViewById returns null here if the layout was never inflated, so the clearing is
        // guarded.
        if (parent != null) {
            parent.removeAllViews();
        }
        // Clearing the listeners lets go of the objects the caller passed in, so this view no
        // longer holds them.
        documentListener = null;
        carouselListener = null;
        topPostListener = null;
        customPageViewModel = null;
    }
}
