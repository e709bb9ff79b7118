/*
 * Hosts a WebView's fullscreen custom view in its own activity. start stores the view and the
 * WebView in static weak references and launches the activity, and onCreate moves the pending view
 * into its root, applies the requested screen orientation and starts an OrientationHelper. Pause
 * and resume are passed on to the WebView, onDestroy clears the static references, and turning the
 * device away from the requested orientation, once it had been reached, simulates a back press.
 * closeFullscreen finishes whichever instance is running.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.garlevio.android.voicestorm.OrientationHelper;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.swkaleidoscope.R;

import java.lang.ref.WeakReference;

public class FullscreenWebViewActivity extends HelperActivity
  implements OrientationHelper.OrientationListener
{
  /**
   * Static weak references carry the views from start to onCreate without keeping them alive on
   * their own.
   */
  public static WeakReference<View> pendingView;
  public static WeakReference<WebView> webView;

  public static String EXTRA_SCREEN_ORIENTATION = "BUNDLE_SCREEN_ORIENTATION";

  OrientationHelper orientationLock;
  boolean orientationReached;
  boolean pausedByActivity;
  int requestedOrientation;

  public static void start(Context context, @NonNull WebView webview,
                           @NonNull View customView, int screenOrientation)
  {
    // startActivity returns before onCreate runs, so the references assigned just after it are
    // already set when the new activity reads them.
    context.startActivity(
            new Intent(context, FullscreenWebViewActivity.class).
                    putExtra(EXTRA_SCREEN_ORIENTATION, screenOrientation));

    pendingView = new WeakReference<>(customView);
    FullscreenWebViewActivity.webView = new WeakReference<>(webview);
  }

  public static void closeFullscreen()
  {
    FullscreenWebViewActivity activity = (FullscreenWebViewActivity) findActivity(FullscreenWebViewActivity.class);
    if (activity != null)
      activity.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The window flags are set before super.onCreate and setContentView, so the screen opens
    // fullscreen and stays on.
    Window win = getWindow();
    WindowManager.LayoutParams winParams = win.getAttributes();
    winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.full_screen_web_view);
    // The activity closes when start was never called or the referenced view has already been
    // collected.
    if (pendingView == null || pendingView.get() == null)
    {
      finish();
      return;
    }
    ViewGroup root = findViewById(R.id.full_screen_web_view_root);
    root.addView(pendingView.get(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // A missing extra gives -1, which leaves the orientation unspecified and makes
    // onOrientationChanged do nothing.
    requestedOrientation = (getIntent().getIntExtra(EXTRA_SCREEN_ORIENTATION, -1));
    setRequestedOrientation(requestedOrientation);
    orientationLock = new OrientationHelper(getThemedContext(), this);
    orientationLock.enable();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (orientationLock != null)
      orientationLock.disable();
    // Clearing both references keeps a later launch from reusing views from this session.
    pendingView = null;
    webView = null;
  }

  @Override
  protected int getTitleResource()
  {
    return 0;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // The WebView is paused only when the activity is not finishing, and the flag makes onResume
    // resume it only after such a pause.
    if (!isFinishing())
    {
      webView.get().onPause();
      pausedByActivity = true;
    }
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (pausedByActivity)
    {
      webView.get().onResume();
      pausedByActivity = false;
    }
  }

  @Override
  public void onOrientationChanged(int orientation)
  {
    // With a landscape request, portrait readings are ignored until landscape is first reported,
    // which sets orientationReached; a later portrait reading then sends back down and up and
    // disables the helper, so the exit fires only once.
    if (requestedOrientation != -1)
    {
      // Once the requested orientation was reached, leaving it again exits fullscreen via a back key press
      if (orientation != OrientationHelper.toActivityOrientation(requestedOrientation) && orientationReached)
      {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        orientationLock.disable();
      }
      else if (orientation == OrientationHelper.toActivityOrientation(requestedOrientation))
      {
        orientationReached = true;
      }
    }
  }

}
