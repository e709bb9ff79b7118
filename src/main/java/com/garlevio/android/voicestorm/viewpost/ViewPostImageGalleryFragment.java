/*
 * The pager is built in code as the fragment's whole view, and it is fed the imageGallery of the
 * post stored in PostRepository under the id passed to create.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * A post's image gallery over the whole screen, one image a page.
 */
public class ViewPostImageGalleryFragment extends Fragment {
    public static final String TAG = ViewPostImageGalleryFragment.class.getName();

    public static ViewPostImageGalleryFragment create(String postId) {
        ViewPostImageGalleryFragment fragment = new ViewPostImageGalleryFragment();
        Bundle args = new Bundle();
        args.putString("com.garlevio.android.voicestorm.PostId", postId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        // A ViewPager saves and restores its state under its view id, so a generated id gives it
        // one that no other view uses.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        // Taps stay on the gallery instead of reaching the post below it.
        pager.setClickable(true);
        GalleryAdapter adapter = new GalleryAdapter(inflater.getContext());
        // requireArguments throws when the fragment has no arguments, so the fragment has to be
        // built through create.
        DsApiPost post = PostRepository.getPost(requireArguments().getString("com.garlevio.android.voicestorm.PostId"));
        // A post missing from the store, or a post with no gallery, leaves the adapter empty, so
        // only the black background shows.
        if (post != null && post.imageGallery != null) {
            adapter.setImages(post.imageGallery);
        }
        pager.setAdapter(adapter);
        return pager;
    }
}
