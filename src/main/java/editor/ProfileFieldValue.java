package editor;

/**
 * A profile field as the edit list shows it: its id and whether it holds a value.
 */
public interface ProfileFieldValue {
    long getFieldId();

    boolean hasValue();
}
