/*
 * Resolves the gate screen's views once and sends Agree and Decline clicks to a MUCGateFragment
 * set through setHandler after inflation. Both buttons are wired or cleared together in one call,
 * so they always point at the same handler.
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
 * Views of fragment_muc_gate, the compliance gate: the terms' title and body, Agree and Decline,
 * whose clicks go to the handler.
 */
public final class FragmentMucGateBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final CustomWebView bodyWebView;
    @NonNull
    public final PrimaryButton agreeButton;
    @NonNull
    public final PrimaryButton declineButton;

    private FragmentMucGateBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The title and body ids match those of the decline layout, and each is resolved within
        // this layout's own tree.
        this.titleText = rootView.findViewById(R.id.muc_title);
        this.bodyWebView = rootView.findViewById(R.id.muc_body);
        this.agreeButton = rootView.findViewById(R.id.muc_agree);
        this.declineButton = rootView.findViewById(R.id.muc_decline);
    }

    public void setHandler(@Nullable MUCActivity.MUCGateFragment handler) {
        // A null handler clears both listeners, so neither button reacts to clicks.
        agreeButton.setOnClickListener(handler == null ? null : handler::onAgreeClick);
        declineButton.setOnClickListener(handler == null ? null : handler::onDeclineClick);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMucGateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_muc_gate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentMucGateBinding(root);
    }
}
