package com.garlevio.android.voicestorm.submit;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiSubmitSettings;

import java.util.Collections;
import java.util.List;

import api.ApiClient;

/**
 * How the community takes post submissions, as the platform last told (fetched when the
 * submission screen opens).
 */
public final class SubmitSettings {
    private static volatile DsApiSubmitSettings settings = new DsApiSubmitSettings();

    private SubmitSettings() {
    }

    /** Fetches the settings again; the runnable runs on the main thread once they are in. */
    public static void load(Runnable loaded) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSubmitSettings>("SubmitSettings") {
            @Override
            public DsApiResponse<DsApiSubmitSettings> request() {
                return ApiClient.getSubmitSettings();
            }

            @Override
            protected void onSuccess() {
                settings = getResponse().result;
                loaded.run();
            }
        });
    }

    /** Whether a submission needs a category (Allowed until the platform tells). */
    public static DsApiEnums.AllowOrRequireEnum getCategoryRequirement() {
        DsApiEnums.AllowOrRequireEnum requirement = settings.getCategoryRequirement();
        return requirement != null ? requirement : DsApiEnums.AllowOrRequireEnum.Allowed;
    }

    /** The tags a manager may give a submission. */
    public static List<String> getTags() {
        return settings.tags != null ? settings.tags : Collections.emptyList();
    }
}
