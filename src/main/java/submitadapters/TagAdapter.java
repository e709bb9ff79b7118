/*
 * Lists the view model's available tags as full-width checkboxes, taking each box's tick from the
 * view model and writing every user toggle back to it, so the view model holds all selection
 * state.
 */
package submitadapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import viewmodel.SubmitTagViewModel;

/**
 * The tags a manager may give the submission, each ticked or not.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.Holder> {
    private final Context context;
    private final SubmitTagViewModel viewModel;

    public TagAdapter(Context context, SubmitTagViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        Holder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(context);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 16 dp of padding in pixels: at density 2.0 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        List<String> tags = viewModel.getAvailableTags();
        String tag = tags.get(position);
        holder.checkBox.setText(tag);
        // A recycled box still carries the listener for its previous tag, and setChecked would
        // fire it and write this tag's state onto that tag. So the listener is removed first and
        // set again afterwards.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(viewModel.isChecked(tag));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> viewModel.setChecked(tag, checked));
    }

    @Override
    public int getItemCount() {
        return viewModel.getAvailableTags().size();
    }
}
