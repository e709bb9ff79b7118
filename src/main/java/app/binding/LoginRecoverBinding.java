/*
 * Holds the views of login_recover: a back button, title and description texts, an email input and
 * a submit button under a NestedScrollView root. inflate inflates the layout and hands it to bind.
 * bind looks up each view by id in a fixed order and builds the binding only if all five are
 * found; otherwise it throws, naming the first missing id. The class keeps no state beyond these
 * final references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.IconButton;
import com.garlevio.dscore.ui.components.PrimaryButton;
import com.garlevio.dscore.ui.components.TextInput;
import com.swkaleidoscope.R;

/**
 * Holds the views of login_recover, the password recovery page. The root is a NestedScrollView.
 */
public final class LoginRecoverBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, the ViewBinding accessor.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final IconButton backButton;

  @NonNull
  public final DsTextView titleText;

  @NonNull
  public final DsTextView descriptionText;

  @NonNull
  public final TextInput emailInput;

  @NonNull
  public final PrimaryButton submitButton;

  private LoginRecoverBinding(@NonNull NestedScrollView rootView, @NonNull IconButton backButton,
      @NonNull DsTextView titleText, @NonNull DsTextView descriptionText,
      @NonNull TextInput emailInput, @NonNull PrimaryButton submitButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.emailInput = emailInput;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRecoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added afterwards, so parent can supply
    // layout params while the view is added only when asked. When attachToParent is true, parent
    // must be non-null for addView to be called.
    View root = inflater.inflate(R.layout.login_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRecoverBinding bind(@NonNull View rootView) {
    // Each step stores its id here before searching, so after a break id names the view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labelled block, past the return, to the error path
    // below.
    missingId: {
      id = R.id.login_back;
      IconButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.login_recover_title;
      DsTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.login_recover_description;
      DsTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.login_recover_email;
      TextInput emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.login_recover_submit;
      PrimaryButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires the given root to be a
      // NestedScrollView.
      return new LoginRecoverBinding((NestedScrollView) rootView, backButton, titleText,
          descriptionText, emailInput, submitButton);
    }
    // getResourceName turns the int id into its resource name for the message. For example, a
    // failure at the third lookup names login_recover_description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
