/*
 * Holds the member's time zone choice against the community's list of zones and reports loads,
 * changes and failures through an optional Callback. savedId is the member's zone id, read at
 * construction and refreshed after a successful save; selected is the current choice and is
 * compared with savedId to find unsaved changes. Both the load and the save run as ApiTask jobs on
 * the app component, and each failure hands the callback a retry that starts the same request
 * again.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiProfile;
import com.garlevio.dsapi.v1.type.DsApiTimeZone;
import com.garlevio.dsapi.v1.type.DsApiUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiClient;
import api.SessionManager;
import repository.UserRepository;

/**
 * The community's time zones and the member's choice among them: at most one is chosen; save
 * sends the choice to the platform.
 */
public class TimeZoneEditViewModel extends ViewModel {
    public interface Callback {
        void onTimeZonesLoaded(List<DsApiTimeZone> timeZones);

        void onTimeZoneUpdated(DsApiTimeZone timeZone);

        void showError(DsApiResponse<?> errorResponse, Runnable errorForThisTask);
    }

    private Callback callback;
    private String savedId;
    private DsApiTimeZone selected;
    /**
     * Empty until the first successful load, so find and discardChanges find nothing before then.
     */
    private List<DsApiTimeZone> timeZones = new ArrayList<>();

    public TimeZoneEditViewModel() {
        DsApiUser me = SessionManager.getInstance().getCurrentUser();
        savedId = me != null ? me.timeZoneId : null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Fetches the community's time zones; the member's own is chosen to begin with. */
    public void loadTimeZones() {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiCommunity>("TimeZones") {
            @Override
            public DsApiResponse<DsApiCommunity> request() {
                return ApiClient.getCommunity("timeZones");
            }

            @Override
            protected void onSuccess() {
                List<DsApiTimeZone> loaded = getResponse().result.timeZones;
                timeZones = loaded != null ? loaded : new ArrayList<>();
                // Only a load that finds nothing chosen sets the initial choice; a reload after
                // the member has picked a zone keeps that pick.
                if (selected == null) {
                    // Null when the member has no zone or it is not in the community's list.
                    selected = find(savedId);
                }
                if (callback != null) {
                    callback.onTimeZonesLoaded(timeZones);
                }
            }

            @Override
            protected void onFailure() {
                if (callback != null) {
                    callback.showError(getResponse(), () -> loadTimeZones());
                }
            }
        });
    }

    private DsApiTimeZone find(String id) {
        for (DsApiTimeZone zone : timeZones) {
            if (Objects.equals(zone.id, id)) {
                return zone;
            }
        }
        return null;
    }

    public boolean isSelected(DsApiTimeZone timeZone) {
        return selected != null && Objects.equals(selected.id, timeZone.id);
    }

    /** Chooses the time zone, or unchooses it when it was chosen; answers whether it is chosen now. */
    public boolean toggleSelection(DsApiTimeZone timeZone) {
        // Choosing the zone already chosen clears the choice, so at most one zone is selected at a
        // time.
        selected = isSelected(timeZone) ? null : timeZone;
        if (callback != null) {
            callback.onTimeZoneUpdated(timeZone);
        }
        return selected != null;
    }

    public DsApiTimeZone getSelectedTimeZone() {
        return selected;
    }

    public boolean hasUnsavedChanges() {
        // With A saved, choosing B gives true, and unchoosing B also gives true, because null
        // differs from A.
        return !Objects.equals(selected != null ? selected.id : null, savedId);
    }

    public void discardChanges() {
        selected = find(savedId);
    }

    /** Sends the chosen time zone to the platform as the member's. */
    public void save() {
        DsApiUser me = SessionManager.getInstance().getCurrentUser();
        // Captured now so that a change of choice while the request runs alters neither what is
        // sent nor what becomes savedId.
        DsApiTimeZone zone = selected;
        if (me == null || zone == null) {
            return;
        }
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiProfile>("TimeZoneSave") {
            @Override
            public DsApiResponse<DsApiProfile> request() {
                // Only the time zone argument is set; the other profile arguments are null.
                return ApiClient.updateProfile(me.id, null, zone.id, null);
            }

            @Override
            protected void onSuccess() {
                savedId = zone.id;
                // The returned user replaces both the session's copy and the repository's copy, so
                // both hold the profile the server sent back.
                if (getResponse().result.user != null) {
                    SessionManager.getInstance().setUser(getResponse().result.user);
                    UserRepository.setUser(getResponse().result.user);
                }
                if (callback != null) {
                    callback.onTimeZoneUpdated(zone);
                }
            }

            @Override
            protected void onFailure() {
                if (callback != null) {
                    callback.showError(getResponse(), () -> save());
                }
            }
        });
    }
}
