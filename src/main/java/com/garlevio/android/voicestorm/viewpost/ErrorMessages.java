package com.garlevio.android.voicestorm.viewpost;

/**
 * Listeners of a post's media pager.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    /** Hears a tap on an image of a gallery: the gallery opens in full. */
    public interface PagerItemListener {
        void openImageGallery();
    }
}
