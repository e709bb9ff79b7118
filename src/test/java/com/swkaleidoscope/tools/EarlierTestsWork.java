package com.swkaleidoscope.tools;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Each test is a new process on the device: what the app of an earlier test still had running
 * (a platform call answered after that test ended) and posted to the main thread is dropped
 * before this test's app starts, as a process's end drops it.
 */
public final class EarlierTestsWork implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowPausedLooper.resetLoopers();
    }
}
