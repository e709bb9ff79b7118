package com.garlevio.android.voicestorm;

import android.content.ComponentCallbacks2;

import android.graphics.Color;

import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;

import api.AppSession;
import util.StringUtils;

/**
 * The app's in-memory store of what it fetched from the community, shared by its screens.
 */
public final class PostRepository {
    private static DsApiAuthGetSphere sphere;
    private static boolean active;

    private PostRepository() {
    }

    /**
     * Keeps the community (sphere) the member looked up; a different one than before clears
     * what was cached for the old one.
     */
    public static void storeSphere(DsApiAuthGetSphere newSphere) {
        if (sphere != null && newSphere != null && sphere.sphereId != newSphere.sphereId) {
            clear();
        }
        sphere = newSphere;
    }

    public static void clear() {
        sphere = null;
    }

    /**
     * A community whose primary colour is light gets a white toolbar.
     */
    public static boolean useLightToolbar() {
        DsApiCommunityTheme theme = AppSession.getInstance().getTheme();
        try {
            return theme != null && theme.primaryColor != null && StringUtils.isLightColor(Color.parseColor(theme.primaryColor));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Under memory pressure the cache is let go; it is fetched again when needed.
     */
    public static void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clear();
        }
    }
}
