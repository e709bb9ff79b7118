package util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;

import api.AppSession;

/**
 * Loads the images of people and communities into views.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /**
     * The community theme's logo, when it has one.
     */
    public static void loadCommunityLogo(ImageView view) {
        DsApiCommunityTheme theme = AppSession.getInstance().getTheme();
        if (theme != null && !TextUtils.isEmpty(theme.logoUrl)) {
            Glide.with(view).load(theme.logoUrl).into(view);
        }
    }
}
