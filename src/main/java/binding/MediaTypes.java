/*
 * A view binding for the division-picking step of a broadcast: it finds the divisions view,
 * summary text and next button once and keeps them as fields. The fragment is not stored.
 * setFragment only wires the next button's click to it, and setFragment(null) removes that
 * listener. inflate creates the root detached and adds it to the parent only when asked.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.broadcast.BroadcastSelectDivisionFragment;
import com.garlevio.android.voicestorm.customviews.DivisionsView;
import com.swkaleidoscope.R;

/**
 * Views of fragment_broadcast_select_division: the divisions to pick, the summary of the picks
 * and Next, whose click goes to the fragment.
 */
public final class MediaTypes implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final DivisionsView divisionsView;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final View nextButton;

    private MediaTypes(@NonNull View rootView) {
        this.rootView = rootView;
        this.divisionsView = rootView.findViewById(R.id.divisions_view);
        this.summaryText = rootView.findViewById(R.id.summary_text);
        this.nextButton = rootView.findViewById(R.id.next_button);
    }

    public void setFragment(@Nullable BroadcastSelectDivisionFragment fragment) {
        // The method reference makes onNextClicked the listener itself, so it receives the clicked
        // View as its argument.
        nextButton.setOnClickListener(fragment == null ? null : fragment::onNextClicked);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaTypes inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_broadcast_select_division, parent, false);
        if (attachToParent) {
            // When attachToParent is true a parent must be given, since it is dereferenced here.
            parent.addView(root);
        }
        return new MediaTypes(root);
    }
}
