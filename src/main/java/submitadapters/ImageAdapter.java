/*
 * Shows image URIs as grid cells. Each cell loads its image with Glide, is drawn at half opacity
 * until its progress entry reaches 1, and is ticked when its URI is in the selected list. A tap
 * works out the new state and hands it to the listener. The adapter itself never edits the
 * selected list, so the owner must update that list and the limit flag, then rebind, for cells to
 * show them.
 */
package submitadapters;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The device's images in a grid, each ticked when chosen; once the limit is reached only ticked
 * ones can be changed.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    public interface OnImageToggledListener {
        void onImageToggled(Uri uri, boolean selected);
    }

    private final Context context;
    private List<Uri> images;
    private List<Uri> selectedImages;
    /**
     * Parallel to images by position; it may be shorter, and a missing entry counts as not yet
     * loaded.
     */
    private List<Float> progressValues;
    private boolean selectionLimitReached;
    private OnImageToggledListener listener;

    public ImageAdapter(List<Uri> images, List<Uri> selectedImages, Context context, List<Float> progressValues) {
        this.context = context;
        this.images = images;
        this.selectedImages = selectedImages;
        this.progressValues = progressValues;
    }

    public void setImages(List<Uri> images, List<Uri> selectedImages, List<Float> progressValues) {
        this.images = images;
        this.selectedImages = selectedImages;
        this.progressValues = progressValues;
        // Only this setter rebinds. The other setters leave bound cells showing their old tick and
        // enabled state until the owner notifies, though taps read the new values at once.
        notifyDataSetChanged();
    }

    public void setSelectedImages(List<Uri> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void setSelectionLimitReached(boolean reached) {
        selectionLimitReached = reached;
    }

    public void setOnImageToggledListener(OnImageToggledListener listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox checkBox;

        Holder(FrameLayout cell, ImageView image, CheckBox checkBox) {
            super(cell);
            this.image = image;
            this.checkBox = checkBox;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell height is a third of the list's width, e.g. 1080 px gives 360 px rows; before
        // the list is laid out its width is 0 and the height falls back to wrapping the content.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox checkBox = new CheckBox(context);
        // The box only shows state; taps are handled by the cell's click listener.
        checkBox.setClickable(false);
        cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell, image, checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Uri uri = images.get(position);
        boolean selected = selectedImages.contains(uri);
        boolean loaded = position < progressValues.size() && progressValues.get(position) >= 1f;
        holder.image.setAlpha(loaded ? 1f : 0.5f);
        Glide.with(holder.image).load(uri).into(holder.image);
        holder.checkBox.setChecked(selected);
        holder.itemView.setEnabled(selected || !selectionLimitReached);
        holder.itemView.setOnClickListener(v -> {
            // True when this tap would select. At the limit a tap on an unticked image is ignored,
            // while a ticked one can still be unticked, so this handler adds none past the limit.
            boolean now = !selectedImages.contains(uri);
            if (now && selectionLimitReached) {
                return;
            }
            holder.checkBox.setChecked(now);
            // the listener keeps the list of chosen images (the same list this adapter reads)
            if (listener != null) {
                listener.onImageToggled(uri, now);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
