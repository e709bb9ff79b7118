package com.swkaleidoscope.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.SessionManager;
import standin.PlatformStandIn;

/**
 * Starts the app as a person would under Robolectric: the platform stand-in is started once and
 * saved as the app's environment, then the manifest's launcher activity runs and every activity
 * it starts in turn is created.
 */
public final class AppLauncher {
    private static PlatformStandIn standIn;
    /** The activities of the last launch: ended before the next, as a device ends them. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppLauncher() {
    }

    public static synchronized PlatformStandIn standIn() {
        if (standIn == null) {
            standIn = PlatformStandIn.start();
        }
        return standIn;
    }

    public static Activity launch() throws ClassNotFoundException {
        for (ActivityController<?> controller : started) {
            // What ending them does to their view models (a test host leaves them alive).
            if (controller.get() instanceof androidx.activity.ComponentActivity) {
                ((androidx.activity.ComponentActivity) controller.get()).getViewModelStore().clear();
            }
        }
        started.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The app's process state starts from what this test's device has stored (nothing).
        SessionManager.start(app);
        standIn().pointApp(app);
        // A device answers an empty bundle when no administrator set restrictions; Robolectric's
        // answers null until told.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE)).setApplicationRestrictions(new Bundle());
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            activity = start(next);
        }
        return activity;
    }

    /** Starts the intent's activity and each activity it starts in turn, ended at the next launch: answers the last. */
    public static Activity follow(Intent intent) throws ClassNotFoundException {
        Activity activity = start(intent);
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            activity = start(next);
        }
        return activity;
    }

    /**
     * Starts the app with no session and, as a person would, taps "Sign in" on the public feed
     * it opens: answers the login screen.
     */
    public static Activity signInScreen() throws ClassNotFoundException {
        return tapSignIn(launch());
    }

    /** Taps "Sign in" on the public feed once it shows: answers the login screen it opens. */
    public static Activity tapSignIn(Activity feed) throws ClassNotFoundException {
        if (!waitFor(() -> feed.findViewById(com.swkaleidoscope.R.id.primary_button) != null
                && feed.findViewById(com.swkaleidoscope.R.id.primary_button).isShown())) {
            throw new AssertionError("no public feed with its sign-in button: " + feed);
        }
        feed.findViewById(com.swkaleidoscope.R.id.primary_button).performClick();
        Activity activity = feed;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            activity = start(next);
        }
        // the login screen looks the community up again; a person waits for its page
        Activity login = activity;
        if (!waitFor(() -> login.findViewById(com.swkaleidoscope.R.id.login_progress_layout) == null
                || login.findViewById(com.swkaleidoscope.R.id.login_progress_layout).getVisibility() != View.VISIBLE)) {
            throw new AssertionError("the login screen still looks for the community: " + login);
        }
        return login;
    }

    /** True when the whole view is on screen: shown, none of it cut off by an edge. */
    public static boolean shownWhole(View view) {
        android.graphics.Rect visible = new android.graphics.Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(visible)
                && visible.width() == view.getWidth() && visible.height() == view.getHeight();
    }

    /** What the system does to a screen another one now covers: it is paused and stopped. */
    public static void cover(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, true then; answers from the stand-in arrive
     * on other threads, so this waits for them up to 10 seconds, then answers false.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view as drawn (needs @GraphicsMode(NATIVE) for real pixels). */
    public static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
    public static void capture(Activity activity, File png) throws IOException {
        Bitmap bitmap = drawn(activity.getWindow().getDecorView());
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The visible views, one a line, with their ids and texts. */
    public static String dumpViewTree(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
