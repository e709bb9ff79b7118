/*
 * A data binding for the conversation detail layout that holds view references but binds no
 * variables. The constructor looks up the participants text, the loading-more progress bar and the
 * message list. The overrides report no variables, no pending work and no field changes, so
 * executeBindings has nothing to do.
 */
package databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.android.voicestorm.messaging.ConversationMessageListFragment;
import com.swkaleidoscope.R;

/** Binding of fragment_conversation_message_detail: the participants, the messages and the bar's place. */
public class ConversationMessageDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView participantsText;
    @NonNull
    public final ProgressBar loadingMoreView;
    @NonNull
    public final RecyclerView messageList;
    private ConversationMessageListFragment handler;

    public ConversationMessageDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable local fields, which fits onFieldChange tracking none.
        super(bindingComponent, root, 0);
        participantsText = root.findViewById(R.id.conversation_participants_text);
        loadingMoreView = root.findViewById(R.id.conversation_loading_more);
        messageList = root.findViewById(R.id.conversation_message_list);
        // Clears the root's tag before setRootTag stores this binding on it, so the binding can
        // later be found from the root view.
        root.setTag(null);
        setRootTag(root);
    }

    public void setHandler(@Nullable ConversationMessageListFragment handler) {
        this.handler = handler;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells the caller that no variable id is recognised.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports no pending bindings, so executePendingBindings has nothing to run.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
