package com.garlevio.android.voicestorm.customviews;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.swkaleidoscope.R;

import util.ViewUtils;

/**
 * The documents attached to a post; opens a downloaded document in an app that shows its type.
 */
public class DocumentsView extends LinearLayout {

    /** Opens a document once DownloadManager has finished downloading it. */
    public static final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = manager.getUriForDownloadedFile(id);
            if (uri != null) {
                openDocument(context, uri, manager.getMimeTypeForDownloadedFile(id));
            }
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
    };

    public DocumentsView(Context context) {
        super(context);
    }

    public DocumentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the document in an app for its type, or says that no app can open it. */
    public static void openDocument(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ViewUtils.showToast(context, context.getString(R.string.document_no_app));
        }
    }
}
