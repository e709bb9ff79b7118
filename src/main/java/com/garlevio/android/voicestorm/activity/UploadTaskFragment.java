/*
 * Lets a screen pick one image, from the gallery or from the camera into a new file of ours, and
 * list the device's images. It can also re-encode an image as a JPEG under a byte limit on a
 * worker thread. startPick stores the callback and, for the camera, the target uri.
 * onActivityResult later takes both, clears the callback and hands the uri on once the fragment is
 * attached. resizeImage posts its result back to the main thread before delivering it the same
 * way.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.FileUtils;

/**
 * A headless, retained fragment that picks an image (gallery or camera) and shrinks one to a size
 * limit; the results reach the screen's callback once the fragment is attached again.
 */
public class UploadTaskFragment extends TaskFragment {
    public static final String FRAGMENT_TAG = UploadTaskFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Marks the results of this fragment's own pick; any other request code is passed to the
     * superclass untouched.
     */
    private static final int REQUEST_PICK = 4401;

    /**
     * Set by startPick and taken once by onActivityResult, so it lives in the fragment between
     * starting the pick and getting its result.
     */
    private Callback pickCallback;
    /**
     * Non-null only for a camera pick, where it is the only place the photo's uri is known.
     */
    private Uri photoUri;

    /** The one instance in this fragment manager, added (view-less) when there is none yet. */
    public static UploadTaskFragment getInstance(FragmentManager fm) {
        // Looking the fragment up by tag first means repeated calls share one instance and one
        // pending pick.
        UploadTaskFragment fragment = (UploadTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new UploadTaskFragment();
            // Committing now makes the new fragment findable at once, so an immediate second call
            // finds it instead of adding a duplicate. Allowing state loss lets this run even after
            // the activity's state was saved.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Opens the gallery (or, with useCamera, the camera writing to a new file of ours); the
     * callback gets (resultCode, uri).
     */
    public void startPick(boolean useCamera, Callback callback) {
        pickCallback = callback;
        runWhenAttached(() -> {
            Intent intent;
            if (useCamera) {
                try {
                    File file = FileUtils.createImageFile();
                    photoUri = FileProvider.getUriForFile(requireContext(), FileUtils.getFileProviderAuthority(), file);
                } catch (IOException e) {
                    // When the image file can't be made, the callback still runs, with a null uri
                    // and without opening any picker.
                    pickCallback.invoke(getActivity(), Activity.RESULT_OK, null);
                    return;
                }
                // The camera app writes into photoUri and needs the write grant for our provider
                // uri.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // A stale camera uri must not win over the gallery's answer in onActivityResult.
                photoUri = null;
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            }
            startActivityForResult(intent, REQUEST_PICK);
        });
    }

    /** The device's images, newest first. */
    public List<Uri> getUris(Activity activity) {
        List<Uri> uris = new ArrayList<>();
        // Only _ID is asked for, so column 0 of each row is the image id that is appended to the
        // content uri.
        String[] columns = {MediaStore.Images.Media._ID};
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the list empty; the cursor is closed by the try block once the
            // rows are read.
            while (cursor != null && cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        }
        return uris;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != REQUEST_PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A camera capture usually returns no data of its own, so the file uri we made takes
        // precedence. For the gallery, the uri comes from the result intent, and is null when
        // there is no intent.
        Uri uri = photoUri != null ? photoUri : (data != null ? data.getData() : null);
        Callback callback = pickCallback;
        // Clearing before delivery means a second result for the same request finds no callback
        // and does nothing.
        pickCallback = null;
        if (callback != null) {
            runWhenAttached(() -> callback.invoke(getActivity(), resultCode, uri));
        }
    }

    /**
     * Writes the image again as a JPEG of at most maxBytes (halving its size and lowering the
     * quality as needed), off the main thread; the callback gets the new file's uri (or the
     * original when it can't be read).
     */
    public void resizeImage(Uri imageUri, long maxBytes, Callback callback) {
        // The application context keeps the background work from holding the activity.
        android.content.Context app = requireContext().getApplicationContext();
        // Each call gets its own one-thread executor. Calling shutdown right after execute lets
        // the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Uri result = imageUri;
            try (InputStream in = app.getContentResolver().openInputStream(imageUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // When the stream can't be decoded, result stays the original uri.
                if (bitmap != null) {
                    byte[] jpeg = compress(bitmap, maxBytes);
                    File file = FileUtils.createImageFile();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(jpeg);
                    }
                    result = Uri.fromFile(file);
                }
            } catch (IOException | SecurityException e) {
                android.util.Log.w("UploadTaskFragment", "resizeImage " + imageUri, e);
            }
            Uri resized = result;
            // The result goes to the main thread first, then waits for the fragment to be attached
            // before the callback gets the activity.
            com.garlevio.android.voicestorm.ApiTask.mainThreadHandler.post(
                    () -> runWhenAttached(() -> callback.invoke(getActivity(), resized)));
        });
        executor.shutdown();
    }

    /**
     * Quality starts at 90 and drops by 15 while it is above 60 (90, 75, 60). After that, each
     * pass halves both sides at quality 60. For example, a 4000x3000 image still too big at 60 is
     * tried at 2000x1500, then 1000x750, and so on. The loop ends when the JPEG fits or the bitmap
     * is 1x1.
     */
    private static byte[] compress(Bitmap bitmap, long maxBytes) {
        int quality = 90;
        while (true) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= maxBytes || (bitmap.getWidth() <= 1 && bitmap.getHeight() <= 1)) {
                return bytes.toByteArray();
            }
            if (quality > 60) {
                quality -= 15;
            } else {
                // Math.max keeps each side at least 1. A 1x3 bitmap becomes 1x1, which meets the
                // exit test.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
            }
        }
    }
}
