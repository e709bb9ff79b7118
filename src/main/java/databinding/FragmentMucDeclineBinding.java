/*
 * Resolves the decline screen's views by id once and routes the Try again button to a
 * MUCDeclineFragment. The handler is set through setHandler after inflation, and until then the
 * button has no listener.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.MUCActivity;
import com.garlevio.android.voicestorm.customviews.CustomWebView;
import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.PrimaryButton;
import com.swkaleidoscope.R;

/**
 * Views of fragment_muc_decline, shown after the terms were declined: title, body and Try again,
 * whose click goes to the handler.
 */
public final class FragmentMucDeclineBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final CustomWebView bodyWebView;
    @NonNull
    public final PrimaryButton tryAgainButton;

    private FragmentMucDeclineBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.muc_title);
        this.bodyWebView = rootView.findViewById(R.id.muc_body);
        this.tryAgainButton = rootView.findViewById(R.id.muc_try_again);
    }

    public void setHandler(@Nullable MUCActivity.MUCDeclineFragment handler) {
        // A null handler clears the listener, so clicks stop reaching the earlier handler.
        tryAgainButton.setOnClickListener(handler == null ? null : handler::onTryAgainClick);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMucDeclineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand; parent must be non-null when
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.fragment_muc_decline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentMucDeclineBinding(root);
    }
}
