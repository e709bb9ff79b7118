/*
 * Inflates the login screen and looks up its content, progress-overlay parts and footer once, in
 * the constructor, so callers reach them as fields. The footer is an included layout wrapped by
 * its own binding class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.MultiDotLoadingView;
import com.swkaleidoscope.R;

/**
 * Holds the views of activity_login: the page content with its footer, and the progress overlay.
 */
public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View loginContent;
    @NonNull
    public final View progressLayout;
    @NonNull
    public final MultiDotLoadingView progressAnimation;
    @NonNull
    public final DsTextView progressText;
    @NonNull
    public final LoginFooterBinding includeLoginFooter;

    private ActivityLoginBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Each of these ids must exist in activity_login, because findViewById answers null for a
        // missing one.
        this.loginContent = rootView.findViewById(R.id.login_content);
        this.progressLayout = rootView.findViewById(R.id.login_progress_layout);
        this.progressAnimation = rootView.findViewById(R.id.login_progress_animation);
        this.progressText = rootView.findViewById(R.id.login_progress_text);
        // The footer's root is found by the include's id and passed to LoginFooterBinding.bind,
        // which wraps the footer's own views.
        this.includeLoginFooter = LoginFooterBinding.bind(rootView.findViewById(R.id.login_footer));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout's root must be a FrameLayout, or the cast throws; it is inflated without a
        // parent, so the caller sets it as the content view.
        return new ActivityLoginBinding((FrameLayout) inflater.inflate(R.layout.activity_login, null, false));
    }
}
