package callback;

import android.widget.CompoundButton;

/**
 * A binding's checked-change listener: hands each change, with the id of its source expression,
 * to the binding's callback.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final OnCheckedChangeCallback callback;
    private final int sourceId;

    public CheckedChangeListener(OnCheckedChangeCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        callback._internalCallbackOnCheckedChanged(sourceId, button, checked);
    }

    public interface OnCheckedChangeCallback {
        void _internalCallbackOnCheckedChanged(int sourceId, CompoundButton button, boolean checked);
    }
}
