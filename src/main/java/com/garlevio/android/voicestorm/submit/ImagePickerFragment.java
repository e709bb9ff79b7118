/*
 * Lets the user pick images for a post from a three-column grid, with a selection limit of 16. The
 * selection starts from ImageSelectionCache and lives in an observable list; the grid adapter
 * reads that list and is told each time the count crosses the limit. Image URIs come from
 * UploadTaskFragment once storage read permission is granted, and thumbnails are loaded at a third
 * of the content width. Only the done item writes the selection back to the cache, while home and
 * done both remove the fragment.
 */
package com.garlevio.android.voicestorm.submit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.activity.UploadTaskFragment;
import com.garlevio.android.voicestorm.submit.cache.ImageSelectionCache;
import com.swkaleidoscope.R;

import util.BitmapUtils;

import submitadapters.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerFragment extends SubmitPostActivity.BaseSubmitFragment {
    public static final String FRAGMENT_TAG = ImagePickerFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * All images offered in the grid; selectedImages holds the subset the user has picked.
     */
    private List<Uri> selectedUris = new ArrayList<>();
    /**
     * Values returned by BitmapUtils.loadThumbnails, handed to the adapter together with the URIs.
     */
    private List<Float> progressValues = new ArrayList<>();
    private ObservableList<Uri> selectedImages = new ObservableArrayList<>();
    private ImageAdapter imageAdapter;
    private RecyclerView recycler;
    private String backFragmentTag;

    /**
     * The selection is reset from the cache whenever the view is created, so picks never confirmed
     * with done are dropped.
     */
    private void setupSelectionListener() {
        selectedImages.clear();
        selectedImages.addAll(ImageSelectionCache.getInstance().getSelectedImages());
        selectedImages.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<Uri>>() {
            @Override public void onChanged(ObservableList<Uri> newList) { }
            @Override public void onItemRangeChanged(ObservableList<Uri> newList, int startIndex, int count) { }
            @Override public void onItemRangeMoved(ObservableList<Uri> newList, int from, int to, int count) { }

            // the adapter is only refreshed when the selection reaches or leaves the limit of 16
            @Override
            public void onItemRangeInserted(ObservableList<Uri> newList, int startIndex, int count) {
                // Example: adding the 16th image sets the limit flag, while adding the 15th leaves
                // the adapter alone.
                if (selectedImages.size() == 16) {
                    imageAdapter.setSelectionLimitReached(true);
                    imageAdapter.setSelectedImages(selectedImages);
                    imageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeRemoved(ObservableList<Uri> newList, int startIndex, int count) {
                // Example: removing one image from 16 leaves 15 and clears the limit flag again.
                if (selectedImages.size() == 15) {
                    imageAdapter.setSelectionLimitReached(false);
                    imageAdapter.setSelectedImages(selectedImages);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        // Runs before onCreateView assigns imageAdapter, so the adapter update inside loadImages
        // is skipped here and the adapter is built from the fields just filled.
        loadImages();
    }

    /**
     * The title count is refreshed on every toggle and reads the list size after the change.
     */
    private void onImageToggled(Uri uri, boolean selected) {
        if (selected) {
            selectedImages.add(uri);
        } else {
            selectedImages.remove(uri);
        }
        getActivity().setTitle(
                getString(R.string.submit_image_picker_title, selectedImages.size()));
    }

    public static ImagePickerFragment newInstance(String backTag) {
        Bundle args = new Bundle();
        args.putString("BACK_FRAGMENT_TAG", backTag);
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early when detached; without permission it only asks for it, and
     * onRequestPermissionsResult calls this again once it is granted.
     */
    private void loadImages() {
        if (getActivity() == null) {
            return;
        }
        int PERMISSION_REQUEST_CODE = 125;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else if (isAdded()) {
            selectedUris =
                    UploadTaskFragment.getInstance(getParentFragmentManager()).getUris(getActivity());
            // Thumbnails are a third of the content width to fit the three grid columns; a 1080 px
            // width gives 360 by 360 px.
            progressValues = BitmapUtils.loadThumbnails(selectedUris, getSubmitActivity().getContentWidth() / 3, getSubmitActivity().getContentWidth() / 3, getContext());
            if (imageAdapter != null) {
                imageAdapter.setImages(selectedUris, selectedImages, progressValues);
            }
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        getSubmitActivity().hideKeyboard(recycler);
        getSubmitActivity().setNavigationIcon(R.drawable.ic_arrow_back, R.string.close_image_description);
        getActivity().setTitle(
                getString(R.string.submit_image_picker_title, selectedImages.size()));

    }

    @Override
    protected String getBackFragmentTag() {
        return backFragmentTag;
    }

    @NonNull
    @Override
    protected SubmitPostActivity.BaseSubmitFragment.SubmitAction getSubmitAction() {
        return new SubmitPostActivity.BaseSubmitFragment.SubmitAction(R.id.menu_submit_done, true);
    }

    @Override
    public void dismissFragment() {
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
        super.dismissFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backFragmentTag = getFragmentArguments().getString("BACK_FRAGMENT_TAG");
        initialize();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_picker, container, false);
        setupSelectionListener();
        recycler = root.findViewById(R.id.image_picker_recycler);
        imageAdapter = new ImageAdapter(selectedUris, selectedImages, getContext(), progressValues);
        // Starting with 16 or more cached images marks the limit as already reached.
        imageAdapter.setSelectionLimitReached(selectedImages.size() > 15);
        imageAdapter.setOnImageToggledListener((v, selected) -> onImageToggled(v, selected));
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(imageAdapter);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home dismisses without saving, done stores the selection in the cache first, and any
        // other item goes to the base class.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                break;
            case R.id.menu_submit_done:
                ImageSelectionCache.getInstance().setSelectedImages(selectedImages);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        dismissFragment();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must match the request code used in loadImages; if permission is denied nothing is
        // reloaded and the grid keeps its current images.
        final int PERMISSION_REQUEST_CODE = 125;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            }
        }
    }


}
