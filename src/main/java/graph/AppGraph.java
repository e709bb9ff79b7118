package graph;

import android.app.Application;

/**
 * The application's object graph: what screens and services run their work through.
 */
public class AppGraph {
    private final Application app;

    public AppGraph(Application app) {
        this.app = app;
    }
}
