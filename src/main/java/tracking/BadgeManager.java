package tracking;

import com.garlevio.android.voicestorm.messaging.MessagingManager;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;

import api.AppSession;

/**
 * The tab badges' counts: unread notifications, and unread messages where the community has
 * messaging.
 */
public final class BadgeManager {
    private static final BadgeManager INSTANCE = new BadgeManager();

    private BadgeManager() {
    }

    public static BadgeManager getInstance() {
        return INSTANCE;
    }

    /** Asks the platform for the counts again; the tabs' badges follow them. */
    public void refresh() {
        NotificationTaskFragment.fetchUnreadCount();
        if (AppSession.getInstance().getSettings().enableMessages) {
            MessagingManager.getInstance().refreshUnreadCount();
        }
    }
}
