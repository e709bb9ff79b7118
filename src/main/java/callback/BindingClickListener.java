package callback;

import android.view.View;

/**
 * A binding's click listener: hands each click, with the id of its source expression, to the
 * binding's handleClick.
 */
public final class BindingClickListener implements View.OnClickListener {
    private final BindingClickHandler handler;
    private final int sourceId;

    public BindingClickListener(BindingClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.handleClick(sourceId, view);
    }

    public interface BindingClickHandler {
        void handleClick(int sourceId, View view);
    }
}
