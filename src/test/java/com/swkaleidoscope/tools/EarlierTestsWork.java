package com.swkaleidoscope.tools;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Each test is a new process on the device: what the app of an earlier test still had running
 * (a platform call answered after that test ended) is let finish, and what it posted to the main
 * thread is dropped before this test's app starts, as a process's end drops it.
 */
public final class EarlierTestsWork implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        long end = System.nanoTime() + 10_000_000_000L;
        while (taskRunning() && System.nanoTime() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowPausedLooper.resetLoopers();
    }

    /**
     * Whether a thread pool's thread, other than this test's, is running a task (a call on its
     * way); one waiting for a task, or waiting inside its task (Glide's reference queue), is not.
     */
    private static boolean taskRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean worker = false;
            boolean waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor")) {
                    worker |= frame.getMethodName().equals("runWorker");
                    waiting |= frame.getMethodName().equals("getTask");
                }
            }
            Thread.State state = thread.getKey().getState();
            if (worker && !waiting && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && thread.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }
}
