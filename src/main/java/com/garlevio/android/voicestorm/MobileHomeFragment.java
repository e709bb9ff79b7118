/*
 * Home tab that shows quick links from PostRepository above a custom page of modules for the
 * mobile-home area. The view model loads modules or returns cached ones, and onDataLoaded or
 * onCreateView passes them to populateModules, which renders them. Click callbacks open posts or
 * live streams, open or download documents, start sharing and open trending feeds. Share and
 * live-stream results come back through onActivityResult. The display hint sent to the custom page
 * view switches between 4 and 0 as the tab and fragment change state.
 */
package com.garlevio.android.voicestorm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import databinding.FragmentMobileHomeBinding;

import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.analytics.MobileHomeTabViewed;
import com.garlevio.android.voicestorm.analytics.ShareDialogClicked;
import com.garlevio.android.voicestorm.analytics.ShareDialogViewed;
import com.garlevio.android.voicestorm.analytics.ShareDialogItem;
import com.garlevio.android.voicestorm.custompage.CustomPageFragment;
import com.garlevio.android.voicestorm.custompage.CustomPageViewModel;
import com.garlevio.android.voicestorm.customviews.CarouselView;
import com.garlevio.android.voicestorm.customviews.CustomPageTopPostModuleView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.customviews.QuickLinkView;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.Map;

import livestream.LiveStreamLauncher;
import model.ModuleData;
import tracking.Analytics;

public class MobileHomeFragment extends ProgressFragment implements QuickLinkView.LinkClickListener, CustomPageViewModel.Listener, DocumentsView.DocumentsListener, CarouselView.CarouselItemListener, CustomPageTopPostModuleView.TopPostViewEventListener {
    private FragmentMobileHomeBinding binding;
    /**
     * Custom page id for the mobile home area, set in onCreateView and used by every load, refresh
     * and refreshing-flag change.
     */
    private String areaId;
    private CustomPageViewModel customPageViewModel;
    /**
     * Kept after a launch so onActivityResult can hand results to it; each live-stream click
     * replaces it with a new launcher.
     */
    private LiveStreamLauncher liveStreamLauncher;

    /**
     * onActive and onPause pass 4; onResume and onInactive pass 0.
     */
    private void setDisplayHint(int hint) {
        binding.customPage.customPageView.dispatchDisplayHint(hint);
    }

    /**
     * Returns early when detached, since render needs the host activity's screen width. Otherwise
     * it hides the loading message and attaches listeners and the view model before rendering.
     */
    private void populateModules(Map<Long, ModuleData> moduleData) {
        if (getActivity() == null) {
            return;
        }
        showMessage(null, false);
        binding.customPage.customPageView.setDocumentListener(this);
        binding.customPage.customPageView.setCarouselClickListener(this);
        binding.customPage.customPageView.setTopPostViewEventListener(this);
        binding.customPage.customPageView.setCustomPageViewModel(customPageViewModel);
        binding.customPage.customPageView.render(moduleData, getHostActivity().getScreenWidth());
    }

    @Override
    public void onClick(View v) {}

    /**
     * Only views tagged with a DsApiPost react. Live-stream posts go through a new
     * LiveStreamLauncher, and other posts open by id.
     */
    @Override
    public void onItemClick(View view) {
        if (view != null && view.getTag() instanceof DsApiPost) {
            DsApiPost post = (DsApiPost)view.getTag();
            if (post != null && post.isLiveStream) {
                liveStreamLauncher = new LiveStreamLauncher(getActivity());
                liveStreamLauncher.launch(post);
            } else {
                CarouselView.openPost(getContext(), post.postId);
            }
        }
    }

