package repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiUser;

import api.ApiClient;
import api.SessionManager;

/**
 * The signed-in member's record as the platform has it: a refresh fetches it again and hands it,
 * or the failure, to the screens that observe it.
 */
public final class UserRepository {
    private static final MutableLiveData<DsApiUser> USER = new MutableLiveData<>();
    private static final MutableLiveData<UserResult> USER_RESULT = new MutableLiveData<>();

    private UserRepository() {
    }

    /** The outcome of a refresh: the member, or the platform's error. */
    public static final class UserResult {
        private final DsApiUser user;
        private final DsApiError error;

        UserResult(DsApiUser user, DsApiError error) {
            this.user = user;
            this.error = error;
        }

        public DsApiUser getUser() {
            return user;
        }

        public DsApiError getError() {
            return error;
        }
    }

    public static LiveData<DsApiUser> getUser() {
        return USER;
    }

    public static LiveData<UserResult> getUserResult() {
        return USER_RESULT;
    }

    /** A member record the platform answered some other call with (a saved profile). */
    public static void setUser(DsApiUser user) {
        USER.setValue(user);
        USER_RESULT.setValue(new UserResult(user, null));
    }

    /** The member a sign-in loaded, off the main thread: replaces a record kept from an earlier session. */
    public static void postUser(DsApiUser user) {
        USER.postValue(user);
        USER_RESULT.postValue(new UserResult(user, null));
    }

    /** Fetches the member's record again (only the signed-in member's own is served). */
    public static void refreshUser(long userId) {
        if (userId != SessionManager.getInstance().getUserId()) {
            return;
        }
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiUser>("UserRepository") {
            @Override
            public DsApiResponse<DsApiUser> request() {
                return ApiClient.getUser(3);
            }

            @Override
            protected void onSuccess() {
                setUser(getResponse().result);
            }

            @Override
            protected void onFailure() {
                USER_RESULT.setValue(new UserResult(null, getResponse().error));
            }
        });
    }
}
