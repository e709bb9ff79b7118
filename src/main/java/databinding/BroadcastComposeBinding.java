/*
 * View binding for the broadcast compose layout. inflate() inflates the layout without attaching
 * it and adds it to the parent only when asked. The private constructor then looks up each held
 * view by id once and keeps it in a final field. setFragment wires the click and check listeners
 * to the compose fragment's handlers, and calling it with null removes them. The views that only
 * need a listener (attach_image, attach_post, remove_attachment, sender) are looked up while
 * wiring rather than held as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.broadcast.BroadcastComposeFragment;
import com.swkaleidoscope.R;

/**
 * Views of fragment_broadcast_compose: the reach summary, headline and body, the attachment
 * section, and the options row (priority, sender, acknowledgement). setFragment hands the clicks
 * to the compose screen.
 */
public final class BroadcastComposeBinding implements ViewBinding {
    /**
     * The inflated layout's top view, which getRoot returns and through which setFragment finds
     * the views it does not hold.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView summaryText;
    @NonNull
    public final EditText headline;
    @NonNull
    public final EditText body;
    @NonNull
    public final ViewGroup attachmentSection;
    @NonNull
    public final android.widget.LinearLayout attachButtons;
    @NonNull
    public final RelativeLayout attachmentPreview;
    @NonNull
    public final TextView attachmentLabel;
    @NonNull
    public final View optionsRow;
    @NonNull
    public final TextView priority;
    @NonNull
    public final CheckBox requireAckCheckBox;

    private BroadcastComposeBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id the layout lacks, so each @NonNull field depends on
        // fragment_broadcast_compose containing that id.
        this.summaryText = rootView.findViewById(R.id.summary_text);
        this.headline = rootView.findViewById(R.id.headline);
        this.body = rootView.findViewById(R.id.body);
        this.attachmentSection = rootView.findViewById(R.id.attachment_section);
        this.attachButtons = rootView.findViewById(R.id.attach_buttons);
        this.attachmentPreview = rootView.findViewById(R.id.attachment_preview);
        this.attachmentLabel = rootView.findViewById(R.id.attachment_label);
        this.optionsRow = rootView.findViewById(R.id.options_row);
        this.priority = rootView.findViewById(R.id.priority);
        this.requireAckCheckBox = rootView.findViewById(R.id.require_ack_check_box);
    }

    /**
     * Passing null clears every listener set here, so none of these views keeps a reference to the
     * fragment afterwards.
     */
    public void setFragment(@Nullable BroadcastComposeFragment fragment) {
        summaryText.setOnClickListener(fragment == null ? null : fragment::onClickRecipients);
        // attach_image and attach_post share onAttachClick, which receives the clicked view as its
        // argument.
        rootView.findViewById(R.id.attach_image).setOnClickListener(fragment == null ? null : fragment::onAttachClick);
        rootView.findViewById(R.id.attach_post).setOnClickListener(fragment == null ? null : fragment::onAttachClick);
        rootView.findViewById(R.id.remove_attachment).setOnClickListener(fragment == null ? null : fragment::onRemoveAttachment);
        priority.setOnClickListener(fragment == null ? null : fragment::onPriorityClick);
        rootView.findViewById(R.id.sender).setOnClickListener(fragment == null ? null : fragment::onSenderClick);
        // The handler receives the checkbox and its new checked state on each change, whether the
        // user or the code changed it.
        requireAckCheckBox.setOnCheckedChangeListener(fragment == null ? null : fragment::onCheckChangedRequireAck);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BroadcastComposeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false, so the parent only supplies layout params; the view
        // is added by hand below.
        View root = inflater.inflate(R.layout.fragment_broadcast_compose, parent, false);
        // Passing true here requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return new BroadcastComposeBinding(root);
    }
}
