package com.garlevio.android.voicestorm;

/**
 * The component type that {@link AppComponent.Builder} builds.
 */
public abstract class BaseAppComponent implements AppInitializer {
}
