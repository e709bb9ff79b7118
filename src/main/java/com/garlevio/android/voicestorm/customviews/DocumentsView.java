package com.garlevio.android.voicestorm.customviews;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;

import com.swkaleidoscope.R;

import java.io.File;
import java.util.List;

import util.FileUtils;
import util.StringUtils;
import util.ViewUtils;

/**
 * The documents attached to a post; opens a downloaded document in an app that shows its type.
 */
public class DocumentsView extends LinearLayout {

    /** Gets a tapped document, a tap on the view elsewhere, and the view once it shows its documents. */
    public interface DocumentsListener extends View.OnClickListener {
        void onDocumentClick(DocumentsView view, DsApiDocumentInfo documentInfo);

        void onDocumentsRendered(DocumentsView view);
    }

    private DocumentsListener eventListener;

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

    private int maxDocumentsToShow = Integer.MAX_VALUE;

    public DocumentsView(Context context) {
        super(context);
    }

    public DocumentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** At most this many documents are listed. */
    public void setMaxDocumentsToShow(int max) {
        maxDocumentsToShow = max;
    }

    public void setEventListener(DocumentsListener listener) {
        eventListener = listener;
        setOnClickListener(listener);
    }

    /** One row per document, by its file name; a tap goes to the listener. */
    public void setDocuments(List<DsApiDocumentInfo> documents) {
        setOrientation(VERTICAL);
        removeAllViews();
        if (documents != null) {
            int padding = StringUtils.dpToPx(getContext(), 12);
            for (DsApiDocumentInfo document : documents) {
                if (getChildCount() >= maxDocumentsToShow) {
                    break;
                }
                TextView row = new TextView(getContext());
                row.setText(document.fileName);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setPadding(padding, padding, padding, padding);
                row.setCompoundDrawablePadding(padding);
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_document, 0, 0, 0);
                row.setTag(document);
                row.setOnClickListener(v -> {
                    if (eventListener != null) {
                        eventListener.onDocumentClick(this, document);
                    }
                });
                addView(row);
            }
        }
        if (eventListener != null) {
            eventListener.onDocumentsRendered(this);
        }
    }

    /**
     * Opens the document when an earlier download left it in the Downloads folder; false when it
     * is not there (it is to be downloaded).
     */
    public static boolean openIfDownloaded(Context context, DsApiDocumentInfo document) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), document.fileName);
        if (!file.exists()) {
            return false;
        }
        openDocument(context, FileProvider.getUriForFile(context, FileUtils.getFileProviderAuthority(), file), document.mimeType);
        return true;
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
