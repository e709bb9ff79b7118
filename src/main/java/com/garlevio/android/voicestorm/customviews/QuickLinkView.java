package com.garlevio.android.voicestorm.customviews;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.binding.QuickLinkItemBinding;

import com.garlevio.android.voicestorm.analytics.CustomLinkClicked;
import com.garlevio.dsapi.v1.type.DsApiCustomLink;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.List;

import tracking.Analytics;

/**
 * A row of the community's quick links; a tap goes to the listener with the link as the view's
 * tag, and openLink opens a link.
 */
public class QuickLinkView extends LinearLayout {
    public interface LinkClickListener {
        void onQuickLinkClick(View view);
    }

    private LinkClickListener linkClickListener;

    public QuickLinkView(Context context) {
        this(context, null);
    }

    public QuickLinkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLinkClickListener(LinkClickListener listener) {
        linkClickListener = listener;
    }

    /** One item per link; none for null. */
    public void setLinks(@Nullable List<DsApiCustomLink> links) {
        removeAllViews();
        if (links == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DsApiCustomLink link : links) {
            QuickLinkItemBinding item = QuickLinkItemBinding.inflate(inflater, this, false);
            item.label.setText(link.name);
            item.getRoot().setTag(link);
            item.getRoot().setOnClickListener(v -> {
                if (linkClickListener != null) {
                    linkClickListener.onQuickLinkClick(v);
                }
            });
            addView(item.getRoot());
        }
    }

    /** Opens the link's address in the app that handles it, and tracks the click at its location. */
    public static void openLink(Context context, DsApiCustomLink link, DsApiEnums.CustomLinkTypeEnum location) {
        if (link == null || TextUtils.isEmpty(link.url)) {
            return;
        }
        Analytics.INSTANCE.track(new CustomLinkClicked(link.id, location, DsApiEnums.UserActivityReasonEnum.Organic, link.url));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app on the device opens this address
        }
    }
}
