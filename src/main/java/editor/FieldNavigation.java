package editor;

/**
 * A profile field as the edit list opens it: the editor screen that edits it and the field's id.
 */
public interface FieldNavigation {
    Class<?> getFragmentClass();

    long getFieldId();
}
