/*
 * Holds typed references to the views of a report statistics layout: a progress bar, a
 * RecyclerView and two text views. Its static inflate methods hand the layout to the data binding
 * library, which builds a concrete binding and returns it as this abstract type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class BroadcastReportStatsBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView firstText;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final DsTextView secondText;

    /**
     * The constructor takes its arguments in a different order from the field declarations, so
     * match them by name when changing the signature.
     */
    protected BroadcastReportStatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView, ProgressBar progressBar, DsTextView firstText,
            DsTextView secondText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static BroadcastReportStatsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the library's static default binding component, so any adapters registered on
        // that component apply to this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BroadcastReportStatsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The deprecated overload lets a caller supply its own binding component in place of the
        // default.
        return ViewDataBinding.<BroadcastReportStatsBinding>inflateInternal(inflater, R.layout.fragment_manager_broadcast_report_stats, root, attachToRoot, component);
    }
}
