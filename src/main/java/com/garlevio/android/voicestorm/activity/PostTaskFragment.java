/*
 * Runs post actions from a retained fragment with no UI: it loads posts into PostRepository,
 * shares posts by email or the system share sheet (with an optional downloaded image and a
 * shortened link), adds and removes bookmarks, downloads documents and handles the per-post
 * bottom-sheet menu. Public entry points mostly defer their work through runWhenAttached, and
 * network calls run as ApiTask jobs on the app component. Link shares run through shareLink, then
 * shortenAndShare, then sharePostText, and image shares run ShareImagesTask, whose result reaches
 * onPathsToImageUri by method name through callbackFor. Below Android Q, storage permission is
 * requested first; the pending post or document is kept in a field and the action is replayed from
 * onRequestPermissionsResult.
 */
package com.garlevio.android.voicestorm.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiDocument;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPosts;
import com.garlevio.dsapi.v1.type.DsApiShortenUrl;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.swkaleidoscope.R;

import util.BitmapUtils;
import util.ErrorMessages;
import util.FileUtils;
import util.IntentFactory;
import util.ViewUtils;

import api.ApiClient;
import api.AppSession;
import api.BroadcastAccess;
import api.ResponseUtils;

import api.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class PostTaskFragment extends TaskFragment {
    private final static String TAG = PostTaskFragment.class.getSimpleName();
    /**
     * getOrAddInstance registers and looks up the single instance under this tag, and the
     * share-capping dialog is also shown under it.
     */
    public static final String FRAGMENT_TAG = PostTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * The three request codes are multiples of 3, so onRequestPermissionsResult can filter them
     * with a remainder check against PERMISSION_REQ_MASK before matching each one; a new code must
     * also be a multiple of 3 to pass that check.
     */
    private static final int PERMISSION_REQ_FOR_SHARE_WRITE_STORAGE = 3;
    private static final int PERMISSION_REQ_FOR_SHARE_EMAIL_ONLY = 6;
    private static final int PERMISSION_REQ_FOR_DOWNLOADING_FILE = 9;
    private static final int PERMISSION_REQ_MASK = 3; // to check (& ensure) we are at one of the options above
    /**
     * Holds the post waiting for a storage-permission answer. It is set just before
     * requestPermissions in sharePostByEmail and sharePostImage and read back in
     * onRequestPermissionsResult; only one is held, so a second request before the answer replaces
     * the first.
     */
    DsApiPost pendingPost;
    /**
     * Holds the document waiting for a storage-permission answer in saveDocument, replayed through
     * downloadDocument once the permission is granted.
     */
    DsApiDocumentInfo pendingDocumentInfo;

    /**
     * Adds a categories item (id 0) only when the post has categories, then the items from
     * addPostMenuItems; the id of the chosen item is handled in onBottomSheetBuild.
     */
    private void showPostMenu(final DsApiPost post) {
        BottomSheetFragment.Builder b = BottomSheetFragment.builder();

        if (post.categories != null && !post.categories.isEmpty()) {
            b.addItem(R.string.dialog_title_view_categories, 0);
        }
        // add list items as appropriate
        addPostMenuItems(b, post);

        // register this callback
        FragmentCallback callback = callbackFor("onBottomSheetBuild");
        b.setCallback(callback);

        // show it
        b.show(getFragmentManager());
    }

    private void shareDownloadedFile(File file, String mimeType) {
        // Wraps the local file in a FileProvider content URI under the app's provider authority,
        // so the viewer gets a content URI rather than a file path.
        Uri uri = FileProvider.getUriForFile(getContext(), FileUtils.getFileProviderAuthority(), file);
        DocumentsView.openDocument(getContext(), uri, mimeType);
    }

    @RequiresPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    private void shareImages(@NonNull final DsApiPost post, final int shareMode) {
        // The string names onPathsToImageUri. withArgs fills its title, post and shareMode parameters,
        // and the task result becomes imageUris. Expects post.images to contain an
        // imageSizePostLocal entry.
        new ShareImagesTask(getActivity(),
                callbackFor("onPathsToImageUri").withArguments("", "", shareMode)).execute
                (post.images.get("imageSizePostLocal").url);

    }

    private void postPostMenu(@NonNull DsApiPost post, @Nullable View v) {
        runWhenAttached(() -> showPostMenu(post));

    }


    /**
     * Rejects null (NullPointerException) and empty (IllegalArgumentException) ids before any
     * request is queued, so a bad id fails on the caller's thread rather than inside the
     * background task.
     */
    private static void checkPostId(String postId) {
        Objects.requireNonNull(postId, "PostTaskFragment: loadPosts: postId can't be null");
        if (postId.isEmpty())
            throw new IllegalArgumentException("PostTaskFragment: loadPosts: postId can't be empty");
    }

    /**
     * Checks the ids in order and stops at the first bad one; an empty list passes, and a null
     * list throws NullPointerException from the loop.
     */
    private static void checkPostIds(List<String> postIds) {
        for (String postId : postIds) {
            checkPostId(postId);
        }
    }

    /**
     * Picks a uniformly random entry from suggestedShareTextList when it has any; otherwise
     * suggestedShareText if non-empty; otherwise description, which may itself be empty. For
     * example, a list of three texts gives nextInt(3), an index from 0 to 2.
     */
    private String pickShareText(DsApiPost post) {
        String shareText;
        if (post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty()) {
            Random random = new Random();
            int randomInt = random.nextInt(post.suggestedShareTextList.size());
            shareText = post.suggestedShareTextList.get(randomInt);
        } else {
            if (!TextUtils.isEmpty(post.suggestedShareText))
                shareText = post.suggestedShareText;
            else
                shareText = post.description;
        }
        return shareText;
    }

    /**
     * Returns the fragment already registered under FRAGMENT_TAG or adds a new one.
     * setRetainInstance keeps the same instance, and its pending fields, across activity
     * recreation. commit() is asynchronous, so a newly added fragment is not yet attached when
     * this returns.
     */
    public static PostTaskFragment getOrAddInstance(FragmentManager fragmentManager) {
        PostTaskFragment frag = (PostTaskFragment)
                fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (frag == null) {
            frag = new PostTaskFragment();
            frag.setRetainInstance(true);
            fragmentManager.beginTransaction().add(frag, FRAGMENT_TAG).commit();
        }
        return frag;
    }

    /**
     * True only when the launching intent has extras holding a non-null string under the post-id
     * key; a missing intent or missing extras gives false.
     */
    public static boolean hasPostIdExtra(Activity activity) {
        Intent intent = activity.getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (null != extras) {
                return null != extras.getString("com.garlevio.android.voicestorm.PostId");
            } else return false;
        } else return false;
    }

    private void saveDocument(DsApiDocumentInfo documentInfo) {
        // The server-supplied file name decides the target in the public Downloads folder; if a
        // file of that name already exists, it is opened at once instead of being downloaded
        // again.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), documentInfo.fileName);
        if (file.exists()) {
            shareDownloadedFile(file, documentInfo.mimeType);

        } else if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT &&
                ContextCompat.checkSelfPermission(VoiceStormApp.getInstance(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingDocumentInfo = documentInfo;
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                    PERMISSION_REQ_FOR_DOWNLOADING_FILE);
        } else {
            ViewUtils.showToast(getContext(), getString(R.string.document_downloaded));
            // Works in two steps: the API request returns the document's download URL, then
            // DownloadManager fetches it into Downloads under the same file name and shows a
            // notification.
            VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiDocument>() {
                @Override
                public DsApiResponse<DsApiDocument> request() {
                    return ApiClient.getDocument(documentInfo.id, DsApiEnums.UserActivitySourceEnum.Android.toString());
                }

                @Override
                protected void onFailure() {
                    showError(true, null, null, response.error);
                }

                @Override
                protected void onSuccess() {

                    // The result can arrive after the activity is gone; in that case nothing is
                    // registered or enqueued.
                    if (getActivity() != null) {
                        // The receiver for ACTION_DOWNLOAD_COMPLETE is registered before the
                        // request is enqueued, so the completion broadcast comes after
                        // registration.
                        getActivity().registerReceiver(DocumentsView.downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                        // download file
                        DownloadManager downloadmanager = (DownloadManager) getActivity().
                                getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(response.result.url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);

                        request.allowScanningByMediaScanner();
                        request.setMimeType(documentInfo.mimeType);
                        request.setTitle(documentInfo.fileName);
                        request.setVisibleInDownloadsUi(true);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

                        request.setDestinationInExternalPublicDir(Environment.
                                DIRECTORY_DOWNLOADS, documentInfo.fileName);
                        downloadmanager.enqueue(request);
                    }
                }
            });
        }
    }

    /**
     * Fetches all ids in one request. On success the posts are cached in PostRepository before the
     * callback runs, so the callback can read them by id; on failure the callback gets the error.
     * Both paths pass the original id list, not the posts.
     */
    private void fetchPosts(final List postIds, final Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPosts>() {
            @Override
            public DsApiResponse<DsApiPosts> request() {
                DsApiResponse<DsApiPosts> r = ApiClient.getPosts(postIds,
                        465, null);
                ResponseUtils.logResponse(TAG, "getPosts", r);
                return r;
            }

            private void deliverPostsOnError
                    (Callback callback,
                     List postIds) {
                callback.invoke
                        (getActivity(
                        ), getError(
                        ), postIds
                        );
            }

            @Override
            protected void onFailure
                    () {
                // Delivery waits on runWhenAttached, because the callback is given getActivity().
                runWhenAttached(() -> deliverPostsOnError(callback, postIds));
            }

            private void deliverPosts
                    (Callback callback,
                     List postIds) {
                callback.invoke
                        (getActivity(
                        ), getError(
                        ), postIds
                        );
            }

            @Override
            protected void onSuccess
                    () {
                PostRepository.cachePosts(response.result.posts);
                runWhenAttached(() -> deliverPosts(callback, postIds));
            }
        });
    }

    /**
     * Called through runWhenAttached from the report flow, because it reads getActivity().
     */
    private void startShareIntent(Intent email) {
        getActivity().startActivity(email);
    }

    /**
     * Image-only posts fetch the image with shareMode Intent.FLAG_GRANT_READ_URI_PERMISSION, whose
     * value is 1, so onPathsToImageUri takes its email branch. Other posts go to shareLink with
     * the same value 1 and an Email short-URL type, so sharePostText takes its email branch. Below
     * Q, permission comes first, and sharePost replays this method after a grant.
     */
    private void sharePostByEmail(DsApiPost post) {
        if (post.shareImagesOnly) {
            // check permission
            if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT &&
                    ContextCompat.checkSelfPermission(requireContext(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingPost = post;
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQ_FOR_SHARE_EMAIL_ONLY);
            } else {
                shareImages(post, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            shareLink(post.postId, post.title, pickShareText(post),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION, DsApiEnums.ShortUrlTypeEnum.Email);
        }
    }

    /**
     * Has three paths. With no local image, the post goes to a text-only share. With a local image
     * below Q and no storage permission, the permission is requested and shareToShareSheet replays
     * this method. Otherwise it uses mode 3 with the image, and image-only posts skip link
     * shortening.
     */
    private void sharePostImage(DsApiPost post) {
        if (null != post.images && post.images.get("imageSizePostLocal") != null) {
            // check permission
            if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT &&
                    ContextCompat.checkSelfPermission(requireContext(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingPost = post;
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQ_FOR_SHARE_WRITE_STORAGE);
            } else {
                if (post.shareImagesOnly) {
                    // A shareMode value of 3 reaches the default branch in onPathsToImageUri: the text
                    // share carrying the image intent.
                    shareImages(post, 3);
                } else {
                    shareLink(post.postId, post.title, pickShareText(post), 3,
                            DsApiEnums.ShortUrlTypeEnum.ShareSheet);
                }
            }
        } else {
            // With no local image, shareMode 2 picks the plain native text share in sharePostText.
            shareLink(post.postId, post.title, pickShareText(post), 2, DsApiEnums.ShortUrlTypeEnum.ShareSheet);
        }
    }

    /**
     * Asks the server for a short URL, then on the main thread dismisses the progress dialog and
     * shares. The one-element array lets shareLink and this task hold the same dialog reference
     * across lambdas.
     */
    private void shortenAndShare(DsApiEnums.ShortUrlTypeEnum shortUrlType, String postid,
                                 String title, @NonNull GenericDialogFragment[] dialogFragments,
                                 int shareMode, String post) {

        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiShortenUrl>() {

            private void handleShortUrlResultOnUi(GenericDialogFragment[] dialogFragments, String postid, int shareMode, String title, String post, DsApiEnums.ShortUrlTypeEnum shortUrlType) {
                runWhenAttached(() -> handleShortUrlResult(dialogFragments, postid, shareMode, title, post, shortUrlType));
            }

            private void handleShortUrlResult(GenericDialogFragment[] dialogFragments, String postid, int shareMode, String title, String post, DsApiEnums.ShortUrlTypeEnum shortUrlType) {
                // Handle results
                try {
                    // The stored dialog is replaced by whatever is currently registered under the
                    // dialog tag, and only that one is dismissed; if none is found, nothing is
                    // dismissed.
                    dialogFragments[0] = (GenericDialogFragment) getFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
                    if (null != dialogFragments[0]) {
                        dialogFragments[0].dismiss();
                    }

                    try {

                        // An email URL, when present, takes precedence and is shared without title
                        // or text; otherwise the short URL is appended to the post text. If
                        // response.result is null, the dereference throws NullPointerException and
                        // control moves to the error handling below.
                        if (!TextUtils.isEmpty(response.result.emailUrl)) {
                            sharePostText(postid, null, null, response.result.emailUrl, shareMode);
                        } else {
                            sharePostText(postid, title, post, response.result.shortUrl, shareMode);
                        }
                    } catch (NullPointerException e) {
                        ResponseUtils.logResponse(TAG, "shortenPostUrl", response);
                        // A share-capping error shows a dialog naming the short-URL type, but only
                        // when capping is enabled in the session; any other error goes to
                        // showError with a default message.
                        if (ErrorMessages.isSharingCapped(response.error) && AppSession.getInstance().isShareCappingEnabled()) {
                            String emCappingTitle = getString(R.string.share_capping_title);
                            String emCappingMessage = getString(R.string.em_sharing_capped1, shortUrlType.name());
                            String emCappingButton = getString(R.string.label_back_to_share);

                            AppCompatActivity activity = (AppCompatActivity) getActivity();
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            GenericDialogFragment.newInstance(null, emCappingTitle, emCappingMessage).
                                    setPositiveButton(emCappingButton).show(fragmentManager, FRAGMENT_TAG);
                        } else {
                            String genericErrorPostText = getString(R.string.post_menu_getting_shorten_url_error_default);
                            showError(true, genericErrorPostText, null, response.error);

                        }
                    }
                } catch (Exception e) {
                    // Any other exception is printed and swallowed, so no share starts and no
                    // error is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public DsApiResponse<DsApiShortenUrl> request() {
                // A null type falls back to Email. The two booleans, both derived from the same
                // type, tell the server whether the URL is for email or for cut-and-paste, and the
                // share text is sent with the request.
                DsApiEnums.ShortUrlTypeEnum t = shortUrlType;
                if (t == null) t = DsApiEnums.ShortUrlTypeEnum.Email;
                return ApiClient.shortenUrl(postid,
                        DsApiEnums.UserActivitySourceEnum.Android, DsApiEnums.UserActivityReasonEnum.Organic,
                        null, t == DsApiEnums.ShortUrlTypeEnum.Email,
                        t == DsApiEnums.ShortUrlTypeEnum.CutAndPaste, t,
                        Collections.emptyList(), post, null);
            }

            @Override
            protected void onFinished(boolean e) {
                // success and failure are both handled here
                ApiTask.mainThreadHandler.post(() -> handleShortUrlResultOnUi(dialogFragments, postid, shareMode, title, post, shortUrlType));
            }

            @Override
            protected void onFailure() {
                // Handled in onFinished
            }

            @Override
            protected void onSuccess() {
                // Handled in onFinished
            }
        });
    }

    /**
     * Validates the single id, then wraps it in a list so it follows the same path as loadPosts.
     */
    public void loadPost(String postId, Callback callback) {
        checkPostId(postId);
        final List<String> postIds = new ArrayList<>(1);
        postIds.add(postId);
        loadPosts(postIds, callback);
    }

    public void loadPosts(List<String> postIds, @NonNull Callback callback) {
        // Validation throws at once on the caller's thread; only the fetch is deferred through
        // runWhenAttached.
        checkPostIds(postIds);
        runWhenAttached(() -> fetchPosts(postIds, callback));
    }

    public void sharePost(DsApiPost post) {
        runWhenAttached(() -> sharePostByEmail(post));
    }

    protected void sharePostText(String postId, String title, String post, String shortUrl, int shareMode) {
        // Puts the short URL on its own line: the text "Read this" with short URL S becomes "Read
        // this\nS". A null or empty URL leaves the text unchanged.
        if (!TextUtils.isEmpty(shortUrl)) {
            post += ("\n" + shortUrl);
        }
        // The shareMode values mean 1 = email, 2 = native text share, and anything else = fetch the
        // image and share it with text, which always passes 3 on.
        switch (shareMode) {
            case 1: //Email
                // The email intent carries only the short URL; title and text are not passed here.
                startActivity(Intent.createChooser(IntentFactory.createEmailUrlIntent(getContext(),
                        shortUrl), getString(R.string.dialog_title_share)));
                break;
            case 2: //Native share
                startActivity(IntentFactory.createChooser(IntentFactory.createShareIntent(getActivity(), title, post,
                        false, AppSession.getInstance().getSettings().enableNativeMobileSharing),
                        getString(R.string.dialog_title_share)));
                break;
            default:
                // Needs the post to be cached in PostRepository; if it is not, nothing is shared
                // and no error is shown.
                DsApiPost p = PostRepository.getPost(postId);
                if (p == null) {
                    return;
                }
                // The title and the text with its URL are bound as callback arguments, so the
                // image share carries them.
                new ShareImagesTask(getActivity(),
                        callbackFor("onPathsToImageUri").withArguments(title, post, 3)).execute
                        (p.images.get("imageSizePostLocal").url);
        }
    }


    public void shareToShareSheet(DsApiPost post) {
        // A null post is logged and dropped; otherwise the share flow waits on runWhenAttached.
        if (post == null) {
            Log.i(TAG, "post is null");
        } else {
            runWhenAttached(() -> sharePostImage(post));
        }
    }

    /**
     * Adds a post bookmark for bookmarkId in the target application, recorded as organic Android
     * activity. The callback is optional; success and failure both invoke it with the activity and
     * getError(), so callers tell them apart by the error value.
     */
    public void setBookmark(final Callback callback, final long bookmarkId,
                            final String targetApplicationId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>() {
            private void deliverSuccessOnError(Callback callback) {
                callback.invoke(getActivity(), getError());
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), getError());
            }

            @Override
            public DsApiResponse<DsApiSuccess> request() {
                DsApiEnums.BookmarkTypeEnum type = DsApiEnums.BookmarkTypeEnum.Post;
                DsApiEnums.UserActivitySourceEnum src = DsApiEnums.UserActivitySourceEnum.Android;
                DsApiEnums.UserActivityReasonEnum reason = DsApiEnums.UserActivityReasonEnum.Organic;
                return ApiClient.addBookmark(bookmarkId, type, targetApplicationId,
                        src, reason, null);
            }

            @Override
            protected void onFailure() {
                if (null != callback) {
                    runWhenAttached(() -> deliverSuccessOnError(callback));
                }
            }

            @Override
            protected void onSuccess() {
                if (null != callback) {
                    runWhenAttached(() -> deliverSuccess(callback));

                }
            }
        });
    }

    protected void shareLink(String postId, String title, String post, int shareMode, DsApiEnums.ShortUrlTypeEnum type) {
        // The post must already be cached in PostRepository, because p is dereferenced without a
        // check. Non-sharable posts skip the server request and the progress dialog and are shared
        // without a URL.
        DsApiPost p = PostRepository.getPost(postId);
        if (!p.sharable) {
            // For a post that isn't sharable, don't create a short URL
            // - don't show the dialog
            // - just share it
            sharePostText(postId, title, post, null, shareMode);
            return;

        }
        final GenericDialogFragment[] dialogFragments = new GenericDialogFragment[1];
        // The progress dialog is shown before the request and dismissed in handleShortUrlResult
        // once the result arrives.
        dialogFragments[0] = GenericDialogFragment.showProgressDialog(getActivity(), null, true);
        runWhenAttached(() -> shortenAndShare(type, postId, title, dialogFragments, shareMode, post));
    }

    public void openPostMenu(@NonNull DsApiPost post) {
        // Flushes queued fragment transactions, such as the add in getOrAddInstance, before the
        // menu is scheduled.
        getFragmentManager().executePendingTransactions();
        postPostMenu(post, null);
    }

    /**
     * The ids 2, 4 and 7 are the menuType values handled in onBottomSheetBuild, alongside 0 added
     * in showPostMenu; a new item needs a matching case there.
     */
    public void addPostMenuItems(BottomSheetFragment.Builder builder, DsApiPost post) {

        if (BroadcastAccess.getInstance().canBroadcast()) {
            builder.addItem(R.string.post_menu_broadcast, 2);
        }

        // Forwarding is offered only for non-survey posts, and only when member-to-member messages
        // are enabled in the settings.
        if (post.getPostType() != DsApiEnums.ArticleTypeEnum.Survey
                && AppSession.getInstance().getSettings().enableMemberToMemberMessages) {
            builder.addItem(R.string.post_menu_forward, 4);
        }

        builder.addItem(R.string.post_menu_report, 7);
        builder.setArgument(post.postId);
    }

    /**
     * @param postId   post id of the post
     * @param menuType menu item
     */
    @CallbackKeep
    public void onBottomSheetBuild(int menuType, String postId) {

        // Each menu id opens a screen with the post id in the bundle, except 7, which builds a
        // report email; an unknown id does nothing.
        switch (menuType) {
            case 0:
                ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.Categories,
                        BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build());
                break;
            case 2:
                ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.BroadcastCompose,
                        BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build());
                break;
            case 4:
                ActivityNavigator.start(getActivity(), ActivityNavigator.ActivityTarget.NewMessage,
                        BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build());
                break;
            case 7:
                // report the post by e-mail
                DsApiPost post =
                        PostRepository.getPost(postId);
                String subject = getString(R.string.rpe_subject, post.title);

                StringBuilder body = new StringBuilder();
                String sep = System.getProperty("line.separator");
                DsApiUser user =
                        SessionManager.getInstance(getContext()).getCurrentUser();
                // When the user has neither a name nor an email, formatUserEmail gets the empty
                // email. Otherwise the display name, falling back to the email, is written,
                // followed by the email when present. For example, a user with no display name but
                // an email gets the display line with the email, then the email again in the
                // continued line.
                if (TextUtils.isEmpty(user.displayName) && TextUtils.isEmpty(user.email))
                    body.append(ResponseUtils.formatUserEmail(getContext(), user.email));
                else {
                    String name = TextUtils.isEmpty(user.displayName) ? user.email : user.displayName;
                    String email = user.email;
                    if (!TextUtils.isEmpty(name)) {
                        body.append(getString(R.string.rpe_body_user_display, name));
                        if (!TextUtils.isEmpty(email))
                            body.append(getString(R.string.rpe_body_user_continued, email));
                    }
                }
                body.append(sep);
                body.append(getString(R.string.rpe_body_community,
                        AppSession.getInstance().getCommunity().translatedName));
                body.append(sep);
                if (!TextUtils.isEmpty(post.permaLink)) {
                    body.append(getString(R.string.rpe_body_post_link, post.permaLink));
                    body.append(sep);
                }
                body.append(getString(R.string.rpe_body_post_id,
                        postId)).append(sep);
                body.append(getString(R.string.rpe_body_description)).append(sep);

                // The report goes to the single address taken from the session settings.
                String[] emails = new String[]{AppSession.getInstance().getSettings().reportPostEmail};

                Intent email = Intent.createChooser(IntentFactory.createEmailIntent(getContext(),
                        subject, body.toString(), emails, null),
                        getString(R.string.report_post));
                // Deferred through runWhenAttached, because startShareIntent reads getActivity().
                runWhenAttached(() -> startShareIntent(email));

                break;
        }


    }

    @CallbackKeep
    public void onPathsToImageUri(String title, String post, int shareMode, List<Uri> imageUris) {
        // A null list means ShareImagesTask failed on an image, so nothing is shared. Every branch
        // uses only the first URI.
        if (imageUris == null) {
            return;
        }

        switch (shareMode) {
            case 1: //Email
                getActivity().startActivity(Intent.createChooser(IntentFactory.createEmailIntent(getContext(), title,
                        post, null, imageUris.get(0)), getString(R.string.share_sheet_image_only)));
                break;
            case 2: //Native share
                getActivity().startActivity(IntentFactory.createImageShareIntent(getActivity(), imageUris.get(0)));

                break;
            default:
                // case 3: shareNative with image support
                Intent shareIntentWithJpg = new Intent(Intent.ACTION_SEND);
                shareIntentWithJpg.setType("image/*");
                shareIntentWithJpg.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                shareIntentWithJpg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntentWithJpg.setPackage("com.instagram.android");
                Intent shareIntent = IntentFactory.createShareIntentWithExtra(this.getActivity(), title,
                        post, false, AppSession.getInstance().getSettings().enableNativeMobileSharing,
                        shareIntentWithJpg);

                getActivity().startActivity(IntentFactory.createChooser(shareIntent,
                        getString(R.string.dialog_title_share)));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {

        // A grant resumes the parked action by calling the public entry point again, which checks
        // permission again and now proceeds. A denial, or an empty result from a cancelled dialog,
        // does nothing and leaves the pending field set.
        if ((requestCode % PERMISSION_REQ_MASK) == 0 &&
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == PERMISSION_REQ_FOR_SHARE_WRITE_STORAGE) {
                shareToShareSheet(pendingPost);
            } else if (requestCode == PERMISSION_REQ_FOR_SHARE_EMAIL_ONLY) {
                sharePost(pendingPost);
            } else if (requestCode == PERMISSION_REQ_FOR_DOWNLOADING_FILE) {
                downloadDocument(pendingDocumentInfo);
            }
        }
    }

    /**
     * Uses the same callback rules as setBookmark; only the request differs.
     */
    public void removeBookmark(final Callback callback,
                               final long bookmarkId, final String targetApplicationId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>() {
            private void deliverSuccessOnError(Callback callback) {
                callback.invoke(getActivity(), getError());
            }

            private void deliverSuccess(Callback callback) {
                callback.invoke(getActivity(), getError());
            }

            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return ApiClient.removeBookmark(bookmarkId, targetApplicationId);
            }

            @Override
            protected void onFailure() {
                if (null != callback) {
                    runWhenAttached(() -> deliverSuccessOnError(callback));
                }
            }

            @Override
            protected void onSuccess() {
                // Update our callback if we have one
                if (null != callback) {
                    runWhenAttached(() -> deliverSuccess(callback));
                }
            }
        });
    }

    /**
     * Public entry point, and also the replay target after storage permission is granted.
     */
    public void downloadDocument(DsApiDocumentInfo documentInfo) {
        if (documentInfo == null) {
            Log.i(TAG, "documentInfo is null");
        } else {
            runWhenAttached(() -> saveDocument(documentInfo));
        }
    }


    /**
     * Downloads images off the main thread, writes each one to a new JPEG file behind a
     * FileProvider URI, and hands the list to the callback on the main thread. The activity is
     * held through a WeakReference, so a running download does not keep a finished activity in
     * memory.
     */
    private static class ShareImagesTask extends AsyncTask<String, Integer, List<Uri>> {
        private final WeakReference<Activity> activityRef;
        private final Callback callback;

        public ShareImagesTask(Activity activity, Callback callback) {
            super();
            this.activityRef = new WeakReference<>(activity);
            this.callback = callback;
        }

        @Override
        protected List<Uri> doInBackground(String... sUrl) {
            // Cancellation stops the loop and returns the URIs made so far. Any failure, including
            // a null bitmap, returns null for the whole batch, so the callback gets either every
            // image or none.
            List<Uri> imageUris = new ArrayList<>(sUrl.length);
            for (String url : sUrl) {

                // Check if task has been cancelled.
                if (isCancelled()) {
                    break;
                }
                // This may represent a network call - up to the image loader to make a decision to make the call
                // In any event it is not something we want to make from the main thread.
                try {
                    // submit().get() blocks this worker thread until Glide delivers the drawable.
                    Bitmap bitmap = BitmapUtils.drawableToBitmap((Drawable) Glide.with(this.activityRef.get())
                            .load(url).submit().get());
                    if (bitmap != null) {
                        File photoFile = FileUtils.createImageFile();
                        final Uri photoURI = FileProvider.getUriForFile(this.activityRef.get(), FileUtils.getFileProviderAuthority(), photoFile);
                        FileUtils.grantUriAccess(this.activityRef.get(), photoURI);

                        FileOutputStream stream = new FileOutputStream(photoFile);
                        // Compresses as JPEG at quality 90, and the stream is closed before the
                        // URI is added, so the file is complete when it is shared.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        stream.flush();
                        stream.close();
                        imageUris.add(photoURI);
                        publishProgress(imageUris.size());
                    } else {
                        throw new Exception("Getting image failed : Bitmap null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return imageUris;
        }

        @Override
        /**
         * Once all the images are downloaded, call back onPathsToImageUri
         *
         * @param result List of image paths
         */
        protected void onPostExecute(List<Uri> result) {

            // Skips the callback when the activity has been collected. A null result is still
            // delivered, so onPathsToImageUri receives the failure.
            if (this.activityRef.get() != null && callback != null) {
                callback.invoke(this.activityRef.get(), result);
            }
        }
    }

}
