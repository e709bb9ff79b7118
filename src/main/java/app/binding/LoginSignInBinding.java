/*
 * View binding for the sign-in screen, built without the data binding runtime. inflate creates the
 * layout unattached, adds it to the parent if asked, then calls bind. bind looks up each required
 * child by id and fails fast on the first one that is missing. The root must be a
 * NestedScrollView, and the footer is wrapped in its own LoginFooterBinding.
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
import com.garlevio.dscore.ui.components.LogoView;
import com.garlevio.dscore.ui.components.PrimaryButton;
import com.garlevio.dscore.ui.components.TextButton;
import com.garlevio.dscore.ui.components.TextInput;
import com.swkaleidoscope.R;

public final class LoginSignInBinding implements ViewBinding {
  @NonNull
  public final IconButton backButton;
  
  @NonNull
  public final LoginFooterBinding footer;
  
  @NonNull
  public final TextInput signInEmailOrUsername;
  
  @NonNull
  public final TextButton signInForgotPassword;
  
  @NonNull
  public final LogoView signInLogo;
  
  @NonNull
  public final TextButton signInNewAccount;
  
  @NonNull
  public final TextInput signInPassword;
  
  @NonNull
  public final PrimaryButton signInSignInButton;
  
  @NonNull
  public final DsTextView signInTitle;
  
  /**
   * Returned by getRoot. It is the view passed to bind, cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;
  
  /**
   * Parameters are positional, and two pairs share a type (two TextInputs, two TextButtons).
   * Swapping either pair still compiles but wires the email field to the password, or the
   * new-account button to forgot-password.
   */
  private LoginSignInBinding(@NonNull NestedScrollView paramNestedScrollView, @NonNull LoginFooterBinding paramLoginFooterBinding, @NonNull IconButton paramIconButton, @NonNull PrimaryButton paramPrimaryButton, @NonNull TextInput paramTextInput1, @NonNull TextButton paramTextButton1, @NonNull LogoView paramLogoView, @NonNull TextButton paramTextButton2, @NonNull TextInput paramTextInput2, @NonNull DsTextView paramDsTextView, @NonNull Guideline paramGuideline) {
    this.rootView = paramNestedScrollView;
    this.footer = paramLoginFooterBinding;
    this.backButton = paramIconButton;
    this.signInSignInButton = paramPrimaryButton;
    this.signInEmailOrUsername = paramTextInput1;
    this.signInForgotPassword = paramTextButton1;
    this.signInLogo = paramLogoView;
    this.signInNewAccount = paramTextButton2;
    this.signInPassword = paramTextInput2;
    this.signInTitle = paramDsTextView;
  }
  
  @NonNull
  public static LoginSignInBinding bind(@NonNull View paramView) {
    // i holds the id of the view being looked up, for the error message
    int i = R.id.footer;
    // Each lookup sets i first, so when one returns null the nested ifs fall through to the throw
    // with i naming that view. For example, a missing sign-in button leaves i at
    // R.id.login_sign_in_button.
    View view = ViewBindings.findChildViewById(paramView,R.id.footer);
    if (view != null) {
      // The footer include gets its own binding object, built from the view found here.
      LoginFooterBinding loginFooterBinding = LoginFooterBinding.bind(view);
      i = R.id.login_back;
      IconButton iconButton = (IconButton)ViewBindings.findChildViewById(paramView,R.id.login_back);
      if (iconButton != null) {
        i = R.id.login_sign_in_button;
        PrimaryButton primaryButton = (PrimaryButton)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_button);
        if (primaryButton != null) {
          i = R.id.login_sign_in_email_or_username;
          TextInput textInput2 = (TextInput)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_email_or_username);
          if (textInput2 != null) {
            i = R.id.login_sign_in_forgot_password;
            TextButton textButton2 = (TextButton)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_forgot_password);
            if (textButton2 != null) {
              i = R.id.login_sign_in_logo;
              LogoView logoView = (LogoView)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_logo);
              if (logoView != null) {
                i = R.id.login_sign_in_new_account;
                TextButton textButton1 = (TextButton)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_new_account);
                if (textButton1 != null) {
                  i = R.id.login_sign_in_password;
                  TextInput textInput1 = (TextInput)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_password);
                  if (textInput1 != null) {
                    i = R.id.login_sign_in_title;
                    DsTextView dsTextView = (DsTextView)ViewBindings.findChildViewById(paramView,R.id.login_sign_in_title);
                    if (dsTextView != null) {
                      i = R.id.login_title_guideline;
                      // The guideline must exist for bind to succeed, even though no field keeps
                      // it.
                      Guideline guideline = (Guideline)ViewBindings.findChildViewById(paramView,R.id.login_title_guideline);
                      if (guideline != null)
                          return new LoginSignInBinding((NestedScrollView)paramView, loginFooterBinding, iconButton, primaryButton, textInput2, textButton2, logoView, textButton1, textInput1, dsTextView, guideline);
                    } 
                  } 
                } 
              } 
            } 
          } 
        } 
      } 
    } 
    // Reached only when some lookup returned null. getResourceName turns i into the full resource
    // name for the exception message.
    String resourceName = paramView.getResources().getResourceName(i);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
  
  @NonNull
  public static LoginSignInBinding inflate(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, boolean paramBoolean) {
    // Inflates against the parent without attaching, so bind receives the layout's own root. When
    // the boolean is true the root is added to the parent by hand afterwards.
    View view = paramLayoutInflater.inflate(R.layout.fragment_login_sign_in, paramViewGroup, false);
    // A true boolean requires a non-null parent.
    if (paramBoolean)
        paramViewGroup.addView(view); 
    return bind(view);
  }
  
  @NonNull
  public NestedScrollView getRoot() { return this.rootView; }
}
