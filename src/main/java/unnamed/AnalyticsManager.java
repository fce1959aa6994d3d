package unnamed;

import android.app.Application;

/**
 * Usage analytics. No analytics service is part of this build: nothing is collected or sent.
 */
public class AnalyticsManager {
    private static final AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return instance;
    }

    public void init(Application application) {
    }
}
