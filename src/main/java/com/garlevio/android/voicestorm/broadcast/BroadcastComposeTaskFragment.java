/*
 * Runs the network calls behind composing and managing broadcasts from a headless fragment that
 * the fragment manager keeps under one tag and retains across activity recreation. Each public
 * method builds an ApiTask: its request() makes the ApiClient calls off the main thread, and its
 * success or failure hook passes getResponse() to the caller's Callback through runWhenAttached,
 * together with the current activity. Posting is the one multi-step path. An optional image upload
 * runs first and its identifier feeds the broadcast post, and both responses plus the original
 * params are gathered in a ComposeResult. Tag and group searches go through SearchJobs instead of
 * an ApiTask.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.TaskFragment;
import com.garlevio.android.voicestorm.ApiTask;
import static com.garlevio.android.voicestorm.ApiTask.mainThreadHandler;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastDetails;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfoList;
import com.garlevio.dsapi.v1.type.DsApiBroadcastRecipientList;
import com.garlevio.dsapi.v1.type.DsApiDivisions;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOrganizationalHierarchy;
import com.garlevio.dsapi.v1.type.DsApiTypeAhead;
import com.garlevio.dsapi.v1.type.DsApiUploadBroadcastImage;
import com.garlevio.dsapi.v1.type.DsApiUserPermissionsInfo;

import api.ApiClient;
import api.ResponseUtils;
import api.SessionManager;

import jobs.SearchJobs;

import util.FileUtils;

import java.util.List;

public class BroadcastComposeTaskFragment extends TaskFragment {
    /**
     * The tag comes from the class name, so only one such fragment exists per fragment manager;
     * uploadPostImage also uses it as its log tag.
     */
    public static final String FRAGMENT_TAG = BroadcastComposeTaskFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Returns the fragment already registered under FRAGMENT_TAG, or creates one, marks it
     * retained and adds it without a view. Callers share the returned instance, so tasks they
     * start deliver to whichever activity is attached when the results arrive.
     */
    public static BroadcastComposeTaskFragment obtain(FragmentManager fragmentManager) {
        // The fragment instance is retained and reused under its tag.
        final String tag = FRAGMENT_TAG;
        BroadcastComposeTaskFragment fragment = (BroadcastComposeTaskFragment) fragmentManager.findFragmentByTag(tag);

        if (null == fragment) {
            fragment = new BroadcastComposeTaskFragment();
            // Retaining the instance keeps the running tasks' references to this fragment valid
            // when the activity is recreated, for example on rotation.
            fragment.setRetainInstance(true);

            fragmentManager.beginTransaction().add(fragment, tag).commit();
        }

        return fragment;
    }

    /**
     * Fetches the current user's permissions and then the divisions list in one background task.
     * The task returns only the permissions response, so its success or failure follows that call,
     * and the divisions result is carried in a field. The callback gets the activity, the
     * permissions response and the divisions response on both paths, so it must check each
     * response itself.
     */
    public void loadPermissionsAndDivisions(Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUserPermissionsInfo>(this.getActivity()) {
            // Written in request() and read later by the notify methods, which are called after
            // the request completes.
            DsApiResponse<DsApiDivisions> divisionsResponse;

            @Override
            public DsApiResponse<DsApiUserPermissionsInfo> request() {
                DsApiResponse<DsApiUserPermissionsInfo> response = ApiClient.getUserPermissions(SessionManager.getInstance().getUserId());
                // The divisions call runs even when the permissions call has failed, so both
                // responses are always present for the callback to inspect.
                divisionsResponse = ApiClient.getDivisions();
                return response;
            }

            @Override
            protected void onSuccess() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifySuccess(callback));
            }

            @Override
            protected void onFailure() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifyFailure(callback));
            }

            private void notifySuccess(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse(), this.divisionsResponse);
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse(), this.divisionsResponse);
            }
        });
    }

    /**
     * Posts or updates a broadcast, uploading an attached image first. request() always wraps a
     * ComposeResult, and the outcome of each step is read from its inner responses. The callback
     * runs only when onFinished reports success; onSuccess and onFailure are empty, so a failed
     * task produces no callback.
     */
    private void doPostManageBroadcast(final BroadcastComposeHelper.PostBroadcastParams postParams, Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<ComposeResult>() {
            @Override
            public DsApiResponse<ComposeResult> request() {
                // Both inner responses start null; broadcastResponse stays null if the image step
                // stops early.
                ComposeResult result = new ComposeResult(null, null);
                // Without an imageUri, imageResponse stays null and the post goes out with a null
                // image identifier.
                if (null != postParams.imageUri) {
                    result.imageResponse = uploadPostImage(postParams.imageUri);
                    // A failed upload ends the request before posting, and the result keeps a null
                    // broadcastResponse and null params.
                    if (!ResponseUtils.isSuccess(result.imageResponse)) return new DsApiResponse<>(result);
                }

                DsApiOrganizationalHierarchy organizationalRestrictions = null;
                // Organizational restrictions are sent only when a search type was chosen;
                // otherwise null is passed.
                if (postParams.organizationalSearchType != null) {
                    organizationalRestrictions = new DsApiOrganizationalHierarchy();
                    // A managerId of zero or less falls back to the signed-in user; for example, 0
                    // becomes the session's user id and 42 stays 42.
                    organizationalRestrictions.managerId = postParams.managerId > 0 ? postParams.managerId :
                            SessionManager.getInstance().getUserId();
                    // Enum.valueOf throws IllegalArgumentException when the string does not
                    // exactly match a constant name, so the params must hold a valid constant
                    // name.
                    organizationalRestrictions.setSearchType(DsApiEnums.OrganizationalSearchTypeEnum.valueOf(postParams.organizationalSearchType));
                }

                // Arguments are positional; the channels fill the flags. The sixth
                // argument carries the title only when notificationChannels[4] is TRUE; null or FALSE sends
                // null, and the null check avoids an unboxing NullPointerException.
                result.broadcastResponse = ApiClient.postManageBroadcast(
                        postParams.headline,
                        postParams.headline,
                        postParams.body,
                        postParams.headline,
                        postParams.headline,
                        postParams.notificationChannels[4] != null &&
                                postParams.notificationChannels[4] ? postParams.headline : null,
                        postParams.groupIds,
                        postParams.userIds,
                        postParams.divisionIds,
                        postParams.notificationChannels[2],
                        postParams.notificationChannels[0],
                        postParams.notificationChannels[4],
                        postParams.notificationChannels[4],
                        postParams.scheduledDate,
                        postParams.notificationChannels[1],
                        postParams.getPriority(),
                        postParams.requireAck,
                        postParams.tagIds,
                        postParams.broadcastId,
                        organizationalRestrictions,
                        Boolean.FALSE,
                        result.imageResponse != null ? result.imageResponse.result.imageIdentifier : null,
                        postParams.postId,
                        null
                );
                ResponseUtils.logResponse("BroadcastComposeTaskFragment", "postManageBroadcast", result.broadcastResponse);

                // Attaching the params lets the callback see what was posted; it is set only on
                // the path that reached the broadcast call.
                result.params = postParams;
                return new DsApiResponse<>(result);
            }

            @Override
            protected void onFinished(boolean success) {
                if (success) {
                    BroadcastComposeTaskFragment.this.runWhenAttached(() -> deliverResult(callback));
                }
            }

            @Override
            protected void onSuccess() {
            }

            // Hands the callback the ComposeResult itself, not the wrapping response.
            private void deliverResult(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse().result);
            }

            @Override
            protected void onFailure() {
            }
        });
    }

    /**
     * Reads the image bytes according to the Uri scheme and uploads them. content Uris are read
     * through the content resolver path, and file Uris through their file path. Any other scheme
     * leaves the buffer null, logs a warning and returns null without calling the server. Because
     * it does blocking I/O and a network call, it runs inside request().
     */
    @WorkerThread
    private DsApiResponse<DsApiUploadBroadcastImage> uploadPostImage(Uri uri) {
        String scheme = uri.getScheme();
        DsApiResponse<DsApiUploadBroadcastImage> response = null;

        byte[] buffer = null;
        if ("content".equalsIgnoreCase(scheme)) {
            buffer = FileUtils.readBytes(getContext(), uri);
        } else if ("file".equalsIgnoreCase(scheme)) {
            buffer = FileUtils.readFileBytes(getContext(), uri.getPath());
        }

        if (buffer != null) {
            String mimeType = getContext().getContentResolver().getType(uri);
            // Uses the resolver's MIME type when it has one (for example image/png) and otherwise
            // labels the bytes image/jpeg.
            String contentType = mimeType != null ? mimeType : "image/jpeg";
            response = ApiClient.uploadBroadcastImage(buffer, contentType);
            ResponseUtils.logResponse(FRAGMENT_TAG, "putPostImage", response);
        } else {
            Log.w(FRAGMENT_TAG, "postPost: unable to process Uri scheme: " + scheme);
        }

        return response;
    }

    /**
     * Defers the search until the fragment is attached, because SearchJobs is given the activity.
     * The public method takes includeIds first, and the private one takes the query first.
     */
    public void searchTagsAndGroups(List<Long> includeIds, String query, Callback callback) {
        runWhenAttached(() -> querySearchTagsAndGroups(query, includeIds, callback));
    }

    private void querySearchTagsAndGroups(String query, List<Long> includeIds, Callback callback) {
        // Limits results to the Tag and Group response types, so one query returns both kinds.
        SearchJobs.search(getActivity(), query, includeIds, callback, DsApiEnums.SearchRequestResponseType.Tag,
                DsApiEnums.SearchRequestResponseType.Group);
    }

    /**
     * Runs a type-ahead lookup limited to users. On success the callback gets the query with the
     * results, so the caller can match the list to the text that produced it. Failures are dropped
     * without a callback.
     */
    public void searchUsers(String query, Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiTypeAhead>(getContext()) {
            @Override
            public DsApiResponse<DsApiTypeAhead> request() {
                return ApiClient.getTypeAhead(null, query, DsApiEnums.SearchRequestType.User, 10, true, true, true,
                        true, true, 33, true);
            }

            @Override
            protected void onSuccess() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> deliverSearchResult(callback, query));
            }

            private void deliverSearchResult(Callback callback, String query) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), query, getResponse().result.results);
            }

            @Override
            protected void onFailure() {
            }
        });
    }

    /**
     * Public entry point for posting; the work starts only once the fragment is attached, because
     * uploadPostImage reads files through getContext().
     */
    public void postManageBroadcast(final BroadcastComposeHelper.PostBroadcastParams postParams, Callback callback) {
        runWhenAttached(() -> doPostManageBroadcast(postParams, callback));
    }

    /**
     * Fetches one page of the manager's broadcasts; page and pageSize are passed through unchanged
     * and may be null. Success and failure call the callback with the same arguments, so the
     * receiver decides based on the response.
     */
    public void getManagerBroadcasts(Callback callback, Integer page, Integer pageSize) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiBroadcastInfoList>() {
            @Override
            public DsApiResponse<DsApiBroadcastInfoList> request() {
                DsApiResponse<DsApiBroadcastInfoList> response = ApiClient.getManagerBroadcasts(page, pageSize);
                ResponseUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcasts", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifySuccess(callback));
            }

            @Override
            protected void onFailure() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifyFailure(callback));
            }

            private void notifySuccess(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }
        });
    }

    /**
     * Loads the details of one broadcast by id. As with the other fetches, both outcomes invoke
     * the callback with the raw response.
     */
    public void getManagerBroadcast(final long broadcastId, Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiBroadcastDetails>() {
            @Override
            public DsApiResponse<DsApiBroadcastDetails> request() {
                DsApiResponse<DsApiBroadcastDetails> response = ApiClient.getManagerBroadcast(broadcastId);
                ResponseUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcast", response);
                return response;
            }

            @Override
            protected void onSuccess() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifySuccess(callback));
            }

            @Override
            protected void onFailure() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifyFailure(callback));
            }

            private void notifySuccess(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }
        });
    }

    /**
     * Loads one page of a broadcast's recipients. The four Boolean filters are forwarded as given
     * and may be null, and both outcomes hand the logged response to the callback.
     */
    public void getManagerBroadcastRecipients(final long broadcastId, final int page, final int pageSize,
                                              final Boolean includeDeclined, final Boolean includePosts,
                                              final Boolean includeNotDistributed, final Boolean readStatus,
                                              Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiBroadcastRecipientList>() {
            @Override
            public DsApiResponse<DsApiBroadcastRecipientList> request() {
                final DsApiResponse<DsApiBroadcastRecipientList>
                        recipientList = ApiClient.getManagerBroadcastRecipients(broadcastId, page, pageSize, includeDeclined,
                        includePosts, includeNotDistributed, readStatus);
                ResponseUtils.logResponse("BroadcastComposeTaskFragment", "getManagerBroadcastRecipients", recipientList);
                return recipientList;
            }

            @Override
            protected void onSuccess() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifySuccess(callback));
            }

            @Override
            protected void onFailure() {
                BroadcastComposeTaskFragment.this.runWhenAttached(() -> notifyFailure(callback));
            }
            private void notifySuccess(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }

            private void notifyFailure(Callback callback) {
                callback.invoke(BroadcastComposeTaskFragment.this.getActivity(), getResponse());
            }
        });
    }

    /**
     * Holds the outcome of a post. imageResponse is null when no image was attached,
     * broadcastResponse is null when the upload failed, and params is set only after the broadcast
     * call has been made.
     */
    public static class ComposeResult {
        DsApiResponse<DsApiUploadBroadcastImage> imageResponse;
        DsApiResponse<DsApiBroadcastInfo> broadcastResponse;
        BroadcastComposeHelper.PostBroadcastParams params;

        ComposeResult(DsApiResponse<DsApiUploadBroadcastImage> imageResponse,
                      DsApiResponse<DsApiBroadcastInfo> broadcastResponse) {
            this.imageResponse = imageResponse;
            this.broadcastResponse = broadcastResponse;
        }
    }
}
