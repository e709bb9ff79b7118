package com.garlevio.android.voicestorm.media;

import java.util.List;

/**
 * A player whose captions can be chosen: the languages of the video's text tracks, and the one
 * shown (null for none).
 */
public interface VideoPlayer {
    List<String> getTextTrackLanguages();

    void selectTextTrack(String language);
}
