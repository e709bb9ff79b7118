/*
 * Rows come straight from the view model's fields list, so the item count, binding and taps all
 * index that same list by adapter position. Each row shows the field's label and then either the
 * required-field notice, when the field is marked missing, or the text the listener supplies. Taps
 * hand the field and its position to the listener so it can open the field's editor, and with no
 * listener set, values stay blank and taps do nothing.
 */
package editor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.swkaleidoscope.R;

import model.ProfileField;

/**
 * The profile's editable fields, each with its label and value; a tap opens the field's editor.
 */
public class ProfileEditAdapter extends RecyclerView.Adapter<ProfileEditAdapter.FieldHolder> {
    /**
     * Implemented by the host screen, which opens editors and turns a field's value into display
     * text.
     */
    public interface Listener {
        void openFieldEditor(FieldNavigation profileField, int position);

        String getFieldText(ProfileFieldValue profileField, int position);
    }

    private final ProfileEditViewModel viewModel;
    /**
     * Stays null until setListener is called; the click handler and onBindViewHolder both check
     * for null before using it.
     */
    private Listener listener;

    public ProfileEditAdapter(ProfileEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class FieldHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView value;

        FieldHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.profile_edit_field_label);
            value = itemView.findViewById(R.id.profile_edit_field_value);
            itemView.setOnClickListener(v -> {
                // Gives NO_POSITION while the row is being removed or is not yet laid out, and
                // that case is ignored.
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The field is looked up at tap time rather than captured at bind time, so a
                    // row that has since moved opens the field now at its position.
                    listener.openFieldEditor(viewModel.getFields().get(position), position);
                }
            });
        }
    }

    @NonNull
    @Override
    public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FieldHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_edit_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FieldHolder holder, int position) {
        ProfileField field = viewModel.getFields().get(position);
        holder.label.setText(field.getLabel());
        // The missing mark wins over any value; the view model's validate sets it and the field's
        // setValue clears it.
        if (field.isMissing()) {
            holder.value.setText(R.string.profile_field_required);
        } else {
            // Setting null clears the text a recycled row held before.
            holder.value.setText(listener != null ? listener.getFieldText(field, position) : null);
        }
    }

    @Override
    public int getItemCount() {
        return viewModel.getFields().size();
    }
}
