/*
 * Each getGraph call builds a new AppGraph for the application passed to from, so callers that
 * need one shared graph must keep the result.
 */
package injection;

import android.app.Application;

import graph.AppGraph;

/**
 * Builds the application's {@link AppGraph}.
 */
public final class GraphProvider {
    private final Application app;

    private GraphProvider(Application app) {
        this.app = app;
    }

    public static GraphProvider from(Application app) {
        return new GraphProvider(app);
    }

    public AppGraph getGraph() {
        return new AppGraph(app);
    }
}
