/*
 * Holds the views of fragment_manager_broadcast_report and fills some of them. setDetails writes
 * the headline, the message as HTML and the priority icon; setSender writes the sender's display
 * name; setSentDate writes the date. Each of these goes through helpers on
 * ManagerBroadcastReportFragment. The fragment passed to setFragment becomes the pull-to-refresh
 * listener and the target of the stats and documents buttons. The click handlers read the fragment
 * and details fields at click time. inflate builds the instance directly from the inflated
 * SwipeRefreshLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.garlevio.android.voicestorm.broadcast.ManagerBroadcastReportFragment;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.swkaleidoscope.R;

import java.util.Date;

import api.ResponseUtils;

/**
 * Views of fragment_manager_broadcast_report: the broadcast as sent (sender, date, priority,
 * headline, message, attachment, documents) and its counts. The setters bind the details; the
 * stats and documents buttons go to the fragment.
 */
public final class ManagerBroadcastReportBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;
    /**
     * The same object as rootView, exposed publicly as the refresh control.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final View senderLayout;
    @NonNull
    public final ImageView senderAvatar;
    @NonNull
    public final TextView senderName;
    @NonNull
    public final TextView sentDate;
    @NonNull
    public final ImageView priorityIcon;
    @NonNull
    public final TextView headline;
    @NonNull
    public final TextView message;
    @NonNull
    public final BroadcastAttachmentBinding attachment;
    @NonNull
    public final DocumentsView documentsView;
    @NonNull
    public final Button showDocumentsButton;
    @NonNull
    public final LinearLayout countsLayout;
    @NonNull
    public final Button statsButton;

    /**
     * Null until setFragment is called; while it is null, the button handlers do nothing.
     */
    @Nullable
    private ManagerBroadcastReportFragment fragment;
    /**
     * The last value passed to setDetails. The documents button needs it as well as the fragment.
     */
    @Nullable
    private DsApiBroadcastDetails details;

    private ManagerBroadcastReportBinding(@NonNull SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // The root is the refresh layout itself, so swipeRefresh and getRoot return the same
        // object.
        this.swipeRefresh = rootView;
        this.senderLayout = rootView.findViewById(R.id.report_sender_layout);
        this.senderAvatar = rootView.findViewById(R.id.report_sender_avatar);
        this.senderName = rootView.findViewById(R.id.report_sender_name);
        this.sentDate = rootView.findViewById(R.id.report_sent_date);
        this.priorityIcon = rootView.findViewById(R.id.report_priority_icon);
        this.headline = rootView.findViewById(R.id.report_headline);
        this.message = rootView.findViewById(R.id.report_message);
        // The attachment is a nested binding over its own root view inside this layout.
        this.attachment = BroadcastAttachmentBinding.bind(rootView.findViewById(R.id.broadcast_attachment_view_root));
        this.documentsView = rootView.findViewById(R.id.documents_view);
        this.showDocumentsButton = rootView.findViewById(R.id.report_show_documents_button);
        this.countsLayout = rootView.findViewById(R.id.report_counts_layout);
        this.statsButton = rootView.findViewById(R.id.report_stats_button);
        // Both fields are checked when the button is clicked, not when they are set. So
        // setFragment and setDetails may be called in either order, before or after the listener
        // exists.
        showDocumentsButton.setOnClickListener(v -> {
            if (fragment != null && details != null) {
                fragment.showDocuments(details);
            }
        });
        // The stats button needs only the fragment, not the details.
        statsButton.setOnClickListener(v -> {
            if (fragment != null) {
                fragment.openStats();
            }
        });
    }

    public void setFragment(@Nullable ManagerBroadcastReportFragment fragment) {
        this.fragment = fragment;
        // The fragment itself is the refresh listener, so ManagerBroadcastReportFragment has to
        // implement SwipeRefreshLayout.OnRefreshListener. Passing null clears both the fragment
        // and the listener.
        swipeRefresh.setOnRefreshListener(fragment);
    }

    /** The headline, the message (the platform's HTML) and the priority's icon. */
    public void setDetails(@Nullable DsApiBroadcastDetails details) {
        // A null details clears the headline and the message, and passes a null priority to the
        // icon helper.
        this.details = details;
        headline.setText(details == null ? null : ManagerBroadcastReportFragment.formatDisplayText(details.headline));
        ManagerBroadcastReportFragment.setHtmlText(message, details == null ? null : details.customMessage);
        // valueOf turns the priority string into the enum and throws IllegalArgumentException for
        // a name that UserNotificationPriorityEnum lacks. A null details or a null priority passes
        // null instead.
        ManagerBroadcastReportFragment.bindPriorityIcon(priorityIcon, details == null || details.priority == null ? null
                : DsApiEnums.UserNotificationPriorityEnum.valueOf(details.priority));
    }

    public void setSender(@Nullable DsApiUserOverview sender) {
        // The helper receives the view's context and the sender, which may be null.
        senderName.setText(ResponseUtils.getDisplayName(senderName.getContext(), sender));
    }

    public void setSentDate(@Nullable Date date) {
        // The date may be null, and the fragment's helper decides what text that produces.
        sentDate.setText(ManagerBroadcastReportFragment.formatDate(date));
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ManagerBroadcastReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added only when attachToParent is true; in that
        // case parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_manager_broadcast_report, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout's root to be a SwipeRefreshLayout. The constructor then
        // finds every child view and installs the button listeners.
        return new ManagerBroadcastReportBinding((SwipeRefreshLayout) root);
    }
}
