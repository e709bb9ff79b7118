/*
 * Wraps the inflated find-community login layout, which has a NestedScrollView root, and exposes
 * its buttons, text views and code-or-email input as final fields. inflate always inflates
 * detached, optionally adds the root to the parent, then calls bind. bind looks up each required
 * child by id and either builds the binding or throws, naming the first id it could not find.
 * Unlike the data-binding classes, it has no variables or rebind cycle.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garlevio.dscore.ui.components.DsTextView;
import com.garlevio.dscore.ui.components.IconButton;
import com.garlevio.dscore.ui.components.PrimaryButton;
import com.garlevio.dscore.ui.components.TextButton;
import com.garlevio.dscore.ui.components.TextInput;
import com.swkaleidoscope.R;

public final class FragmentLoginFindCommunityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to NestedScrollView, so binding any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final IconButton backButton;

  @NonNull
  public final PrimaryButton findCommunityButton;

  @NonNull
  public final TextInput codeOrEmailInput;

  @NonNull
  public final DsTextView descriptionView;

  @NonNull
  public final TextButton linkButton;

  @NonNull
  public final DsTextView titleView;

  @NonNull
  public final TextButton scanQrButton;

  @NonNull
  public final DsTextView switchEnvironmentButton;

  private FragmentLoginFindCommunityBinding(@NonNull NestedScrollView rootView,
      @NonNull IconButton backButton, @NonNull PrimaryButton findCommunityButton,
      @NonNull TextInput codeOrEmailInput, @NonNull DsTextView descriptionView,
      @NonNull TextButton linkButton, @NonNull DsTextView titleView,
      @NonNull LoginFooterBinding footer, @NonNull TextButton scanQrButton,
      @NonNull DsTextView switchEnvironmentButton, @NonNull Guideline titleGuideline) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.findCommunityButton = findCommunityButton;
    this.codeOrEmailInput = codeOrEmailInput;
    this.descriptionView = descriptionView;
    this.linkButton = linkButton;
    this.titleView = titleView;
    this.scanQrButton = scanQrButton;
    this.switchEnvironmentButton = switchEnvironmentButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginFindCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the returned view the layout's own root rather than
    // the parent; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_login_find_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginFindCommunityBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after any break it still names the missing view
    // for the error message.
    int id;
    // Each lookup runs in order and breaks out of this block on the first null; reaching the
    // return means every required view was found.
    missingId: {
      id = R.id.login_back;
      IconButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.login_find_community_button;
      PrimaryButton findCommunityButton = ViewBindings.findChildViewById(rootView, id);
      if (findCommunityButton == null) {
        break missingId;
      }

      id = R.id.login_find_community_code_or_email;
      TextInput codeOrEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (codeOrEmailInput == null) {
        break missingId;
      }

      id = R.id.login_find_community_description;
      DsTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.login_find_community_link;
      TextButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.login_find_community_title;
      DsTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.login_footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The footer is an included layout, so its view is bound through LoginFooterBinding.bind.
      LoginFooterBinding binding_footer = LoginFooterBinding.bind(footer);

      id = R.id.login_scan_qr_code;
      TextButton scanQrButton = ViewBindings.findChildViewById(rootView, id);
      if (scanQrButton == null) {
        break missingId;
      }

      id = R.id.login_switch_environment_button;
      DsTextView switchEnvironmentButton = ViewBindings.findChildViewById(rootView, id);
      if (switchEnvironmentButton == null) {
        break missingId;
      }

      id = R.id.login_title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      return new FragmentLoginFindCommunityBinding((NestedScrollView) rootView, backButton,
          findCommunityButton, codeOrEmailInput, descriptionView, linkButton, titleView,
          binding_footer, scanQrButton, switchEnvironmentButton, titleGuideline);
    }
    // getResourceName turns the numeric id into its resource name, so a missing scan button is
    // reported as login_scan_qr_code's full resource name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
