package profile;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiIUserDetails;

import java.util.Locale;

/**
 * One contact detail of a member (e-mail address or phone number) as the app shows it.
 */
public final class ProfileField {
    private final String value;

    private ProfileField(String value) {
        this.value = value;
    }

    /** The detail ready to show, or null when it has no value or an unknown type. */
    public static ProfileField create(Context context, DsApiIUserDetails details) {
        if (details == null || TextUtils.isEmpty(details.value) || details.getType() == null) {
            return null;
        }
        if (details.getType() == DsApiEnums.UserDetailsTypeEnum.Phone) {
            String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            String formatted = PhoneNumberUtils.formatNumber(details.value,
                    TextUtils.isEmpty(country) ? Locale.US.getCountry() : country);
            return new ProfileField(formatted != null ? formatted : details.value);
        }
        return new ProfileField(details.value);
    }

    public String value() {
        return value;
    }
}
