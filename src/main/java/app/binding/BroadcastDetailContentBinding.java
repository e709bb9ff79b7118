package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.swkaleidoscope.R;

/**
 * View binding of include_broadcast_detail_content: the broadcast's view (the root) and its
 * attachment, whose media the detail screen sizes and pauses.
 */
public final class BroadcastDetailContentBinding implements ViewBinding {
    @NonNull
    private final BroadcastDetailView rootView;

    @NonNull
    public final BroadcastAttachmentBinding postMedia;

    private BroadcastDetailContentBinding(@NonNull BroadcastDetailView rootView, @NonNull BroadcastAttachmentBinding postMedia) {
        this.rootView = rootView;
        this.postMedia = postMedia;
    }

    @Override
    @NonNull
    public BroadcastDetailView getRoot() {
        return rootView;
    }

    /** rootView must be the BroadcastDetailView that holds the attachment. */
    @NonNull
    public static BroadcastDetailContentBinding bind(@NonNull View rootView) {
        return new BroadcastDetailContentBinding((BroadcastDetailView) rootView,
                BroadcastAttachmentBinding.bind(rootView.findViewById(R.id.broadcast_attachment_view_root)));
    }
}
