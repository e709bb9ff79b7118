package api;

/**
 * Names the class that is using the API layer, for log tags: the first frame of the current
 * stack outside the logging classes.
 */
public class ClassProvider {
    public String callerName() {
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            String cls = frame.getClassName();
            if (cls.startsWith("api.") || cls.startsWith("com.garlevio.dsapi.v1.")
                    || cls.startsWith("kotlin.")) {
                continue;
            }
            String simple = cls.substring(cls.lastIndexOf('.') + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        return "DsApi";
    }
}
