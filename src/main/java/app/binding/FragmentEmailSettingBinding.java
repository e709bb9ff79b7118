/*
 * Declares typed view references for the email setting fragment layout: a container, title and
 * subtitle, an email field, a PIN entry, save and cancel buttons and their layouts. The concrete
 * subclass is created through inflate, which inflates the fragment_email_setting layout through
 * the data binding library and casts the result to this type. The protected constructor only
 * passes the count of observable fields to ViewDataBinding and stores each view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.settings.PINView;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class FragmentEmailSettingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final DsTextView titleText;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final DsTextView subtitleText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText emailEntry;

  @NonNull
  public final PINView pinEntry;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout footerLayout;



  /**
   * _localFieldCount is the number of observable slots the subclass will use, and is passed
   * straight to ViewDataBinding.
   */
  protected FragmentEmailSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, LinearLayout settingsLayout, DsTextView titleText,
      LinearLayout inputLayout, DsTextView subtitleText, Button saveButton, EditText emailEntry,
      PINView pinEntry, Button cancelButton, LinearLayout footerLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.settingsLayout = settingsLayout;
    this.titleText = titleText;
    this.inputLayout = inputLayout;
    this.subtitleText = subtitleText;
    this.saveButton = saveButton;
    this.emailEntry = emailEntry;
    this.pinEntry = pinEntry;
    this.cancelButton = cancelButton;
    this.footerLayout = footerLayout;
  }

  /**
   * Uses the app-wide default binding component, so callers need not supply one.
   */
  @NonNull
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when true the view is added to root, and when false
    // root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if the layout's binding is of another class.
    return (FragmentEmailSettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_email_setting, root, attachToRoot, component);
  }
}
