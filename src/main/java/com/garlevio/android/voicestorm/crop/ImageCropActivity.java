/*
 * Loads the picture named by the ImageUri extra and shows it centre-cropped. On Done it cuts the
 * largest centred square out of the picture, writes it as a JPEG file and returns that file's Uri
 * under the same extra. A picture that can't be opened or decoded ends the screen at once with a
 * toast and RESULT_CANCELED.
 */
package com.garlevio.android.voicestorm.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import app.binding.CropperBinding;

import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import util.ErrorMessages;
import util.FileUtils;
import util.ViewUtils;

/**
 * Crops a picture (ImageUri) to the square in its middle, as a profile picture is shown; done
 * answers RESULT_OK with the cropped picture's ImageUri.
 */
public class ImageCropActivity extends HelperActivity {
    private static final String IMAGE_URI = "com.garlevio.android.voicestorm.ImageUri";

    private Bitmap bitmap;

    @Override
    protected int getTitleResource() {
        return R.string.title_activity_image_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        // The cropper layout is inflated into the activity's container and attached to it.
        CropperBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_cropper,
                (android.view.ViewGroup) findViewById(R.id.container), true);
        Uri uri = getIntent().getParcelableExtra(IMAGE_URI);
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // decodeStream gives null for data it can't decode, and the check below treats
                // that like an open failure. The try block closes the stream.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            ViewUtils.showToast(this, ErrorMessages.getErrorMessage(this, R.string.error_load_image, null));
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // CENTER_CROP fills the view and trims the overflow evenly on both sides, in line with the
        // centred square saved later.
        binding.cropperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        binding.cropperView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done && bitmap != null) {
            // For a 400x300 picture, side is 300, the x offset is (400-300)/2 = 50 and the y
            // offset is 0, giving a 300x300 square from column 50.
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            try {
                File file = FileUtils.createImageFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    // The square is saved as a JPEG at quality 90, and the output stream is closed
                    // before the result is set.
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(Activity.RESULT_OK, new Intent().putExtra(IMAGE_URI, Uri.fromFile(file)));
            } catch (IOException e) {
                ViewUtils.showToast(this, ErrorMessages.getErrorMessage(this, R.string.error_load_image, null));
                setResult(Activity.RESULT_CANCELED);
            }
            // The screen finishes whether the save worked or not.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
