/*
 * Shows one image on the whole screen. launch puts the URL string into the intent, onCreate turns
 * the extras back into a Uri through parseImageUri and has Glide load it into the layout's image
 * view, and a tap on the image toggles the system bars. If no Uri can be derived, the activity
 * finishes before any layout is set.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.activity.FullscreenBaseActivity;
import com.swkaleidoscope.R;

import java.io.File;

public class FullscreenImageActivity extends FullscreenBaseActivity
{
    @Nullable
    public static Uri parseImageUri(@Nullable Bundle bundle)
    {
        Uri imageUri = null;
        if (bundle != null)
        {
            // A non-empty string is parsed, a Parcelable is cast to Uri, and any other non-null
            // value is only logged and leaves the result null.
            Object urlExtra = bundle.get("com.garlevio.android.voicestorm.ImageUri");
            if (urlExtra instanceof String && !TextUtils.isEmpty((String) urlExtra))
                imageUri = Uri.parse((String) urlExtra);
            else if (urlExtra instanceof Parcelable)
                imageUri = (Uri) urlExtra;
            else if (urlExtra != null)
                Log.e("FullscreenImageActivity", "getImageUri: URL argument wrong type");
            // A non-empty path under this key replaces any Uri found above, so for a url "a.jpg"
            // and a path "/sdcard/b.jpg" the result is the file Uri of b.jpg.
            String imagePath = bundle.getString("com.garlevio.android.voicestorm.VideoPath");
            if (!TextUtils.isEmpty(imagePath))
                imageUri = Uri.fromFile(new File(imagePath));
        }
        return imageUri;
    }

    /** A tap on the view opens the image (its url) on the whole screen. */
    public static void enableZoom(View view, String url)
    {
        // The url is captured when the listener is set, so each tap opens a new fullscreen screen
        // for that same url.
        view.setOnClickListener(v -> launch(v.getContext(), url));
    }

    /** Shows the image (its url) on the whole screen. */
    public static void launch(android.content.Context context, String url)
    {
        android.content.Intent intent = new android.content.Intent(context, FullscreenImageActivity.class)
                .putExtra("com.garlevio.android.voicestorm.ImageUri", url);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application context, unless the intent carries FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity))
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getExtras() may return null; parseImageUri then returns null and the screen closes
        // below.
        Uri imageUri = parseImageUri(getIntent().getExtras());

        if (imageUri == null)
        {
            Log.w("FullscreenImageActivity", "onCreate: no imageUri");
            finish();
            return;
        }

        setContentView(R.layout.activity_fullscreen_image);
        ImageView image = findViewById(R.id.fullscreen_image);
        Glide.with(this).load(imageUri).into(image);
        image.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view)
    {
        toggleSystemUi();
    }
}
