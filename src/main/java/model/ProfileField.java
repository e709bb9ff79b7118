package model;

import editor.FieldNavigation;
import editor.ProfileFieldValue;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One editable field of the member's profile: its label, the screen that edits it, and its value
 * as edited beside the value last saved.
 */
public abstract class ProfileField implements FieldNavigation, ProfileFieldValue {
    private final long fieldId;
    private final CharSequence label;
    private final Class<?> fragmentClass;
    private boolean missing;

    ProfileField(long fieldId, CharSequence label, Class<?> fragmentClass) {
        this.fieldId = fieldId;
        this.label = label;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public long getFieldId() {
        return fieldId;
    }

    public CharSequence getLabel() {
        return label;
    }

    @Override
    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    /** True after a check found this required field empty, until it gets a value. */
    public boolean isMissing() {
        return missing;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    /** The value differs from the one last saved. */
    public abstract boolean isChanged();

    /** The edited value becomes the saved one. */
    public abstract void markSaved();

    /** A field holding a text (or an id written as text). */
    public static class Text extends ProfileField {
        private String value;
        private String saved;
        private List<String> options;

        public Text(long fieldId, CharSequence label, Class<?> fragmentClass, String value) {
            super(fieldId, label, fragmentClass);
            this.value = value;
            this.saved = value;
        }

        public String value() {
            return value;
        }

        /** The answers to choose from, for a question with set answers; null for free text. */
        public List<String> getOptions() {
            return options;
        }

        public void setOptions(List<String> options) {
            this.options = options;
        }

        public void setValue(String value) {
            this.value = value;
            if (hasValue()) {
                setMissing(false);
            }
        }

        @Override
        public boolean hasValue() {
            return value != null && !value.trim().isEmpty();
        }

        @Override
        public boolean isChanged() {
            return !Objects.equals(value, saved);
        }

        @Override
        public void markSaved() {
            saved = value;
        }
    }

    /** A field holding a set of ids (the member's divisions, a question's targets). */
    public static class Ids extends ProfileField {
        private List<Long> value;
        private List<Long> saved;
        private Map<Long, String> choices;

        public Ids(long fieldId, CharSequence label, Class<?> fragmentClass, List<Long> value) {
            super(fieldId, label, fragmentClass);
            this.value = value;
            this.saved = value;
        }

        public List<Long> value() {
            return value;
        }

        /** The ids to choose from, with their names. */
        public Map<Long, String> getChoices() {
            return choices;
        }

        public void setChoices(Map<Long, String> choices) {
            this.choices = choices;
        }

        public void setValue(List<Long> value) {
            this.value = value;
            if (hasValue()) {
                setMissing(false);
            }
        }

        @Override
        public boolean hasValue() {
            return value != null && !value.isEmpty();
        }

        @Override
        public boolean isChanged() {
            return !Objects.equals(value, saved);
        }

        @Override
        public void markSaved() {
            saved = value;
        }
    }
}
