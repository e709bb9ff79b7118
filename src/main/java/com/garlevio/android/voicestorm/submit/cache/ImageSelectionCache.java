/*
 * Keeps the chosen image URIs for the whole process. It hands out copies and replaces the contents
 * wholesale, both while holding the instance's lock.
 */
package com.garlevio.android.voicestorm.submit.cache;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The device images chosen for the submission being written.
 */
public final class ImageSelectionCache {
    private static final ImageSelectionCache INSTANCE = new ImageSelectionCache();

    private final List<Uri> selectedImages = new ArrayList<>();

    private ImageSelectionCache() {
    }

    public static ImageSelectionCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<Uri> getSelectedImages() {
        return new ArrayList<>(selectedImages);
    }

    /**
     * Clears first, so the given list becomes the whole selection; an empty list removes every
     * image.
     */
    public synchronized void setSelectedImages(List<Uri> images) {
        selectedImages.clear();
        selectedImages.addAll(images);
    }
}
