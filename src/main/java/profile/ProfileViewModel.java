/*
 * Keeps one member record in a ViewModel for a profile screen; getUser answers null until setUser
 * stores one.
 */
package profile;

import androidx.lifecycle.ViewModel;

import com.garlevio.dsapi.v1.type.DsApiUser;

/**
 * The member a profile screen shows.
 */
public class ProfileViewModel extends ViewModel {
    private DsApiUser user;

    public DsApiUser getUser() {
        return user;
    }

    public void setUser(DsApiUser user) {
        this.user = user;
    }
}