    /**
     * Tracks both share-dialog events, then opens the share screen with the post id; request code
     * 11446 routes its result in onActivityResult.
     */
    @Override
    public void onSharePostClick(CustomPageTopPostModuleView view, DsApiPost post) {
        Analytics.INSTANCE.track(new ShareDialogClicked(ShareDialogItem.Share));
        Analytics.INSTANCE.track(new ShareDialogViewed());
        Bundle bundle = BundleBuilder.create()
                .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                .build();
        startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SharePostV8, bundle, null), 11446);
    }

    @Override
    public void onDataLoaded(Map<Long, ModuleData> moduleData) {
        // Clears the refreshing flag that onRefresh set for this area before the modules are
        // rendered.
        customPageViewModel.setRefreshing(areaId, false);
        populateModules(moduleData);
    }

    @Override
    public void showPageDialog(Map<String, String> resultDialogInfo, int requestCode) {
       CustomPageFragment.createResultDialog(getContext(), resultDialogInfo, requestCode).show();
    }

    @Override
    public void onResponseReceived(DsApiResponse response) {
    }

    /**
     * A document that is already downloaded opens directly and is tracked as an organic download.
     * Otherwise the download goes to the PostTaskFragment attached to the fragment manager, which
     * is why a missing manager returns early.
     */
    @Override
    public void onDocumentClick(DocumentsView view, DsApiDocumentInfo documentInfo) {
        if (getFragmentManager() == null)
        {
            return;
        }
        if (!DocumentsView.openIfDownloaded(getContext(), documentInfo))
        {
            PostTaskFragment.getOrAddInstance(getFragmentManager()).downloadDocument(documentInfo);
        } else
            Analytics.INSTANCE.track(new DocumentDownloadTrack(documentInfo.id, DsApiEnums.UserActivityReasonEnum.Organic, null));
    }

    @Override
    public void onDocumentsRendered(DocumentsView view) {
    }

    /**
     * Opens a feed list filtered by the module's trending type, with the headline as its title;
     * nothing happens when the view has no page modules.
     */
    @Override
    public void onTrendingClick(CustomPageTopPostModuleView view, String headline) {
        if (view.getPageModules() == null) {
            return;
        }
        DsApiEnums.TrendingTypeEnum trendingType = view.getPageModules().getModule().getTrendingType();
        Bundle bundleX = BundleBuilder.create()
                .putSerializable("com.garlevio.android.voicestorm.TrendingType", trendingType)
                .putString("com.garlevio.android.voicestorm.ActivityTitle", headline)
                .putBoolean("com.garlevio.android.voicestorm.FeedList", true)
                .build();
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.FeedList, bundleX);
    }

    @Override
    protected void onActive() {
        setDisplayHint(4);
        getHostActivity().setCommunityLogoVisibility(View.GONE);
        super.onActive();
    }

    @Override
    protected void onInactive() {
        getHostActivity().setTitle(null);
        getHostActivity().setCommunityLogoVisibility(View.VISIBLE);
        setDisplayHint(0);
        super.onInactive();
        // Tracked after super.onInactive, so the tab-viewed event is recorded when the user leaves
        // this tab.
        Analytics.INSTANCE.track(new MobileHomeTabViewed());
    }

    @Override
    public void onTopPostClick(CustomPageTopPostModuleView view, DsApiPost post) {
        if (post.isLiveStream) {
            liveStreamLauncher = new LiveStreamLauncher(getActivity());
            liveStreamLauncher.launch(post);
        } else {
            CarouselView.openPost(getContext(), post.postId);
        }
    }

    @Override
    public void onQuickLinkClick(View view) {
        if (view.getTag() instanceof DsApiCustomLink) {
            QuickLinkView.openLink(getContext(), (DsApiCustomLink) view.getTag(), DsApiEnums.CustomLinkTypeEnum.QuickLinks);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results match by request code first; other codes go to the live-stream launcher if
        // one exists, and anything it does not handle goes to super.
        if (requestCode == 11446) {
            SharePostV8Fragment.showShareResult(resultCode, data, getFragmentManager());
        } else if (liveStreamLauncher != null && liveStreamLauncher.handleActivityResult(requestCode, resultCode, data)) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Refresh stays disabled until the end of setup, because onRefresh uses
        // customPageViewModel and areaId, which are only assigned below.
        swipeRefreshLayout.setEnabled(false);
        showMessage(getString(com.swkaleidoscope.R.string.progress_bar_loading), true);
        binding = FragmentMobileHomeBinding.inflate(inflater);
        setContentView(binding.getRoot());
        // Quick links are hidden when the repository has none, but setLinks still receives that
        // value.
        binding.quickLinks.getRoot().setVisibility(PostRepository.getQuickLinks() == null ? View.GONE : View.VISIBLE);
        binding.quickLinks.quickLinkView.setLinks(PostRepository.getQuickLinks());
        binding.quickLinks.quickLinkView.setLinkClickListener(this);

        // The view model is scoped to this fragment, so cached modules survive recreation.
        // needsLoad decides between starting a load, whose result arrives in onDataLoaded, and
        // rendering the cached modules at once.
        customPageViewModel = ViewModelProviders.of(this).get(CustomPageViewModel.class);
        customPageViewModel.setListener(this);
        areaId = PostRepository.getCustomPageForArea(DsApiEnums.DedicatedAreaEnum.MobileHomeTab);
        if (customPageViewModel.needsLoad(areaId)) {
            customPageViewModel.load(areaId);
        } else {
            populateModules(customPageViewModel.getCachedModules(areaId));
        }
        enableOptionsMenu();
        swipeRefreshLayout.setEnabled(true);
        // Returns the progress wrapper's root, which holds the binding root set as content above.
        return getRootView();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDisplayHint(4);
    }

    @CallbackKeep
    @Override
    public void onRefresh() {
        // Marks the area as refreshing and reloads it; onDataLoaded clears the flag once the
        // modules arrive.
        customPageViewModel.setRefreshing(areaId, true);
        customPageViewModel.load(areaId);
        customPageViewModel.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDisplayHint(0);
    }
}
