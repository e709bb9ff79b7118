package com.swkaleidoscope.tools;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the platform stand-in and the app's launcher activity under
 * Robolectric, prints the visible views and texts, and writes target/screenshots/launch.png.
 *   mvn -B -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void run() throws Exception {
        Activity activity = AppLauncher.launch();
        // The first screen is up once the community lookup is done: the public feed shows its posts
        // and sign-in prompt (a build without one: the login screen's progress has gone).
        if (activity instanceof com.garlevio.android.voicestorm.publicfeed.PublicFeedActivity) {
            AppLauncher.waitFor(() -> activity.findViewById(com.swkaleidoscope.R.id.primary_button) != null
                    && activity.findViewById(com.swkaleidoscope.R.id.primary_button).isShown());
        } else {
            AppLauncher.waitFor(() -> activity.findViewById(com.swkaleidoscope.R.id.login_progress_layout) == null
                    || activity.findViewById(com.swkaleidoscope.R.id.login_progress_layout).getVisibility() != android.view.View.VISIBLE);
        }
        System.out.println("Launched " + activity.getClass().getName());
        System.out.print(AppLauncher.dumpViewTree(activity.getWindow().getDecorView()));
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
        AppLauncher.capture(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    public static void main(String[] args) {
        JUnitCore.main(LaunchApp.class.getName());
    }
}
