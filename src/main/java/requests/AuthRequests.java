package requests;

import api.ApiRequest;
import com.garlevio.dsapi.v1.type.DsApiAuthGetSphere;

/**
 * The auth service's community look-ups: by community code, by search term (an e-mail or a
 * name) and by sphere id. Each answers the sphere with the host its API lives on.
 */
public final class AuthRequests {
    public static final AuthRequests instance = new AuthRequests();

    private AuthRequests() {}

    public ApiRequest<DsApiAuthGetSphere> byCode(String code) {
        return lookup("/spheres").params().param("code", code).build();
    }

    public ApiRequest<DsApiAuthGetSphere> bySearchTerm(String term) {
        return lookup("/spheres").params().param("search", term).build();
    }

    public ApiRequest<DsApiAuthGetSphere> bySphereId(long sphereId) {
        return lookup("/spheres/" + sphereId);
    }

    private static ApiRequest<DsApiAuthGetSphere> lookup(String path) {
        return new ApiRequest<>("GET", ApiRequest.Service.AUTH, path, null, null, DsApiAuthGetSphere.class);
    }
}
