package requests;

import android.text.TextUtils;

import api.ApiRequest;
import com.garlevio.dsapi.v1.type.DsApiCommunity;
import com.garlevio.dsapi.v1.type.DsApiCommunityAbout;
import com.garlevio.dsapi.v1.type.DsApiCommunityLegal;
import com.garlevio.dsapi.v1.type.DsApiCustomLinks;
import com.garlevio.dsapi.v1.type.DsApiCustomPages;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.ArrayList;
import java.util.List;

/** The community's own requests, on its host. */
public final class CommunityRequests {
    public static final CommunityRequests instance = new CommunityRequests();

    private CommunityRequests() {}

    /** The community with the named parts (info, settings, theme, registration, languages). */
    public ApiRequest<DsApiCommunity> community(List<DsApiEnums.CommunityIncludesEnum> includes) {
        List<String> names = new ArrayList<>();
        for (DsApiEnums.CommunityIncludesEnum include : includes) {
            if (include != null) names.add(include.name());
        }
        return new ApiRequest<DsApiCommunity>("GET", ApiRequest.Service.COMMUNITY, "/community", null, null, DsApiCommunity.class)
                .params().param("includes", TextUtils.join(",", names)).build();
    }

    /** The custom pages' roles (which page serves which dedicated area). */
    public static ApiRequest<DsApiCustomPages> getCustomPages() {
        return new ApiRequest<>("GET", ApiRequest.Service.COMMUNITY, "/custom-pages", null, null, DsApiCustomPages.class);
    }

    /** The community's about text. */
    public static ApiRequest<DsApiCommunityAbout> getAbout() {
        return new ApiRequest<>("GET", ApiRequest.Service.COMMUNITY, "/community/about", null, null, DsApiCommunityAbout.class);
    }

    /** The community's legal texts (terms of use, privacy policy). */
    public static ApiRequest<DsApiCommunityLegal> getLegal() {
        return new ApiRequest<>("GET", ApiRequest.Service.COMMUNITY, "/community/legal", null, null, DsApiCommunityLegal.class);
    }

    /** The community's custom links (mobile menu and quick links). */
    public static ApiRequest<DsApiCustomLinks> getCustomLinks() {
        return new ApiRequest<>("GET", ApiRequest.Service.COMMUNITY, "/custom-links", null, null, DsApiCustomLinks.class);
    }
}
