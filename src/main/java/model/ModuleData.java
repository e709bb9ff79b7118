package model;

import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.List;

/**
 * One module of a custom page: the page's section and the posts it shows (a carousel's posts, or
 * the first post of a top-post module's trending list).
 */
public class ModuleData {
    private final DsApiCustomPageSection module;
    private final List<DsApiPost> posts;

    public ModuleData(DsApiCustomPageSection module, List<DsApiPost> posts) {
        this.module = module;
        this.posts = posts;
    }

    public DsApiCustomPageSection getModule() {
        return module;
    }

    public List<DsApiPost> getPosts() {
        return posts;
    }
}
