package util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;
import com.garlevio.dsapi.v1.type.DsApiCommunityTheme;

import api.AppSession;
import api.SessionManager;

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

    /**
     * The community's square logo, from the sphere found at sign-in.
     */
    public static void loadCommunityIcon(ImageView view) {
        DsApiAuthGetSphere sphere = AppSession.getInstance().sphere();
        if (sphere != null && !TextUtils.isEmpty(sphere.squareLogoUrl)) {
            Glide.with(view).load(sphere.squareLogoUrl).into(view);
        }
    }

    /**
     * The signed-in member's profile picture, when there is one.
     */
    public static void load(ImageView view) {
        String url = SessionManager.getInstance().getProfileImageUrl();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(view);
        }
    }

    /**
     * A device contact's photo (its content URI, cached under the contact's id), else the generic
     * member image.
     */
    public static void load(ImageView view, String photoUri, long id) {
        if (!TextUtils.isEmpty(photoUri)) {
            Glide.with(view).load(photoUri).signature(new com.bumptech.glide.signature.ObjectKey(id))
                    .placeholder(com.swkaleidoscope.R.drawable.ic_user).into(view);
        } else {
            Glide.with(view).clear(view);
            view.setImageResource(com.swkaleidoscope.R.drawable.ic_user);
        }
    }

    /**
     * A member's profile picture (the rendition nearest the view's width), else the generic
     * member image.
     */
    public static void loadAvatar(ImageView view, com.garlevio.dsapi.v1.type.DsApiUserOverview user) {
        com.garlevio.dsapi.v1.type.DsApiImageInfo image = user == null ? null
                : api.ResponseUtils.getImageForWidth(user.profilePictureImages, view.getLayoutParams() == null ? 0 : view.getLayoutParams().width);
        if (image != null) {
            Glide.with(view).load(image.url).into(view);
        } else {
            Glide.with(view).clear(view);
            view.setImageResource(com.swkaleidoscope.R.drawable.ic_user);
        }
    }
}
